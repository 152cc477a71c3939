/*
 * Stand-in of the vendor's native library h264audio (no registry serves it), with only the
 * members this library calls: AudioJni.g711encode and AudioJni.g711decode, real G.711 mu-law,
 * one byte to one 16-bit little-endian sample.
 */
#include <jni.h>

static unsigned char linear_to_ulaw(int pcm)
{
    int sign = 0, exp = 7, mask;
    if (pcm < 0) {
        sign = 0x80;
        pcm = -pcm;
    }
    if (pcm > 32635)
        pcm = 32635;
    pcm += 0x84;
    for (mask = 0x4000; (pcm & mask) == 0 && exp > 0; exp--, mask >>= 1)
        ;
    return (unsigned char)~(sign | (exp << 4) | ((pcm >> (exp + 3)) & 0x0f));
}

static int ulaw_to_linear(unsigned char u)
{
    int t;
    u = ~u;
    t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (u & 0x80) ? 0x84 - t : t - 0x84;
}

/* inlen bytes of PCM in, inlen / 2 mu-law bytes out; returns the bytes written */
JNIEXPORT jint JNICALL Java_com_dalravik_AudioJni_g711encode(JNIEnv *env, jclass cls,
        jbyteArray in, jbyteArray out, jint inlen)
{
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    int i, n = inlen / 2;
    for (i = 0; i < n; i++)
        dst[i] = (jbyte)linear_to_ulaw((short)((src[2 * i] & 0xff) | (src[2 * i + 1] << 8)));
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return n;
}

/* inlen mu-law bytes in, 2 * inlen bytes of PCM out; returns the bytes written */
JNIEXPORT jint JNICALL Java_com_dalravik_AudioJni_g711decode(JNIEnv *env, jclass cls,
        jbyteArray in, jbyteArray out, jint inlen)
{
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    int i;
    for (i = 0; i < inlen; i++) {
        int pcm = ulaw_to_linear((unsigned char)src[i]);
        dst[2 * i] = (jbyte)(pcm & 0xff);
        dst[2 * i + 1] = (jbyte)((pcm >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return inlen * 2;
}
