/*
 * Keeps running statistics for each metric name under a lock: the sum, the sum of squares under
 * name+"std", the minimum and the maximum. sampleCount is a counter that callers increment
 * themselves.
 */
package com.navercorp.vtech.livesdk.core;

import java.util.HashMap;

public class StatsCollector {
	
	public HashMap<String, Double> stats;
	public int sampleCount;
	
	public StatsCollector() {
		sampleCount = 0;
		stats = new HashMap<String, Double>();
	}
	
	public synchronized void record(String name, double value) {
		if (stats != null) {
			String sname = name + "std";
			String minname = name + "min";
			String maxname = name + "max";
			
			if (stats.containsKey(name)) {
				//	value
				double savedval = stats.get(name);
		    	double savedsval = stats.get(sname);
		    	stats.put(name, savedval + value);
		    	stats.put(sname, savedsval + Math.pow(value, 2));
		    	//	min
		    	double savedmin = stats.get(minname);
		    	stats.put(minname, Math.min(savedmin, value));
		    	//	max
		    	double savedmax = stats.get(maxname);
		    	stats.put(maxname, Math.max(savedmax, value));
			} else {
				// The first value seeds all four keys. Recording 3 and then 5 under "x" leaves
				// x=8, xstd=34, xmin=3 and xmax=5.
				stats.put(name, value);
		    	stats.put(sname, Math.pow(value, 2));
		    	stats.put(minname, Math.min(Double.MAX_VALUE, value));
		    	stats.put(maxname, Math.max(-Double.MAX_VALUE, value));
			}
		}
    }
}
