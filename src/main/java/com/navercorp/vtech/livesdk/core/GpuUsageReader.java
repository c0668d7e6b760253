/*
 * Reads GPU utilization once, at construction, and stores it in gpuUsage as an integer percent. It
 * tries the Mali utilization file first and falls back to the kgsl gpubusy counters. gpuUsage
 * stays -1 when neither file can be opened.
 */
package com.navercorp.vtech.livesdk.core;

import java.io.IOException;
import java.io.RandomAccessFile;

public class GpuUsageReader {
	
	public int gpuUsage;
	
	public GpuUsageReader() {
		gpuUsage = -1;
		
		//	Method 1): Reads the GPU core utilization of MALI GPU
		int ret = Integer.parseInt(this.readGpuUtilization());
		if (-1 != ret) {//	OK
			gpuUsage = ret;
		} else {
			// The cast truncates the percent, so 37.9 becomes 37. When the kgsl file is missing,
			// its "-1" fallback is kept as -1 rather than parsed.
			String busyLine = FileUtils.readFirstLine("/sys/class/kgsl/kgsl-3d0/gpubusy");
			int ret2 = "-1".equals(busyLine) ? -1 : (int) this.parseBusyPercent(busyLine);//	Method 2): kgsl busy counters
			if (-1 != ret2) {
				gpuUsage = ret2;
			}
		}
	}
	
	/**
	 * Returns the first line of the Mali utilization file, or "-1" when the file can't be opened
	 * or read.
	 */
	public final String readGpuUtilization() {
        RandomAccessFile reader	= null;
        String result			= "-1";
        
        try {
            reader = new RandomAccessFile("/sys/class/misc/mali0/device/utilization", "r");
            result = reader.readLine();
        } catch (IOException e) {
        } finally {
            try { if (reader != null) reader.close(); } catch (IOException e) { }
        }
        return result;
    }
	
	/**
	 * Takes the first two runs of digits and returns the first as a percent of the second: "300
	 * 1000" gives 300 * 100 / 1000 = 30.0. Returns 0 when fewer than two numbers are found or the
	 * second one is 0.
	 */
	public final float parseBusyPercent(String line) {
        int len = line.length();
        int index = 0;
        int[] values = new int[2];
        values[0] = values[1] = -1; 
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = line.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
            // A number ends at a space or at the last character, so repeated spaces give empty
            // strings, which are skipped.
            if (c == ' ' || i == len - 1) {
                String str = sb.toString();
                sb = new StringBuilder();
                if (str.length() > 0) {
                    values[index++] = Integer.parseInt(str);    
                }               
            }
        }
        if (values[0] != -1 && values[1] > 0) {
            return (float)values[0]*100/values[1];
        }
        return 0;
    }
}
