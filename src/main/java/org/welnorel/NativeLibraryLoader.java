package org.welnorel;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLibraryLoader {
    /**
     * Set to true only after all libraries have loaded successfully.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    public static boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Loads the native libraries; later calls do nothing
     * @param context Context instance
     */
    public static synchronized void loadLibraries(Context context) {
        // Only the first caller loads the libraries. Dependencies load first.
        if(!loaded.get()) {
            ReLinker.loadLibrary(context, "avutil");
            ReLinker.loadLibrary(context, "avcodec");
            ReLinker.loadLibrary(context, "avformat");
            ReLinker.loadLibrary(context, "ffmpeg-jni");
            loaded.set(true);
        }
    }
}
