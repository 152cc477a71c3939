/*
 * Single-method callback that hands the implementer an int result code.
 */
package com.belvetec.engine;

public interface SetWifiCallBack {
    void setWifiRes(int res);
}
