/*
 * Stand-in of the vendor's native library safeplus (no registry serves it), with only the member
 * this library calls. captureJpgFromH264 stands in for the H.264 decoder and JPEG encoder: it
 * writes the naluLen bytes of the frame it is given to the file and returns the bytes written,
 * 0 when the width, height or length is not positive, -1 when the file can't be written.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_tordarex_AlarmIPC_utils_SafePlusJni_captureJpgFromH264(JNIEnv *env,
        jclass cls, jbyteArray inBuf, jint width, jint height, jint naluLen, jstring fileSaveNameStr)
{
    const char *name;
    jbyte *src;
    FILE *f;
    size_t written;

    if (width <= 0 || height <= 0 || naluLen <= 0 || naluLen > (*env)->GetArrayLength(env, inBuf))
        return 0;
    name = (*env)->GetStringUTFChars(env, fileSaveNameStr, NULL);
    f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, fileSaveNameStr, name);
    if (f == NULL)
        return -1;
    src = (*env)->GetByteArrayElements(env, inBuf, NULL);
    written = fwrite(src, 1, naluLen, f);
    (*env)->ReleaseByteArrayElements(env, inBuf, src, JNI_ABORT);
    if (fclose(f) != 0)
        return -1;
    return (jint)written;
}
