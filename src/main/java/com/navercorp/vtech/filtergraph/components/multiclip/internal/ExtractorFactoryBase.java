/*
 * Shared base for extractor factories that picks the extractor backend once, from the device
 * manufacturer, and opens every path with that backend.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.navercorp.vtech.media.extractor.AndroidMediaExtractor;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.FFmpegMediaExtractor;

import java.io.IOException;

abstract class ExtractorFactoryBase implements ExtractorFactory {
    // Xiaomi devices use the platform extractor, all others the FFmpeg one
    private static final boolean useAndroidExtractor;

    static {
        // Computed once in the static initializer, so the choice cannot change while the process
        // runs.
        useAndroidExtractor = isXiaomiDevice();
    }

    protected static Extractor createExtractor(@NonNull Uri path) throws IOException {
        if (useAndroidExtractor) {
            return new AndroidMediaExtractor(path);
        } else {
            return new FFmpegMediaExtractor(path);
        }
    }

    private static boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        // Trims and ignores case, so a manufacturer string with extra spaces or capitals still
        // matches; a null manufacturer counts as no match.
        return manufacturer != null &&
                manufacturer.trim().equalsIgnoreCase("xiaomi");
    }
}
