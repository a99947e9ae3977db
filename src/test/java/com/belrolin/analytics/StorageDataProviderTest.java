/*
 * Checks that StorageDataProvider turns StatFs block counts into bytes for both storages when
 * external storage is mounted.
 */
package com.belrolin.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageDataProviderTest {
    private static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

    @Test
    public void mountedExternalStorageIsReadInBytes() {
        // The arguments are total, free and available blocks; free size comes from the 30
        // available blocks, not the 40 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50, 20, 10);
        // The constructor ignores its activity, so null is enough.
        StorageDataProvider provider = new StorageDataProvider(null);
        provider.initialize();
        assertEquals(30 * BLOCK, provider.getStorageFreeSize());
        assertEquals(100 * BLOCK, provider.getStorageTotalSize());
        assertEquals(10 * BLOCK, provider.getExtendedStorageFreeSize());
        assertEquals(50 * BLOCK, provider.getExtendedStorageTotalSize());
    }
}
