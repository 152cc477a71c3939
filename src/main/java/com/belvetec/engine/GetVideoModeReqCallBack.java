/*
 * Single-method callback that receives three int values at once.
 */
package com.belvetec.engine;

public interface GetVideoModeReqCallBack {
    void getVideoModeReq(int x, int xx, int xxx);
}
