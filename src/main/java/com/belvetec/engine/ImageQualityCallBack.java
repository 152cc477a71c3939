/*
 * Callback that receives brightness and contrast, each as one byte.
 */
package com.belvetec.engine;

public interface ImageQualityCallBack {
    void imageQuality(byte brightness, byte contrast);
}
