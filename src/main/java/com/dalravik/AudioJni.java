/*
 * Declares static native methods backed by the h264audio library, named for MP4 recording, JPEG
 * capture and g726 and g711 audio work. All of their work runs in native code. The static block
 * loads the library once, when the class is first initialized, before any of these methods can
 * run.
 */
package com.dalravik;

public class AudioJni {
    static {
        System.loadLibrary("h264audio");
    }
   
    public static native int Mp4RecorderInit(String filepath, int width, int height,  boolean bAudio);
    public static native int Mp4WriteVideoFrame(byte[] inBuf, int naluLen);   
    public static native int Mp4WriteAudioFrame(byte[] inBuf, int naluLen); 
    public static native int Mp4RecorderClose();
    
    public static native int captureJpgFromH264(byte[] inBuf,int width, int height,int naluLen, String fileSaveNameStr);
    
    public static native int g726init(int datasize);
    public static native int g726decode(byte[] in, byte[] out, int inlen);
    public static native int g726close();
    
    public static native int g711encode(byte[] in, byte[] out, int inlen);
    public static native int g711decode(byte[] in, byte[] out, int inlen);
    
}
