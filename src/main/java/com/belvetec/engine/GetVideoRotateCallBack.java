/*
 * Single-method callback that receives two ints, a result and init.
 */
package com.belvetec.engine;

public interface GetVideoRotateCallBack {
    void getVideoRotateCallBack(int result, int init);
}
