package org.welnorel;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLibraryLoader2 {
    /**
     * Set to true before loading starts, so isLoaded is true even while loading is in progress.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    public static boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Loads the native libraries; later calls do nothing
     * @param context Context instance
     */
    public static void loadLibraries(Context context) {
        // Only the first caller loads the libraries. Dependencies load first.
        if(loaded.compareAndSet(false, true)) {
            ReLinker.loadLibrary(context, "avutil");
            ReLinker.loadLibrary(context, "avcodec");
            ReLinker.loadLibrary(context, "avformat");
            ReLinker.loadLibrary(context, "ffmpeg-jni");
        }
    }
}
