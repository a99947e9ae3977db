/*
 * Tells whether the device looks rooted: a build signed with test keys, or an su binary or the
 * Superuser app in one of the usual places.
 */
package com.belrolin.analytics.utilities;

import android.os.Build;

import java.io.File;

public class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isRootedDevice(){
        if(Build.TAGS != null && Build.TAGS.contains("test-keys")){
            return true;
        }
        for (String path : SU_PATHS) {
            if(new File(path).exists()){
                return true;
            }
        }
        return false;
    }
}
