/*
 * Works out the CPU name, vendor, and lowest and highest core frequencies for the analytics
 * snapshot. initialize must run first: it loads the native CpuData library that the name lookup
 * may need, then fills the fields the getters return. Names come from Build fields or the native
 * library depending on API level. Frequencies are read per core from sysfs through a cat process,
 * keeping the extreme value across all cores that could be read.
 */
package com.belrolin.analytics;

import android.app.Activity;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class CpuDataProvider {
    // Marks whether the CPU name came from the native library or from the system build info
    private static final String SOURCE_LIBRARY = "l";
    private static final String SOURCE_SYSTEM = "s";
    private final Activity currentActivity;
    private CpuData cpuData;
    private String cpuName;
    private String cpuNameSource;
    private String cpuVendor;
    private int minCpuFrequency;
    private int maxCpuFrequency;
    CpuDataProvider(Activity activity){
        this.currentActivity = activity;
    }

    /**
     * Lists /sys/devices/system/cpu entries named cpu followed by digits, such as cpu0 or cpu7,
     * which leaves out siblings like cpufreq or cpuidle.
     */
    private File[] getAllCpuDirectories(){
        try {
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (Pattern.matches("cpu[0-9]+", file.getName())) {
                        return true;
                    }
                    return false;
                }
            };

            File dir = new File("/sys/devices/system/cpu/");

            return dir.listFiles(fileFilter);
        } catch (Exception e){
            e.printStackTrace();
        }

        return new File[0];
    }

    private void initCpuNameParameter(){
        // From API 31, where Build.SOC_MODEL exists, the system value is preferred and the native
        // library is asked only when it is empty or the unknown placeholder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            cpuName = Build.SOC_MODEL;

            if(cpuName.isEmpty() || Build.UNKNOWN.equals(cpuName)){
                cpuName = cpuData.getCpuName();
                cpuNameSource = SOURCE_LIBRARY;
            }
            else{
                cpuNameSource = SOURCE_SYSTEM;
            }
        }
        else {
            // Below API 31 the native library is asked first, with Build.BOARD as the fallback
            // when it yields null or empty.
            cpuName = cpuData.getCpuName();

            if (cpuName == null || cpuName.isEmpty()) {
                cpuName = Build.BOARD;
                cpuNameSource = SOURCE_SYSTEM;
            }
            else{
                cpuNameSource = SOURCE_LIBRARY;
            }
        }
    }

    private String initCpuVendor(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return Build.SOC_MANUFACTURER;
        }

        return Build.HARDWARE;
    }

    /**
     * Returns the smallest cpuinfo_min_freq across readable cores, or 0 when no core directory
     * exists or none parses. A core whose file is missing reads as an empty string, fails parsing
     * and is skipped. Example: cores reading 300000, 300000 and 576000 leave lowIndex at 0, giving
     * 300000.
     */
    private int initMinCpuFrequency(){
        int minFrequency = 0;
        try{
            File[] cpuDirectories = getAllCpuDirectories();

            if(cpuDirectories.length < 1){
                return minFrequency;
            }

            int[] cpuMinFrequencyArr = new int[cpuDirectories.length];
            int lowIndex = -1;

            for(int i = 0; i < cpuDirectories.length; i++) {
                File cpuMinPath = new File(cpuDirectories[i], "cpufreq/cpuinfo_min_freq");

                try {
                    cpuMinFrequencyArr[i] = Integer.parseInt(readSystemFile(cpuMinPath.getPath()));

                    // The first parsed core seeds the comparison, so lowIndex never points at an
                    // unparsed slot still holding the array default of 0, which would otherwise
                    // win.
                    if(lowIndex < 0){
                        lowIndex = i;
                    }
                    else if(cpuMinFrequencyArr[lowIndex] > cpuMinFrequencyArr[i]){
                        lowIndex = i;
                    }
                }
                catch (Exception ignored){}
            }

            if(lowIndex >= 0){
                minFrequency = cpuMinFrequencyArr[lowIndex];
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }

        return minFrequency;
    }

    /**
     * Mirrors initMinCpuFrequency using cpuinfo_max_freq and keeping the largest value. Cores
     * without the file are skipped by the exists check before any process starts. Returns 0, not
     * UserData's -1, when nothing is read.
     */
    private int initMaxCpuFrequency(){
        int maxFrequency = 0;
        try{
            File[] cpuDirectories = getAllCpuDirectories();

            if(cpuDirectories.length < 1){
                return maxFrequency;
            }

            int[] cpuMaxFrequencyArr = new int[cpuDirectories.length];
            int highIndex = -1;

            for(int i = 0; i < cpuDirectories.length; i++){
                File cpuMaxPath = new File(cpuDirectories[i], "cpufreq/cpuinfo_max_freq");

                if(cpuMaxPath.exists()){
                    try {
                        cpuMaxFrequencyArr[i] = Integer.parseInt(readSystemFile(cpuMaxPath.getPath()));

                        if(highIndex < 0){
                            highIndex = i;
                        }
                        else if(cpuMaxFrequencyArr[highIndex] < cpuMaxFrequencyArr[i]){
                            highIndex = i;
                        }
                    }
                    catch (Exception ignored){}
                }
            }

            if(highIndex >= 0){
                maxFrequency = cpuMaxFrequencyArr[highIndex];
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }

        return maxFrequency;
    }

    private CpuData loadCpuData(){
        CpuData cpuDataLibrary = new CpuData();
        cpuDataLibrary.loadLibrary(currentActivity.getApplication());

        cpuDataLibrary.initLibrary();

        return cpuDataLibrary;
    }

    /**
     * Runs /system/bin/cat on the path and joins its output lines with no separator, so a one-line
     * sysfs value comes back as just the number. Returns an empty string on IOException, which the
     * frequency callers treat as unparsable.
     */
    private String readSystemFile(String path){
        Process process = null;
        try {
            process = new ProcessBuilder("/system/bin/cat", path).start();
            InputStream inputStream = process.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder output = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                 output.append(line);
            }

            reader.close();

            return output.toString();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (process != null) process.destroy();
        }

        return "";
    }

    public String getCpuName() {
        return cpuName;
    }

    public String getCpuNameSource(){
        return cpuNameSource;
    }

    public String getCpuVendor(){return cpuVendor;}

    public int getMaxCpuFrequency(){return maxCpuFrequency;}

    public int getMinCpuFrequency(){return minCpuFrequency;}

    /**
     * cpuData is loaded first because initCpuNameParameter may call into it; the vendor and
     * frequency steps do not use it.
     */
    public void initialize(){
        cpuData = this.loadCpuData();

        initCpuNameParameter();

        cpuVendor = initCpuVendor();

        minCpuFrequency = initMinCpuFrequency();

        maxCpuFrequency = initMaxCpuFrequency();
    }
}
