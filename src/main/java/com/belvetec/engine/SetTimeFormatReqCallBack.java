/*
 * Single-method callback that hands the implementer one int value.
 */
package com.belvetec.engine;

public interface SetTimeFormatReqCallBack {
    void setTimeFormatReqCallBack(int x);
}
