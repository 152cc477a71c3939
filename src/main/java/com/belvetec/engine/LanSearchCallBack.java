/*
 * Two-step listener: one call per found uuid, then a finish call.
 */
package com.belvetec.engine;

public interface LanSearchCallBack {
    void mLanSearchUUid(String uuid);
    void mLanSearchFinsh();
}
