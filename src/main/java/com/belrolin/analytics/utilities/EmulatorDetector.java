/*
 * Tells whether the app runs on an emulator, from the Build values, the GPU renderer name and the
 * network operator name that emulators report.
 */
package com.belrolin.analytics.utilities;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class EmulatorDetector {

    public static boolean isEmulator(Context context, String gpuName){
        if(Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk")){
            return true;
        }
        if(gpuName != null && (gpuName.contains("SwiftShader") || gpuName.contains("Android Emulator"))){
            return true;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && "Android".equals(telephonyManager.getNetworkOperatorName());
    }
}
