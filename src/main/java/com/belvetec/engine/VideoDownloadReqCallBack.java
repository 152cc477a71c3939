/*
 * Callback set with four hooks: a two-int notice, success, byte-array data and error.
 */
package com.belvetec.engine;

public interface VideoDownloadReqCallBack {
    void videoDownloadReqCallBack(int x, int xx);
    void downloadSuccessCallBack(int result);
    void downloadDataCallBack(byte[] result);
    void downloadErrorCallBack(int result);
}
