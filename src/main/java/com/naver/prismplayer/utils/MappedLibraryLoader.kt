/*
 * Checks whether a native library can be used by loading it by file path from a list of app
 * directories. isAvailable builds the candidate directories from the app's ApplicationInfo, turns
 * the library name into a file name, and loads the first file that exists with System.load.
 * Success is logged and returns true; any other outcome is logged as a failure and returns false.
 */
package com.naver.prismplayer.utils

import android.content.Context
import android.os.Build
import com.naver.prismplayer.logger.Logger
import java.io.File

class MappedLibraryLoader : AppChecker {
    override val name: String = "MappedLibraryLoader"

    companion object {
        private const val TAG = "MappedLibraryLoader"
    }

    /**
     * Returns true only if a matching file existed and System.load returned without throwing;
     * false means every candidate was missing or failed to load.
     */
    override fun isAvailable(context: Context, libraryName: String): Boolean {
        Logger.warn(TAG, "[load] called. `$libraryName`")

        try {
            val applicationInfo = context.applicationInfo
            if (applicationInfo == null) {
                Logger.error(TAG, "[load] `ApplicationInfo` must not be null. `$libraryName`")
                return false
            }

            val nativeLibraryDir = applicationInfo.nativeLibraryDir
            val dataDir = applicationInfo.dataDir

            // Search order matters, since the first loadable file wins: nativeLibraryDir, then
            // dataDir/lib, dataDir/libs, then one dataDir/libs/<abi> per entry of
            // Build.SUPPORTED_ABIS, in the device's order of preference.
            val libraryDirs = mutableListOf<String>()
            libraryDirs.add(nativeLibraryDir)
            libraryDirs.add("$dataDir/lib")
            libraryDirs.add("$dataDir/libs")
            Build.SUPPORTED_ABIS.forEach {
                libraryDirs.add("$dataDir/libs/$it")
            }
            // For libraryName "foo" the platform normally maps to "libfoo.so", which is also the
            // fallback name.
            val mappedLibraryName = System.mapLibraryName(libraryName).let {
                // Fall back to the usual shared library file name when no mapped name is given
                @Suppress("SENSELESS_COMPARISON")
                if (it.isNullOrEmpty()) {
                    "lib$libraryName.so"
                } else {
                    it
                }
            }
            for (libDir in libraryDirs) {
                // A load error for one file is swallowed so that the remaining directories are
                // still tried.
                try {
                    val file = File(libDir, mappedLibraryName)
                    if (!file.exists())
                        continue
                    System.load(file.absolutePath)
                    Logger.info(TAG, "[load] success. `${file.absolutePath}`")
                    return true
                } catch (t: Throwable) {
                    // Nothing to do
                }
            }
        } catch (t: Throwable) {
            // Reached only for errors outside the per-file try, such as while reading
            // ApplicationInfo or mapping the name.
            Logger.error(TAG, "[load] failure. `$libraryName` ${t.message}")
            return false
        }
        Logger.error(TAG, "[load] failure. `$libraryName`")
        return false
    }
}
