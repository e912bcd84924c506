/*
 * Stand-in for the ad mediation engine's native library (libquanorix). The real mediation engine
 * is not part of this project; this library only lets the Java layer run: it prints each call it
 * receives with its arguments and answers neutral values (nothing to show, no settings).
 */
#include <jni.h>
#include "engine_log.h"

static void call(const char *name, const char *format, int a, int b)
{
    char args[256];
    snprintf(args, sizeof(args), format, a, b);
    say("quanorix: %s(%s)", name, args);
}

JNIEXPORT void JNICALL Java_com_quanorix_Quanorix_i(JNIEnv *env, jclass cls, jobject activity, jobject listener, jobject mx)
{
    call("Quanorix.i", "activity, listener, mX", 0, 0);
}

JNIEXPORT jint JNICALL Java_com_quanorix_Quanorix_c(JNIEnv *env, jclass cls, jint type)
{
    call("Quanorix.c", "%d", type, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_quanorix_Quanorix_p(JNIEnv *env, jclass cls)
{
    call("Quanorix.p", "", 0, 0);
}

JNIEXPORT void JNICALL Java_com_quanorix_Quanorix_r(JNIEnv *env, jclass cls)
{
    call("Quanorix.r", "", 0, 0);
}

JNIEXPORT void JNICALL Java_com_quanorix_Quanorix_t(JNIEnv *env, jclass cls)
{
    call("Quanorix.t", "", 0, 0);
}

JNIEXPORT jint JNICALL Java_com_quanorix_Quanorix_s(JNIEnv *env, jclass cls, jint type)
{
    call("Quanorix.s", "%d", type, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_quanorix_mx_CmX_f(JNIEnv *env, jclass cls)
{
    call("CmX.f", "", 0, 0);
}

JNIEXPORT void JNICALL Java_com_quanorix_mx_CmX_s(JNIEnv *env, jclass cls, jint id, jint value)
{
    call("CmX.s", "%d, %d", id, value);
}

JNIEXPORT void JNICALL Java_com_quanorix_mx_CmXPlugin_n(JNIEnv *env, jobject plugin, jint status, jint value)
{
    call("CmXPlugin.n", "%d, %d", status, value);
}

JNIEXPORT void JNICALL Java_com_quanorix_mx_CmXPlugin_o(JNIEnv *env, jobject plugin)
{
    call("CmXPlugin.o", "", 0, 0);
}

JNIEXPORT jstring JNICALL Java_com_quanorix_mx_CmXPlugin_p(JNIEnv *env, jobject plugin, jint type)
{
    call("CmXPlugin.p", "%d", type, 0);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_quanorix_mx_CmXPlugin_g(JNIEnv *env, jobject plugin, jint type)
{
    call("CmXPlugin.g", "%d", type, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_quanorix_mx_CmXPlugin_l(JNIEnv *env, jobject plugin, jstring name)
{
    const char *chars = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
    say("quanorix: CmXPlugin.l(\"%s\")", chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, name, chars);
}
