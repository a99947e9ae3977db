/*
 * Holds one device snapshot in public fields, using empty strings, false and -1 for anything not
 * yet collected, and hands it to an AndroidUserDataProxy in grouped calls.
 */
package com.belrolin.analytics;

public class UserData {
    public String brandName;
    public String manufacturerName;
    public String apiVersion;
    public Boolean isRooted;
    public Boolean isEmulator;
    public String cpuName;
    public String cpuNameSource;
    public String cpuVendor;
    public int maxCpuFrequency;
    public int minCpuFrequency;
    public long mainStorageFreeSize;
    public long mainStorageTotalSize;
    public long extendedStorageFreeSize;
    public long extendedStorageTotalSize;
    public long freeRamOnStartup;
    public String connectionCarrierName;
    public Boolean isHeadphonesPlugged;
    public String timeZoneId;

    /**
     * The -1 defaults let a receiver tell a missing number from a real one, except the CPU
     * frequencies, which CpuDataProvider sets to 0 when nothing can be read.
     */
    public UserData(){
        this.brandName = "";
        this.manufacturerName = "";
        this.apiVersion = "";
        this.isRooted = false;
        this.isEmulator = false;
        this.cpuName = "";
        this.cpuNameSource = "";
        this.cpuVendor = "";
        this.maxCpuFrequency = -1;
        this.minCpuFrequency = -1;
        this.mainStorageFreeSize = -1;
        this.mainStorageTotalSize = -1;
        this.extendedStorageFreeSize = -1;
        this.extendedStorageTotalSize = -1;
        this.freeRamOnStartup = -1;
        this.connectionCarrierName = "";
        this.isHeadphonesPlugged = false;
        this.timeZoneId = "";
    }

    /**
     * Sends the device, CPU, memory and miscellaneous groups in a fixed order and calls
     * sendCompleted last, so the proxy has every field before completion.
     */
    public void SendUserData(AndroidUserDataProxy androidUserDataProxy){
        androidUserDataProxy.setDeviceInfo(brandName, manufacturerName, apiVersion, isRooted, isEmulator);

        androidUserDataProxy.setCpuInfo(cpuName, cpuNameSource, cpuVendor, maxCpuFrequency, minCpuFrequency);

        androidUserDataProxy.setMemoryInfo(mainStorageFreeSize, mainStorageTotalSize, extendedStorageFreeSize, extendedStorageTotalSize, freeRamOnStartup);

        androidUserDataProxy.setMiscellaneous(connectionCarrierName, timeZoneId, isHeadphonesPlugged);

        androidUserDataProxy.sendCompleted();
    }
}
