/*
 * Single-method callback that receives two int values at once.
 */
package com.belvetec.engine;

public interface RemotePlayBackReqCallBack {
    void remotePlayBackReqCallBack(int x, int y);
}
