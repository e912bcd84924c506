/*
 * Stand-in for the game's native engine library (libix). The real engine is not part of this
 * project; this library only lets the Java layer run: it prints each call it receives with its
 * arguments and answers neutral values.
 */
#include <jni.h>
#include <string.h>
#include "engine_log.h"

/* Copies a Java string into buf as "text", or null. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static jsize length(JNIEnv *env, jarray array)
{
    return array == NULL ? -1 : (*env)->GetArrayLength(env, array);
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXActivity_NotifyOption(JNIEnv *env, jclass cls, jint option, jint value)
{
    say("engine: NotifyOption(%d, %d)", option, value);
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXActivity_NotifyString(JNIEnv *env, jclass cls, jstring s)
{
    char buf[2048];
    say("engine: NotifyString(%s)", text(env, s, buf, sizeof(buf)));
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXOnline_jniNotifyMessage(JNIEnv *env, jclass cls, jbyteArray data)
{
    say("engine: iXOnline.jniNotifyMessage(%d bytes)", length(env, data));
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXOnline_jniNotifyScores(JNIEnv *env, jclass cls, jint type, jintArray ranks, jobjectArray names, jintArray scores)
{
    char entries[3072] = "";
    char buf[512];
    jsize count = length(env, names);
    jint *r = ranks == NULL ? NULL : (*env)->GetIntArrayElements(env, ranks, NULL);
    jint *s = scores == NULL ? NULL : (*env)->GetIntArrayElements(env, scores, NULL);
    for (jsize i = 0; i < count && strlen(entries) < sizeof(entries) - 600; i++) {
        char entry[600];
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, names, i);
        snprintf(entry, sizeof(entry), "%s%d %s %d", i ? ", " : "", r ? r[i] : 0, text(env, name, buf, sizeof(buf)), s ? s[i] : 0);
        strcat(entries, entry);
    }
    if (r) (*env)->ReleaseIntArrayElements(env, ranks, r, JNI_ABORT);
    if (s) (*env)->ReleaseIntArrayElements(env, scores, s, JNI_ABORT);
    say("engine: iXOnline.jniNotifyScores(%d, [%s])", type, entries);
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXOnline_jniNotifyState(JNIEnv *env, jclass cls, jint slot, jbyteArray data, jint size, jint flags)
{
    say("engine: iXOnline.jniNotifyState(%d, %d bytes, %d, %d)", slot, length(env, data), size, flags);
}

JNIEXPORT void JNICALL Java_com_jalmelia_ix_iXOnline_jniNotifyValue(JNIEnv *env, jclass cls, jint type, jint value)
{
    say("engine: iXOnline.jniNotifyValue(%d, %d)", type, value);
}

/* No translation table is loaded: null keeps the text as it is. */
JNIEXPORT jstring JNICALL Java_com_jalmelia_tx_tX_jniTranslate(JNIEnv *env, jclass cls, jstring s)
{
    char buf[2048];
    say("engine: tX.jniTranslate(%s)", text(env, s, buf, sizeof(buf)));
    return NULL;
}

/* The engine's text hash: 31-based over the UTF-8 bytes. */
JNIEXPORT jint JNICALL Java_com_jalmelia_tx_tX_jniHash(JNIEnv *env, jclass cls, jstring s)
{
    char buf[2048];
    unsigned int hash = 0;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        for (const char *c = chars; *c; c++) {
            hash = hash * 31 + (unsigned char) *c;
        }
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    say("engine: tX.jniHash(%s) = %d", text(env, s, buf, sizeof(buf)), (jint) hash);
    return (jint) hash;
}
