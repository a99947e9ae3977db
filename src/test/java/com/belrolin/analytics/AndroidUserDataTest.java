/*
 * Runs AndroidUserData against a Robolectric activity whose Build, storage, memory, telephony and
 * audio values are set per test, and checks what a proxy receives. RecordingProxy turns each
 * callback into a text line and releases a latch on sendCompleted. A test can therefore start a
 * collection, wait on its own thread for completion, then compare the lines. The cases cover the
 * full snapshot and its order, callers arriving during and after a collection, a caller racing the
 * end of collection, a null proxy, and the headphone rule.
 */
package com.belrolin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AndroidUserDataTest {
    private Activity activity;

    /** Records every call as a line, and counts sendCompleted down. */
    static class RecordingProxy implements AndroidUserDataProxy {
        final List<String> calls = new ArrayList<>();
        /**
         * One count is enough because the latch only signals that completion arrived; a second
         * sendCompleted would appear as an extra "completed" line, which the size checks catch.
         */
        final CountDownLatch completed = new CountDownLatch(1);

        public void setDeviceInfo(String brandName, String manufacturerName, String apiVersion, Boolean isRooted, Boolean isEmulator) {
            calls.add("device " + brandName + " " + manufacturerName + " " + apiVersion + " " + isRooted + " " + isEmulator);
        }

        public void setCpuInfo(String cpuName, String cpuNameSource, String cpuVendor, int maxCpuFrequency, int minCpuFrequency) {
            calls.add("cpu " + cpuName + " " + cpuNameSource + " " + cpuVendor + " " + maxCpuFrequency + " " + minCpuFrequency);
        }

        public void setMemoryInfo(long mainStorageFreeSize, long mainStorageTotalSize, long extendedStorageFreeSize, long extendedStorageTotalSize, long freeRamOnStartup) {
            calls.add("memory " + mainStorageFreeSize + " " + mainStorageTotalSize + " " + extendedStorageFreeSize + " " + extendedStorageTotalSize + " " + freeRamOnStartup);
        }

        public void setMiscellaneous(String connectionCarrierName, String timeZoneId, Boolean isHeadphonesPlugged) {
            calls.add("misc " + connectionCarrierName + " " + timeZoneId + " " + isHeadphonesPlugged);
        }

        public void sendCompleted() {
            calls.add("completed");
            completed.countDown();
        }

        void await() throws InterruptedException {
            // Bounded wait: if completion never comes, the test fails with this message instead of
            // hanging.
            assertTrue("sendCompleted not called", completed.await(60, TimeUnit.SECONDS));
        }
    }

    @Before
    public void setUp() {
        // setup drives the activity through its normal start-up, so the audio, activity and
        // telephony services the tests shadow are available from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AudioManager audioManager() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private void addOutput(int type) {
        // The false argument adds the device without notifying audio device callbacks; devices
        // added in one test accumulate.
        shadowOf(audioManager()).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(type).build(), false);
    }

    @Test
    public void getAllDataSendsThePhonesSnapshotInOrder() throws InterruptedException {
        ShadowBuild.setBrand("Pixel");
        ShadowBuild.setManufacturer("Google");
        // 100 blocks in total, 40 free and 30 available; the snapshot reports available and total
        // blocks times the block size, hence 30 × block and 100 × block below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 123456789L;
        // availMem is what the snapshot reports as free RAM on startup, the last value of the
        // memory line.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Any operator name other than "Android" keeps EmulatorDetector's operator check false,
        // and the name returns as the carrier in the misc line.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Orange");
        // A wired headset counts as plugged headphones, giving true at the end of the misc line.
        addOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET);

        RecordingProxy proxy = new RecordingProxy();
        new AndroidUserData(activity, "Mali-G78").getAllData(proxy);
        proxy.await();

        // Four groups plus completion, each sent once.
        assertEquals(5, proxy.calls.size());
        // Not rooted, and no emulator with a real GPU name; extended storage is unmounted here.
        assertEquals("device Pixel Google 35 false false", proxy.calls.get(0));
        // Its values depend on the native library and the device files available here, so only the
        // group's position is checked.
        assertTrue(proxy.calls.get(1).startsWith("cpu "));
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals("memory " + 30 * block + " " + 100 * block + " -1 -1 123456789", proxy.calls.get(2));
        // The expected zone is read from the JVM default, so the assertion holds in any time zone.
        assertEquals("misc Orange " + TimeZone.getDefault().getID() + " true", proxy.calls.get(3));
        assertEquals("completed", proxy.calls.get(4));
    }

    @Test
    public void callersDuringAndAfterCollectionAreServedOnce() throws InterruptedException {
        AndroidUserData androidUserData = new AndroidUserData(activity, "Mali-G78");
        RecordingProxy first = new RecordingProxy();
        RecordingProxy queued = new RecordingProxy();
        // The second call follows at once, while the first collection is under way, so it is
        // expected to wait and receive the same snapshot.
        androidUserData.getAllData(first);
        androidUserData.getAllData(queued);
        first.await();
        queued.await();
        // The same lines in the same order, five of them, show the waiting caller got one full
        // snapshot with no repeat.
        assertEquals(first.calls, queued.calls);
        assertEquals(5, queued.calls.size());

        // After completion the snapshot is sent at once, and no new collection starts: a caller
        // right behind it is served at once too rather than queued.
        RecordingProxy late = new RecordingProxy();
        RecordingProxy later = new RecordingProxy();
        androidUserData.getAllData(late);
        androidUserData.getAllData(later);
        assertEquals(first.calls, late.calls);
        assertEquals(first.calls, later.calls);
    }

    @Test
    public void aCallerQueuedAsTheCollectionEndsIsStillServed() throws InterruptedException {
        AndroidUserData androidUserData = new AndroidUserData(activity, "Mali-G78");
        RecordingProxy first = new RecordingProxy();
        RecordingProxy queued = new RecordingProxy();
        // Holds the second caller in its in-progress warning, after the status check and before
        // it is queued, until the first caller is served or five seconds have passed.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                try {
                    // The timeout releases the second caller even if the first never completes, so
                    // the test fails on the later assertion rather than deadlocking.
                    if (line.contains("still in progress")) first.completed.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {}
            }
        };
        try {
            androidUserData.getAllData(first);
            androidUserData.getAllData(queued);
        } finally {
            // Reset in finally so log lines in later tests are neither held nor swallowed, even if
            // getAllData throws.
            ShadowLog.stream = null;
        }
        // A caller lost between the status check and the queue would never reach sendCompleted,
        // and this wait would time out.
        assertTrue("queued caller not served", queued.completed.await(10, TimeUnit.SECONDS));
        assertEquals(first.calls, queued.calls);
    }

    @Test
    public void nullProxyIsLoggedAndStartsNothing() throws InterruptedException {
        AndroidUserData androidUserData = new AndroidUserData(activity, "Mali-G78");
        androidUserData.getAllData(null);

        // The first entry under this tag must be the error for the null proxy.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("AndroidUserData").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("Received AndroidUserDataProxy is null", item.msg);

        RecordingProxy proxy = new RecordingProxy();
        // The next real caller must still get its full snapshot, so the null call left nothing
        // that blocks later collection.
        androidUserData.getAllData(proxy);
        proxy.await();
    }

    @Test
    public void headphonesAreAWiredHeadsetOrBluetoothA2dp() {
        AndroidUserData androidUserData = new AndroidUserData(activity, "Mali-G78");
        // A built-in speaker alone is not headphones; the check is called directly, without any
        // collection.
        addOutput(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        assertFalse(androidUserData.isHeadphonesConnected());
        // Adding an A2DP device while the speaker stays listed flips the result, so one matching
        // output is enough.
        addOutput(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        assertTrue(androidUserData.isHeadphonesConnected());
    }
}
