/*
 * Checks how CpuDataProvider picks its CPU name, name source and vendor. On API 31 and up a real
 * SoC model wins; otherwise the native library's name is used. Below API 31 the native name is
 * used, with the board as fallback. setUp reads the native name once through CpuData, so the
 * expectations follow whatever the library returns in this environment.
 */
package com.belrolin.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CpuDataProviderTest {
    private Activity activity;
    private String nativeName;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name read here is the expected value wherever the provider falls back to the
        // library.
        CpuData cpuData = new CpuData();
        cpuData.loadLibrary(activity.getApplication());
        cpuData.initLibrary();
        nativeName = cpuData.getCpuName();
    }

    /**
     * Each case builds and initialises a fresh provider after changing ShadowBuild, so the new
     * values are the ones read.
     */
    private CpuDataProvider initializedProvider() {
        CpuDataProvider provider = new CpuDataProvider(activity);
        provider.initialize();
        return provider;
    }

    @Test
    public void fromApi31SocModelIsPreferredOverTheNativeName() {
        // A non-empty SoC model wins with source "s", and the SoC manufacturer becomes the vendor.
        ShadowBuild.setSystemOnChipModel("Tensor G3");
        ShadowBuild.setSystemOnChipManufacturer("Google");
        CpuDataProvider provider = initializedProvider();
        assertEquals("Tensor G3", provider.getCpuName());
        assertEquals("s", provider.getCpuNameSource());
        assertEquals("Google", provider.getCpuVendor());
        // /system/bin/cat is missing here, so no frequency can be read.
        assertEquals(0, provider.getMinCpuFrequency());
        assertEquals(0, provider.getMaxCpuFrequency());

        // An empty model counts as no model, falling back to the native name with source "l".
        ShadowBuild.setSystemOnChipModel("");
        provider = initializedProvider();
        assertEquals(nativeName, provider.getCpuName());
        assertEquals("l", provider.getCpuNameSource());

        // A vendor that sets no SoC model leaves the placeholder, which is not a name either.
        ShadowBuild.setSystemOnChipModel(Build.UNKNOWN);
        provider = initializedProvider();
        assertEquals(nativeName, provider.getCpuName());
        assertEquals("l", provider.getCpuNameSource());
    }

    @Test
    public void belowApi31TheNativeNameFallsBackToBoard() {
        ShadowBuild.setBoard("sdm845");
        ShadowBuild.setHardware("qcom");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so reflection overwrites it with R (API 30); the
        // finally block restores it so later tests see the runner's level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            CpuDataProvider provider = initializedProvider();
            // If the library returns an empty name, the board value is used with source "s";
            // otherwise the native name is used with "l". The vendor comes from Build.HARDWARE.
            assertEquals(nativeName.isEmpty() ? "sdm845" : nativeName, provider.getCpuName());
            assertEquals(nativeName.isEmpty() ? "s" : "l", provider.getCpuNameSource());
            assertEquals("qcom", provider.getCpuVendor());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
