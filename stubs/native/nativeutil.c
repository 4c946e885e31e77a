/* Stand-in for the app's native libraries blur, jpeg-qy and vidcompress (com.obvetro.util.NativeUtil), built once
   per name with -DLIB_BLUR, -DLIB_JPEG or -DLIB_VIDEO; Bitmap work goes through the Bitmap's own Java methods. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifdef LIB_JPEG
JNIEXPORT void JNICALL Java_com_obvetro_util_NativeUtil_nativeCompress(JNIEnv *env, jclass cls, jobject bitmap, jint quality, jstring outFile) {
    if (!bitmap || !outFile) { (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "bitmap or path"); return; }
    jclass fmt = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jclass fos = (*env)->FindClass(env, "java/io/FileOutputStream");
    if (!fmt || !fos) return;
    jobject jpeg = (*env)->GetStaticObjectField(env, fmt, (*env)->GetStaticFieldID(env, fmt, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jobject out = (*env)->NewObject(env, fos, (*env)->GetMethodID(env, fos, "<init>", "(Ljava/lang/String;)V"), outFile);
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID compress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "compress", "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z");
    if (compress) (*env)->CallBooleanMethod(env, bitmap, compress, jpeg, quality, out);
    jthrowable err = (*env)->ExceptionOccurred(env);
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, fos, "close", "()V"));
    if (err) { (*env)->ExceptionClear(env); (*env)->Throw(env, err); }
}
#endif

#ifdef LIB_VIDEO
static volatile float progress;

/* the transcoder's output is stood in for by a copy of the input; progress follows the bytes copied */
JNIEXPORT void JNICALL Java_com_obvetro_util_NativeUtil_compress(JNIEnv *env, jclass cls, jstring inPath, jstring outPath, jint cropX, jint cropY) {
    const char *in = (*env)->GetStringUTFChars(env, inPath, NULL), *out = (*env)->GetStringUTFChars(env, outPath, NULL);
    FILE *src = fopen(in, "rb"), *dst = src ? fopen(out, "wb") : NULL;
    if (dst) {
        char buf[65536];
        size_t n, done = 0;
        fseek(src, 0, SEEK_END);
        long total = ftell(src);
        rewind(src);
        while ((n = fread(buf, 1, sizeof buf, src)) > 0) { fwrite(buf, 1, n, dst); done += n; progress = (float) done / total; }
        fclose(dst);
    }
    if (src) fclose(src);
    (*env)->ReleaseStringUTFChars(env, inPath, in);
    (*env)->ReleaseStringUTFChars(env, outPath, out);
    progress = 1;
}

JNIEXPORT jint JNICALL Java_com_obvetro_util_NativeUtil_getProgress(JNIEnv *env, jclass cls) { return (jint) (progress * 100 + 0.5f); }
JNIEXPORT void JNICALL Java_com_obvetro_util_NativeUtil_setCompressProgress(JNIEnv *env, jclass cls, jfloat d) { progress = d; }
JNIEXPORT jfloat JNICALL Java_com_obvetro_util_NativeUtil_getCompressProgress(JNIEnv *env, jclass cls) { return progress; }
#endif

#ifdef LIB_BLUR
/* box blur of radius r, a horizontal then a vertical pass over each colour channel; alpha is kept */
static void pass(const jint *src, jint *dst, int len, int count, int step, int stride, int r) {
    for (int c = 0; c < count; c++)
        for (int i = 0; i < len; i++) {
            int sum[3] = {0, 0, 0}, k = 0;
            for (int j = i - r < 0 ? 0 : i - r; j <= i + r && j < len; j++, k++)
                for (int ch = 0; ch < 3; ch++) sum[ch] += (src[c * stride + j * step] >> (ch * 8)) & 0xff;
            jint p = src[c * stride + i * step] & 0xff000000;
            for (int ch = 0; ch < 3; ch++) p |= (sum[ch] / k) << (ch * 8);
            dst[c * stride + i * step] = p;
        }
}

JNIEXPORT void JNICALL Java_com_obvetro_util_NativeUtil_blurBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint r) {
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (!arr) return;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return;
    jint *px = malloc(sizeof(jint) * w * h * 2), *tmp = px + w * h;
    (*env)->GetIntArrayRegion(env, arr, 0, w * h, px);
    pass(px, tmp, w, h, 1, w, r);
    pass(tmp, px, h, w, w, 1, r);
    (*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
    free(px);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
}
#endif
