/*
 * Reads CPU figures from Linux sysfs and proc files. The static block counts the possible CPUs
 * once, at class load. Each constructor call snapshots the current process's cumulative user and
 * system CPU times, and callers take the difference between two snapshots.
 */
package com.navercorp.vtech.livesdk.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuStat {
	
	/**
	 * Cumulative CPU time in clock ticks: utime and stime are the 14th and 15th fields of
	 * /proc/<pid>/stat, so they sit at zero-based indexes 13 and 14.
	 */
	public final int userTime;
	public final int systemTime;
	
	/**
	 * Number of possible CPUs, or 1 when the file can't be read.
	 */
	public static int cpuCount;
	
    static {
    	FileReader fr = null;
        BufferedReader breader = null;
        try
        {
        	fr = new FileReader("/sys/devices/system/cpu/possible");
        	breader = new BufferedReader(fr);
        	// the possible CPUs are given as a "first-last" range, or a single number for one CPU
        	String[] stats = breader.readLine().split("-");
        	int first = Integer.valueOf(stats[0]);
        	// "0-7" gives 7 - 0 + 1 = 8, and a lone "0" gives 0 - 0 + 1 = 1.
        	cpuCount = (Integer.valueOf(stats[stats.length - 1]) - first + 1);
        }
        catch (IOException ex)
        {
        	ex.printStackTrace();
        	cpuCount = 1;
        }
        finally
        {
            if (breader != null)
            {
                try
                {
                    breader.close();
                }
                catch (IOException ex)
                {
                }
            }
        }        
	}
    
	public CpuStat() {
		// Splitting on single spaces keeps the field indexes only while the process name field
		// holds no space.
		String[] stats = FileUtils.readFirstLine("/proc/"+android.os.Process.myPid()+"/stat").split(" ");
		userTime = Integer.valueOf(stats[13]);
		systemTime = Integer.valueOf(stats[14]);
		int minorFaults = Integer.valueOf(stats[15]); // not required
		int majorFaults = Integer.valueOf(stats[16]); // not required
	}

}
