/*
 * Exercises the test-keys root signal and the three emulator signals one at a time, each on
 * Robolectric's default device with a single value changed.
 */
package com.belrolin.analytics.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rootedWhenSignedWithTestKeys() {
        // Needs the default tags and filesystem to show no root, so the next change alone flips
        // the result.
        assertFalse(RootChecker.isRootedDevice());
        // Tags are matched by substring, so a comma-separated list containing test-keys counts.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(RootChecker.isRootedDevice());
    }

    @Test
    public void emulatorGpuNameIsAnEmulator() {
        assertTrue(EmulatorDetector.isEmulator(context, "Google SwiftShader"));
    }

    @Test
    public void emulatorBuildValueIsAnEmulator() {
        ShadowBuild.setHardware("ranchu");
        // A non-emulator GPU name and the default operator leave the hardware value as the only
        // signal.
        assertTrue(EmulatorDetector.isEmulator(context, "Mali-G78"));
    }

    @Test
    public void emulatorOperatorNameIsAnEmulator() {
        // The operator name must equal "Android" exactly; a non-emulator GPU name is passed so
        // only this check can fire.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Android");
        assertTrue(EmulatorDetector.isEmulator(context, "Mali-G78"));
    }
}
