/*
 * Plays the game's part: builds an Activity on Robolectric's phone, asks AndroidUserData for the
 * snapshot with a proxy that prints each group, and waits for sendCompleted.
 * Run: mvn -q test -Dtest=UserDataExample -DgpuName="Mali-G78"
 */
package com.belrolin.analytics;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserDataExample {

    @Test
    public void printSnapshot() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the GPU name from -DgpuName and falls back to a non-emulator name; a name matching
        // one of EmulatorDetector's GPU strings would make the device line print emulator=true.
        String gpuName = System.getProperty("gpuName", "Adreno (TM) 740");
        // Collection finishes on another thread, so without this latch the test method could
        // return before any group is printed.
        CountDownLatch completed = new CountDownLatch(1);

        // The callbacks arrive as setDeviceInfo, setCpuInfo, setMemoryInfo, setMiscellaneous, then
        // sendCompleted, the order AndroidUserDataTest asserts.
        new AndroidUserData(activity, gpuName).getAllData(new AndroidUserDataProxy() {
            @Override
            public void setDeviceInfo(String brandName, String manufacturerName, String apiVersion, Boolean isRooted, Boolean isEmulator) {
                System.out.println("Device: brand=" + brandName + " manufacturer=" + manufacturerName
                        + " api=" + apiVersion + " rooted=" + isRooted + " emulator=" + isEmulator);
            }

            @Override
            public void setCpuInfo(String cpuName, String cpuNameSource, String cpuVendor, int maxCpuFrequency, int minCpuFrequency) {
                System.out.println("CPU: name=" + cpuName + " source=" + cpuNameSource + " vendor=" + cpuVendor
                        + " maxFrequency=" + maxCpuFrequency + " minFrequency=" + minCpuFrequency);
            }

            @Override
            public void setMemoryInfo(long mainStorageFreeSize, long mainStorageTotalSize, long extendedStorageFreeSize, long extendedStorageTotalSize, long freeRamOnStartup) {
                // Storage prints as free/total bytes; -1 on either side means the value could not
                // be read, as for unmounted extended storage.
                System.out.println("Memory: mainStorage=" + mainStorageFreeSize + "/" + mainStorageTotalSize
                        + " extendedStorage=" + extendedStorageFreeSize + "/" + extendedStorageTotalSize
                        + " freeRamOnStartup=" + freeRamOnStartup);
            }

            @Override
            public void setMiscellaneous(String connectionCarrierName, String timeZoneId, Boolean isHeadphonesPlugged) {
                System.out.println("Miscellaneous: carrier=" + connectionCarrierName + " timeZone=" + timeZoneId
                        + " headphones=" + isHeadphonesPlugged);
            }

            @Override
            public void sendCompleted() {
                System.out.println("Completed");
                completed.countDown();
            }
        });

        // A timeout only prints a note, so the example never fails; it is for reading output, not
        // for assertions.
        if (!completed.await(60, TimeUnit.SECONDS)) {
            System.out.println("No completion within 60 seconds");
        }
    }
}
