/*
 * Reads free and total bytes of the main (data) storage and, when it is mounted, the extended
 * (external) storage for the analytics snapshot. initialize must run first; values it cannot read
 * stay -1, UserData's "missing".
 */
package com.belrolin.analytics;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

public class StorageDataProvider {
    private long storageFreeSize = -1;
    private long storageTotalSize = -1;
    private long extendedStorageFreeSize = -1;
    private long extendedStorageTotalSize = -1;

    StorageDataProvider(Activity activity){
    }

    public void initialize(){
        StatFs mainStats = new StatFs(Environment.getDataDirectory().getPath());
        storageFreeSize = mainStats.getAvailableBytes();
        storageTotalSize = mainStats.getTotalBytes();

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            StatFs extendedStats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            extendedStorageFreeSize = extendedStats.getAvailableBytes();
            extendedStorageTotalSize = extendedStats.getTotalBytes();
        }
    }

    public long getStorageFreeSize(){return storageFreeSize;}

    public long getStorageTotalSize(){return storageTotalSize;}

    public long getExtendedStorageFreeSize(){return extendedStorageFreeSize;}

    public long getExtendedStorageTotalSize(){return extendedStorageTotalSize;}
}
