/*
 * Single-method callback that hands the implementer an int result.
 */
package com.belvetec.domain;

public interface SetInfraredNightReqCallBack {
    void setInfraredNightReqCallBack(int result);
}
