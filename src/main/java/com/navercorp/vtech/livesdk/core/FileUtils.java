/*
 * Reads the first line of a text file; CpuStat and DeviceMonitor use it for single-line proc and
 * sysfs values.
 */
package com.navercorp.vtech.livesdk.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

	// Returns the first line of the file, or "-1" if it cannot be opened or read.
	public static String readFirstLine(String fileName) {
		FileReader fr = null;
        BufferedReader breader = null;
        String val = "-1";
        try
        {
        	fr = new FileReader(fileName);
        	breader = new BufferedReader(fr);
            // For an empty file readLine returns null, so callers can get null rather than "-1".
            val = breader.readLine();
        }
        catch (IOException ex)
        {
            
        }
        finally
        {
            // Closing the BufferedReader also closes the FileReader it wraps.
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
        return val;
	}
	
}
