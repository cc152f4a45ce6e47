/*
 * Stand-in for the vendor's native library libFileLoader (with libcrypto, libssl and liblzo beside it),
 * which is not shipped. It gives air.extensions.ContentDataFunction the one native the app calls:
 * getRequestToken, a request token made from the client key and the url (64-bit FNV-1a, in hex).
 * The stand-in school server does not check it. liblzo is built from this file too, empty of use.
 */
#include <jni.h>
#include <stdio.h>

static unsigned long long fnv(unsigned long long hash, const char *text) {
    for (; text && *text; text++) {
        hash ^= (unsigned char) *text;
        hash *= 1099511628211ULL;
    }
    return hash;
}

JNIEXPORT jstring JNICALL Java_air_extensions_ContentDataFunction_getRequestToken(JNIEnv *env, jobject self, jstring clientKey, jstring url) {
    const char *key = clientKey ? (*env)->GetStringUTFChars(env, clientKey, NULL) : NULL;
    const char *address = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    char token[17];
    snprintf(token, sizeof token, "%016llx", fnv(fnv(14695981039346656037ULL, key), address));
    if (key) (*env)->ReleaseStringUTFChars(env, clientKey, key);
    if (address) (*env)->ReleaseStringUTFChars(env, url, address);
    return (*env)->NewStringUTF(env, token);
}
