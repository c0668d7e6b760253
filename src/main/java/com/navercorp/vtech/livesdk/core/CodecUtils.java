/*
 * Static helpers for a media pipeline: picking the output-path handler from a capture state
 * machine, duplicating a MediaFormat in a way that depends on the Android version, and duplicating
 * a MediaCodec.BufferInfo with an optionally replaced timestamp.
 */
package com.navercorp.vtech.livesdk.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import arrow.core.None;
import arrow.core.Option;
import arrow.core.OptionKt;
import arrow.core.Some;

import com.navercorp.vtech.ktlib.NioBufferExtKt;

import media.MediaFormatCopier;

import java.nio.ByteBuffer;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class CodecUtils {
    /**
     * Returns the first handler that is an OutPathRecipe, or DefaultNamedOption.INSTANCE when none
     * is registered, so callers never receive null.
     */
    public static final NamedOption findFirstHandler(CaptureStateMachine sm)
    {
        // Handlers are copied into a set first, so duplicates are visited once and the search
        // follows that set's iteration order.
        Iterator iterator = CollectionsKt.toSet(sm.getHandlers()).iterator();

        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            NamedOption it = (NamedOption)element;
            if (it instanceof OutPathRecipe) {
                found = element;
                break;
            }
        } while(true);

        // Wrapping the possibly null match in an Option turns the not-found case into None, which
        // selects the default below.
        Option option = OptionKt.toOption(found);
        Object handler;
        if (option instanceof None) {
            handler = DefaultNamedOption.INSTANCE;
        } else {
            if (!(option instanceof Some)) {
                throw new NoWhenBranchMatchedException();
            }

            handler = ((Some)option).getValue();
        }

        return (NamedOption)handler;
    }

    public static final MediaFormat copyFormat(MediaFormat source)
    {
        // From API 29 the format is built by MediaFormatCopier; older releases start from an empty
        // format and take over only the keys listed below, so any other key in the source is not
        // copied.
        MediaFormat format = Build.VERSION.SDK_INT >= 29 ? MediaFormatCopier.copyFormat(source) : new MediaFormat();
        if (Build.VERSION.SDK_INT < 29) {
            String name;
            if (source.containsKey("mime")) {
                name = "mime";
                format.setString(name, source.getString(name));
            }

            if (source.containsKey("bitrate")) {
                name = "bitrate";
                format.setInteger(name, source.getInteger(name));
            }

            // All video keys are integer-valued, and each is copied only when present, so an
            // absent key stays absent in the copy rather than getting a default.
            String[] videoKeys = new String[]{"width", "height", "i-frame-interval", "frame-rate", "color-format", "profile", "level", "bitrate-mode"};
            int videoIndex = 0;

            String s;
            for(int videoCount = videoKeys.length; videoIndex < videoCount; ++videoIndex) {
                s = videoKeys[videoIndex];
                if (source.containsKey(s)) {
                    format.setInteger(s, source.getInteger(s));
                }
            }

            String[] audioKeys = new String[]{"sample-rate", "channel-count", "aac-profile", "max-input-size"};
            int audioIndex = 0;

            for(int audioCount = audioKeys.length; audioIndex < audioCount; ++audioIndex) {
                s = audioKeys[audioIndex];
                if (source.containsKey(s)) {
                    format.setInteger(s, source.getInteger(s));
                }
            }

            // Codec-specific data buffers are passed through NioBufferExtKt.copy before being
            // stored; a key that is present with a null buffer is stored as null.
            String[] keys = new String[]{"csd-0", "csd-1", "csd-2"};
            int csdIndex = 0;

            for(int csdCount = keys.length; csdIndex < csdCount; ++csdIndex) {
                s = keys[csdIndex];
                if (source.containsKey(s)) {
                    String key = s;
                    ByteBuffer buffer = source.getByteBuffer(s);
                    format.setByteBuffer(key, (buffer != null ? NioBufferExtKt.copy(buffer) : null));
                }
            }
        }

        return format;
    }

    /**
     * Builds a new BufferInfo with the original's flags, offset and size; e.g. with mask 1 or 3
     * the copy keeps original.presentationTimeUs, while with mask 0 or 2 it takes currentPtsUs.
     */
    public static MediaCodec.BufferInfo copyBufferInfo(MediaCodec.BufferInfo original, long currentPtsUs, int mask) {
        // bit 0 of mask keeps the original timestamp
        long ptsUs = (mask & 1) != 0 ? original.presentationTimeUs : currentPtsUs;
        MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
        copy.flags = original.flags;
        copy.presentationTimeUs = ptsUs;
        copy.offset = original.offset;
        copy.size = original.size;
        return copy;
    }
}
