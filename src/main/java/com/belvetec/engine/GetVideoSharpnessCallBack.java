/*
 * Callback with one method that receives a result and a sharpness int.
 */
package com.belvetec.engine;

public interface GetVideoSharpnessCallBack {
    void getVideoSharpnessCallBack(int result, int sharpness);
}
