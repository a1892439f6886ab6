/* Stand-in for the native key library "lysdk" (not available here): implements
 * com.pelvavik.sdk.domain.DesDeclaration's three native methods with fixed test keys. */
#include <jni.h>

static const char KEY[] = "ytsdk_key_8bytes";
static const char IV[] = "ytsdk_iv";

static jbyteArray bytes(JNIEnv *env, const char *s, jsize n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) s);
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_pelvavik_sdk_domain_DesDeclaration_getKeyValue(JNIEnv *env, jobject self) {
    return bytes(env, KEY, sizeof(KEY) - 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_pelvavik_sdk_domain_DesDeclaration_getIv(JNIEnv *env, jobject self) {
    return bytes(env, IV, sizeof(IV) - 1);
}

JNIEXPORT jcharArray JNICALL Java_com_pelvavik_sdk_domain_DesDeclaration_getK(JNIEnv *env, jobject self) {
    jsize n = sizeof(KEY) - 1;
    jchar chars[sizeof(KEY)];
    for (jsize i = 0; i < n; i++) chars[i] = (jchar) KEY[i];
    jcharArray a = (*env)->NewCharArray(env, n);
    (*env)->SetCharArrayRegion(env, a, 0, n, chars);
    return a;
}
