/*
 * Callback that receives a list of access points and a finish flag.
 */
package com.belvetec.engine;

import com.belvetec.domain.St_SWifiAp;

import java.util.List;

public interface GetWifiCallBack {
    void wifiInfo(List<St_SWifiAp> wifi, boolean bFinish);
}
