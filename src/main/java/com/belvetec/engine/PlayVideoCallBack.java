/*
 * Callback set for video frames, audio bytes, timeouts and playback failure.
 */
package com.belvetec.engine;

public interface PlayVideoCallBack {
    void playVideo(byte[] frame, byte[] frameInfo);
    void playAudio(byte[] audioData);
    void timeoutConnection();
    void playVideoFail();
}
