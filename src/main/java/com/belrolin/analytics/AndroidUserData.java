/*
 * Collects a one-time snapshot of device facts (brand, API level, root and emulator flags, CPU,
 * storage, RAM, carrier, headphones and time zone) into a UserData object and pushes it to
 * AndroidUserDataProxy callers. Free RAM is sampled when the object is built. Everything else is
 * gathered on a background thread when getAllData runs. Callers that arrive while that collection
 * is running are queued and served once it finishes, and dataStatus tracks which phase the object
 * is in.
 */
package com.belrolin.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belrolin.analytics.utilities.EmulatorDetector;
import com.belrolin.analytics.utilities.RootChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidUserData {
    private static final String TAG = "AndroidUserData";

    /**
     * Used for system services and handed to the CPU and storage providers and the emulator check,
     * including from the background thread.
     */
    private final Activity currentActivity;
    private final UserData userData;
    /**
     * Passed unchanged to EmulatorDetector.isEmulator and not read anywhere else here.
     */
    private final String gpuName;

    /**
     * Moves from None to InitializationInProgress when a collection starts, and to Initialized
     * once the background task has filled userData.
     */
    private UserDataStatus dataStatus = UserDataStatus.None;

    /**
     * Holds proxies that called getAllData during a running collection; the background task drains
     * and clears it after serving the first caller.
     */
    private final List<AndroidUserDataProxy> userDataRequests = new ArrayList<>();

    public AndroidUserData(Activity activity, String gpuName){
        this.currentActivity = activity;
        this.gpuName = gpuName;
        this.userData = new UserData();

        // Sampled here rather than in the background task, so the value reflects free memory when
        // this object was created; it is -1 if ActivityManager is unavailable.
        this.userData.freeRamOnStartup = this.getRamFreeSize();
    }

    public synchronized void getAllData(AndroidUserDataProxy dataTransfer){
        if(dataTransfer == null){
            Log.e(TAG, "Received AndroidUserDataProxy is null");
        }
        else{
            if(dataStatus == UserDataStatus.Initialized){
                this.userData.SendUserData(dataTransfer);
                return;
            }
            else if(dataStatus == UserDataStatus.InitializationInProgress){
                Log.w(TAG, "getAllData called while data collection is still in progress");

                this.userDataRequests.add(dataTransfer);
                return;
            }

            dataStatus = UserDataStatus.InitializationInProgress;

            // Collection runs off the caller's thread because the providers read files, spawn cat
            // processes and load a native library.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    userData.brandName = Build.BRAND;

                    userData.manufacturerName = Build.MANUFACTURER;

                    userData.apiVersion = String.valueOf(Build.VERSION.SDK_INT);

                    userData.isRooted = RootChecker.isRootedDevice();

                    userData.isEmulator = EmulatorDetector.isEmulator(currentActivity.getApplication(), gpuName);

                    CpuDataProvider cpuDataProvider = new CpuDataProvider(currentActivity);
                    cpuDataProvider.initialize();
                    userData.cpuName = cpuDataProvider.getCpuName();
                    userData.cpuNameSource = cpuDataProvider.getCpuNameSource();
                    userData.cpuVendor = cpuDataProvider.getCpuVendor();
                    userData.maxCpuFrequency = cpuDataProvider.getMaxCpuFrequency();
                    userData.minCpuFrequency = cpuDataProvider.getMinCpuFrequency();

                    StorageDataProvider storageDataProvider = new StorageDataProvider(currentActivity);
                    storageDataProvider.initialize();
                    userData.mainStorageFreeSize = storageDataProvider.getStorageFreeSize();
                    userData.mainStorageTotalSize = storageDataProvider.getStorageTotalSize();
                    userData.extendedStorageFreeSize = storageDataProvider.getExtendedStorageFreeSize();
                    userData.extendedStorageTotalSize = storageDataProvider.getExtendedStorageTotalSize();

                    userData.connectionCarrierName = getCarrierName();

                    userData.isHeadphonesPlugged = isHeadphonesConnected();

                    userData.timeZoneId = TimeZone.getDefault().getID();

                    // Set before the sends below, under the lock that getAllData holds, so a
                    // getAllData call arriving from this point on is no longer added to
                    // userDataRequests and the list is only read here.
                    synchronized (AndroidUserData.this) {
                        dataStatus = UserDataStatus.Initialized;
                    }

                    userData.SendUserData(dataTransfer);

                    // Queued proxies receive the same snapshot as the first caller, in the order
                    // they were added, and the list is emptied afterwards.
                    if(!userDataRequests.isEmpty()){
                        for (AndroidUserDataProxy request: userDataRequests) {
                            userData.SendUserData(request);
                        }
                        userDataRequests.clear();
                    }
                }
            });
            executor.shutdown();
        }
    }

    /**
     * Reads ActivityManager.MemoryInfo.availMem, the available memory in bytes, and returns -1
     * (the same as UserData's unset value) when the service is null.
     */
    public long getRamFreeSize(){
        ActivityManager activityManager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            return mi.availMem;
        }
        System.err.println("Unable to getMemoryInfo. ActivityManager was null");
        return -1;
    }

    @SuppressLint("MissingPermission")
    private String getCarrierName(){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = telephonyManager.getNetworkOperatorName();
            if (carrierName == null || carrierName.isEmpty()) {
                carrierName = telephonyManager.getSimOperatorName();
            }
            if (carrierName != null && !carrierName.isEmpty()) {
                return carrierName;
            }
        }
        catch (Exception ignored){}

        return "";
    }

    /**
     * Returns true as soon as any output device is wired headphones, a wired headset, or a
     * Bluetooth A2DP or SCO device; returns false when there is no AudioManager or no such device.
     */
    public boolean isHeadphonesConnected() {
        AudioManager audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null){
            return false;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }
}
