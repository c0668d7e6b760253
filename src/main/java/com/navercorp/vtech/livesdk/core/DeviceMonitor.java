/*
 * Samples performance on a timer: native and Java heap memory, process CPU usage, battery level,
 * thermal-zone temperature and GPU usage. batteryReceiver writes the shared batteryLevel whenever
 * a battery broadcast arrives, and each SampleTask run reads it. CPU usage needs two runs, so the
 * first run only stores a baseline. Each later run sends a PerformanceSample to the listener or,
 * when there is none, adds its values to the shared StatsCollector.
 */
package com.navercorp.vtech.livesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceMonitor {
	
	public static Context context;
	public static Timer timer;
	
	/**
	 * Battery charge in percent, written only by batteryReceiver; it stays 0 until the first
	 * broadcast arrives.
	 */
	public static float batteryLevel;
	
	public static StatsCollector stats;
	
	public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Integer division happens before the float store: level 45 and scale 100 give 4500 /
            // 100 = 45. If both extras are missing, each defaults to -1 and the result is 100.
            batteryLevel = (level * 100) / scale;
        }
    };
    
    /**
     * Keeps the previous CPU snapshot and timestamp between runs, so the same instance must run on
     * every tick to produce differences.
     */
    public static class SampleTask extends TimerTask {
    	
    	public SampleListener listener;
    	
    	public CpuStat previousCpu;
    	public TimedSnapshot previousSnapshot;
    	
    	public SampleTask(SampleListener listener) {
    		this.listener = listener;
    	}

		@Override
		public void run() {
			// The amount of memory allocated in the native heap.
			long nativeAllocated = Debug.getNativeHeapAllocatedSize() / 1024;
			// The amount of free memory within the native heap.
			long nativeFree = Debug.getNativeHeapFreeSize() / 1024;
			
			Runtime rt = java.lang.Runtime.getRuntime();
			// The total amount of memory in the Java runtime.
			long dalvikTotal = rt.totalMemory()/1024;
			// The amount of free memory in the Java runtime.
			long dalvikFree = rt.freeMemory()/1024;
			long dalvikUsed = dalvikTotal - dalvikFree;
            
            TimedSnapshot snapshot = new TimedSnapshot();
		
			CpuStat cpu = new CpuStat();
			
			// A failed read yields "-1" and so a temperature of -1. Readings above 1000 are
			// treated as millidegrees: 42000 becomes 42, while 42 stays 42.
			int temperature = Integer.parseInt(FileUtils.readFirstLine("sys/class/thermal/thermal_zone0/temp"));
			if (temperature > 1000) {
				temperature = temperature / 1000;
			}
		    
			GpuUsageReader gpu = new GpuUsageReader();
		    
			long timestamp = System.nanoTime();
			snapshot.timestampNanos = timestamp;
			float userCpuUsage = 0;
			float sysCpuUsage = 0;
		    if (previousCpu != null && previousSnapshot != null) {
		    	long elapsedNanos = timestamp - previousSnapshot.timestampNanos;
		    	// Converting to whole milliseconds first drops sub-millisecond parts:
		    	// 1,500,000,000 ns becomes 1500 ms, then 1.5 s.
		    	float elapsedSeconds = elapsedNanos / 1000000 / 1000.0f;
				int userTime = cpu.userTime - previousCpu.userTime;
		    	int systemTime = cpu.systemTime - previousCpu.systemTime;
		    	
		    	// One tick counts as 1/100 s: 30 ticks over 1.5 s gives (0.3 / 1.5) * 100 = 20
		    	// percent of one CPU. Dividing by cpuCount below spreads that figure over all
		    	// CPUs.
		    	userCpuUsage = ((userTime / 100.0f) / elapsedSeconds) * 100;
		    	sysCpuUsage = ((systemTime / 100.0f) / elapsedSeconds) * 100;
		    	
		    	if (listener != null) {
		    		listener.onSample(new PerformanceSample(dalvikUsed, dalvikFree, nativeAllocated, nativeFree, userCpuUsage/CpuStat.cpuCount, sysCpuUsage/CpuStat.cpuCount, batteryLevel, temperature, gpu.gpuUsage));
		    	} else {
		    		// With no listener, stats must already be set. Memory is recorded in megabytes
		    		// (kilobytes / 1024.0) and CPU as percent per CPU.
		    		stats.record("DalvikAllocated", (dalvikUsed/1024.0));
		    		stats.record("NativeAllocated", (nativeAllocated/1024.0));
		    		stats.record("USERCpuUsage", userCpuUsage/CpuStat.cpuCount);
		    		stats.record("SYSCpuUsage", sysCpuUsage/CpuStat.cpuCount);
		    		stats.sampleCount += 1;
		    	}
		    }
		    
		    // Stored on every run, including the first, so the next run always has a baseline.
		    previousCpu = cpu;
		    previousSnapshot = snapshot;
		}
    }
    
    /**
     * Immutable values of one sample: memory in kilobytes, CPU usage in percent per CPU, battery
     * percent, temperature and GPU usage, which is -1 when unreadable.
     */
    public static class PerformanceSample {
    	
    	public final long dalvikUsed;
    	public final long nativeAllocated;
    	public final float userCpuUsage;
    	public final float sysCpuUsage;
    	public final float batteryLevel;
    	public final float temperature;
    	public final float gpuUsage;
		
		public PerformanceSample(long dalvikUsed, long dalvikFree, long nativeAllocated, long nativeFree,
				float userCpuUsage, float sysCpuUsage, float batteryLevel, float temperature, float gpuUsage) {
			super();
			this.dalvikUsed = dalvikUsed;
			this.nativeAllocated = nativeAllocated;
			this.userCpuUsage = userCpuUsage;
			this.sysCpuUsage = sysCpuUsage;
			this.batteryLevel = batteryLevel;
			this.temperature = temperature;
			this.gpuUsage = gpuUsage;
		}
    }
    
    /**
     * Called from SampleTask.run, so on whatever thread runs that task.
     */
    public interface SampleListener {
    	void onSample(PerformanceSample result);
    }
	
}
