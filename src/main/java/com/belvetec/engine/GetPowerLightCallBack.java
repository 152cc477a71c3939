/*
 * Single-method callback that hands the implementer an int result.
 */
package com.belvetec.engine;

public interface GetPowerLightCallBack {
    void getPowerLightCallBack(int result);
}
