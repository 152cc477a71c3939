/*
 * Callback that receives three uuid strings: current, changed and original.
 */
package com.belvetec.engine;

public interface UpdateUuidCallBack {
    void uuidChangeCallBack(String uuid, String changeUuid, String originalUuid);
}
