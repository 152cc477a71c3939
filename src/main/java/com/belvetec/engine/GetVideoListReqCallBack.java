/*
 * Callback that receives an int result together with a Vector of VideoInfo.
 */
package com.belvetec.engine;

import com.belvetec.domain.VideoInfo;

import java.util.Vector;

public interface GetVideoListReqCallBack {
    void getVideoListReqCallBack(int result, Vector<VideoInfo> videoinfo);
}
