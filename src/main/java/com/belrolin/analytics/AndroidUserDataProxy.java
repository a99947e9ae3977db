/*
 * Implemented by the game: receives one snapshot in the groups that UserData.SendUserData sends,
 * then sendCompleted.
 */
package com.belrolin.analytics;

public interface AndroidUserDataProxy {
    void setDeviceInfo(String brandName, String manufacturerName, String apiVersion, Boolean isRooted, Boolean isEmulator);

    void setCpuInfo(String cpuName, String cpuNameSource, String cpuVendor, int maxCpuFrequency, int minCpuFrequency);

    void setMemoryInfo(long mainStorageFreeSize, long mainStorageTotalSize, long extendedStorageFreeSize, long extendedStorageTotalSize, long freeRamOnStartup);

    void setMiscellaneous(String connectionCarrierName, String timeZoneId, Boolean isHeadphonesPlugged);

    void sendCompleted();
}
