/*
 * Describes a GIF already split into frame images: its width and height, and a fixed ordered list
 * of frames, each an image URI with how long it shows. The frame list is copied and wrapped
 * read-only at construction, so the caller's list can change later without affecting this object,
 * and frames are reached only by index.
 */
package com.navercorp.vtech.vodsdk.editor.models.data;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A GIF decoded into image files: its size and, in order, each frame's image and how long it
 * shows.
 */
public class GifImageCacheData {
    public static class GifFrame {
        private final Uri imagePathUri;
        private final long delayMs;

        public GifFrame(Uri imagePathUri, long delayMs) {
            this.imagePathUri = imagePathUri;
            this.delayMs = delayMs;
        }

        public Uri getImagePathUri() {
            return imagePathUri;
        }

        public long getDelayMs() {
            return delayMs;
        }
    }

    private final int width;
    private final int height;
    private final List<GifFrame> frames;

    /**
     * A null frames list throws NullPointerException from the ArrayList copy.
     */
    public GifImageCacheData(int width, int height, List<GifFrame> frames) {
        this.width = width;
        this.height = height;
        // Copying first matters: wrapping the caller's list directly would let later changes to it
        // show through.
        this.frames = Collections.unmodifiableList(new ArrayList<>(frames));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Valid indexes run from 0 to getFrameCount() - 1; any other index throws
     * IndexOutOfBoundsException from the list.
     */
    public GifFrame getFrame(int index) throws IndexOutOfBoundsException {
        return frames.get(index);
    }
}
