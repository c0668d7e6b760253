/*
 * Loads the prismplayer native library and wraps its key lookup and zip functions, with fallbacks
 * when it cannot load. System.loadLibrary is tried at class initialization; if that fails, the
 * first call needing the library retries once through Linker with a Context, and a Linker failure
 * is remembered so it is not retried. Zip archives are addressed by a native long handle where 0
 * means none: openZip yields 0 without the library, and reading or closing 0 returns -1 or does
 * nothing.
 */
package com.naver.prismplayer.nativesupport;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.naver.prismplayer.utils.Linker;

import prismnative.PrismNativeKeys;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class NativeSupport {

    private static final String NAME = "prismplayer";
    private static AtomicBoolean loaded = new AtomicBoolean(false);
    private static AtomicBoolean error = new AtomicBoolean(false);


    static {
        load();
    }

    public static void load() {
        try {
            System.loadLibrary(NAME);
            loaded.set(true);
        } catch (Throwable t) {
            // Only logged, leaving error unset so the Context-based path can still try.
            Log.e("KeyBox", "Failed to load 'prismplayer.so'", t);
        }
    }

    private static boolean loadLibrary(Context context) {
        if (loaded.get()) {
            return true;
        }
        if (error.get()) {
            return false;
        }
        if (Linker.loadLibrary(NAME, context)) {
            loaded.set(true);
            return true;
        } else {
            error.set(true);
            return false;
        }
    }

    private static native String nativeGetKey(Context context, int storeType);

    public static String getKey(Context context, int storeType) {
        if (loadLibrary(context)) {
            return nativeGetKey(context, storeType);
        }
        // Without the library, the stand-in key store answers (null for every key it lacks).
        return PrismNativeKeys.getKey(storeType);
    }

    private static native long nativeOpenZip(String path);

    public static long openZip(Context context, String path) {
        if (loadLibrary(context)) {
            return nativeOpenZip(path);
        }
        return 0;
    }

    private static native long nativeReadZipEntry(long handle, String name, ByteBuffer output);

    public static long readZipEntry(long handle, String name, ByteBuffer output) {
        // A nonzero handle is taken to come from openZip, so the library is assumed loaded.
        if (handle != 0) {
            return nativeReadZipEntry(handle, name, output);
        }
        return -1;
    }

    private static native void nativeCloseZip(long handle);

    public static void closeZip(long handle) {
        if (handle != 0) {
            nativeCloseZip(handle);
        }
    }
}
