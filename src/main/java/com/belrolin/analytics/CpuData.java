/*
 * Exposes native CPU name and core-count queries, used after loadLibrary and initLibrary.
 */
package com.belrolin.analytics;

import android.app.Application;

public class CpuData {

    public void loadLibrary(Application application){
        l0.c_2.a(application, "cpuinfo-libs");
    }

    public native void initLibrary();

    public native String getCpuName();

    public native int getCoresCount();
}
