/*
 * Single-method callback that hands the implementer an int result.
 */
package com.belvetec.engine;

public interface SetVideoSharpnessCallBack {
    void setVideoSharpnessCallBack(int result);
}
