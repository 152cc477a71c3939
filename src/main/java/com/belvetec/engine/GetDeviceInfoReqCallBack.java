/*
 * Single-method callback that delivers a CameraInfo object to the implementer.
 */
package com.belvetec.engine;

import com.belvetec.domain.CameraInfo;

public interface GetDeviceInfoReqCallBack {
    void getDeviceInfoReqCallBack(CameraInfo cameraInfo);
}
