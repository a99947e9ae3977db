/*
 * The natives of com.belrolin.analytics.CpuData on cpuinfo. cpuinfo aborts the process when it is
 * queried after a failed initialization, so the getters answer "" and 0 unless it succeeded.
 */
#include <jni.h>
#include <stdbool.h>
#include <cpuinfo.h>

static bool initialized = false;

JNIEXPORT void JNICALL Java_com_belrolin_analytics_CpuData_initLibrary(JNIEnv *env, jobject self) {
    initialized = cpuinfo_initialize();
}

JNIEXPORT jstring JNICALL Java_com_belrolin_analytics_CpuData_getCpuName(JNIEnv *env, jobject self) {
    const struct cpuinfo_package *package = initialized ? cpuinfo_get_package(0) : NULL;
    return (*env)->NewStringUTF(env, package != NULL ? package->name : "");
}

JNIEXPORT jint JNICALL Java_com_belrolin_analytics_CpuData_getCoresCount(JNIEnv *env, jobject self) {
    return initialized ? (jint) cpuinfo_get_cores_count() : 0;
}
