/*
 * Binds Java to the native safeplus library, with instance methods named for AVI reading and RTSP
 * playback and static ones for JPEG capture, g711 encoding, AVI frame saving and a backup thread.
 * The library loads once, in the static block. The three static receive callbacks take data and
 * event codes, but their bodies are empty, so whatever reaches them is dropped.
 */
package com.tordarex.AlarmIPC.utils;

public class SafePlusJni {
    static {
        System.loadLibrary("safeplus");
    }    
    
    /**
     * Unlike the static natives below, these instance methods need a SafePlusJni object, though
     * the library is still loaded once per class and not once per instance.
     */
    public native int aviReadInit(String filepath);
    
    public native int aviNextVideoPacket(byte[] buffer);
    
    public native int aviNextAudioPacket(byte[] buffer, int channel);
    public native int aviGetVideoWidth();
    public native int aviGetVideoHeight();
    public native int aviAudioChannels();
    public native int aviAudioBits();    
    public native int aviAudioFormat();
    public native int aviAudioRate();
    public native int aviReadClose();
    
    
    public native int initRtsp(String host, int port, String username, String pwd, int video_flag);
    public native int startPlayRtsp();
    public native int stopRtsp();
    
    public native int getRtspVideoWidth();
    public native int getRtspVideoHeight();
    
    // 由本地代码回调，这里不做处理
    public static void receiveVideoCallback(byte[] iptr, int dalen, long time) {

    }
    public static void receiveAudioCallback(byte[] xptr, int dalen, long time) {

    }
    public static void receiveEventCallback(int eventType) {
        
    }
    
    public static native int captureJpgFromH264(byte[] inBuf,int width, int height,int naluLen, String fileSaveNameStr);    
 
    
    public static native int g711encode(byte[] in, byte[] out, int inlen);
    public static native int saveJpgFromAvi(String aviFilePathStr, String fileSaveNameStr);
    
    public static native int startBackupThread();
}
