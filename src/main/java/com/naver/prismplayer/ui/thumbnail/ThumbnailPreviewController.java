/*
 * Loads preview thumbnails for live media through Picasso, one image per whole second of position.
 * prepare picks the media's largest live thumbnail and seeks to the current wall-clock time minus
 * that thumbnail's time hint. Each seekTo that lands in a new second builds a URI from the
 * thumbnail and loads it into one shared Picasso Target. That target passes the bitmap or the
 * error to the provider's listener and updates the ready flag. limit and interval are stored
 * values, returned as duration and time base.
 */
package com.naver.prismplayer.ui.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.naver.prismplayer.LiveThumbnail;
import com.naver.prismplayer.Media;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailPreviewController extends ThumbnailProvider {
    private long position;
    /**
     * Second of the last requested frame; -1 means none yet, so the first seek always starts a
     * load.
     */
    private int lastSecond = -1;
    /**
     * Set by prepareFrame and reported by getDuration; it stays unbounded until prepareFrame is
     * called.
     */
    private long limit = Long.MAX_VALUE;
    private long interval = 1000;
    @Nullable
    private LiveThumbnail thumbnail;

    /**
     * One target shared by every load. Picasso keeps targets only weakly, so holding it in a field
     * keeps it reachable while loads are pending.
     */
    @NotNull
    private final Target frameCallback = new Target() {
        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap, @Nullable Picasso.LoadedFrom loadedFrom) {
            ThumbnailProvider.ThumbnailProviderListener listener = getListener();
            if (listener != null) {
                listener.onBitmapLoaded(bitmap, false);
            }
            // Ready is set only after the listener has seen the bitmap, so the listener runs while
            // the flag still holds its earlier value.
            setReady(true);
        }

        @Override
        public void onBitmapFailed(@Nullable Exception e, @Nullable Drawable drawable) {
            // On failure the flag is cleared before the listener is told.
            setReady(false);

            ThumbnailProviderListener listener = getListener();
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onPrepareLoad(@Nullable Drawable drawable) {

        }
    };

    @Override
    public long getDuration() {
        return limit;
    }

    @Override
    public long getTimeBase() {
        return interval;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void prepare(@Nullable Media media) {
        // A null media changes nothing. Non-live media is stored with setMedia but never reaches
        // super.prepare.
        if (media == null) {
            return;
        }

        setMedia(media);
        if (media.isLive()) {
            setReady(false);
            // pick the live thumbnail with the largest size (first one wins on ties)
            Iterator<?> iterator = ((Iterable<?>) media.getMediaResource().getLiveThumbnails()).iterator();
            LiveThumbnail largest = null;
            if (iterator.hasNext()) {
                largest = (LiveThumbnail) iterator.next();
                int largestSize = largest.getSizeHint();
                while (iterator.hasNext()) {
                    LiveThumbnail candidate = (LiveThumbnail) iterator.next();
                    int candidateSize = candidate.getSizeHint();
                    if (largestSize < candidateSize) {
                        largest = candidate;
                        largestSize = candidateSize;
                    }
                }
            }
            thumbnail = largest;
            // With no live thumbnail the seek targets the current time itself. For example, a time
            // hint of 5000 ms at a wall clock of 1,000,000 ms seeks to 995,000 ms, which is second
            // 995.
            long timeHintValue = thumbnail != null ? thumbnail.getTimeHint() : 0L;
            // Runs before super.prepare, so the first load starts while ready is still false.
            seekTo(System.currentTimeMillis() - timeHintValue);
            super.prepare(media);
        }
    }

    @Override
    public void release() {
        super.release();
        // Resetting lastSecond makes the next seekTo load a frame even if it falls in the same
        // second as before.
        lastSecond = -1;
    }

    @Override
    public void prepareFrame(long maxWidth) {
        this.limit = maxWidth;
    }

    @Override
    public void requestFrame(long interval) {
        this.interval = interval;
    }

    @Override
    public void seekTo(long pos) {
        // Positions within one second reuse the current frame. Seeks to 3,200 ms and then 3,900 ms
        // both map to second 3, so only the first starts a load; position is updated either way.
        if (lastSecond != ThumbnailTimes.toSeconds(pos)) {
            lastSecond = ThumbnailTimes.toSeconds(pos);
            getRequests().add(frameCallback);
            Uri uri;
            Picasso picasso = getPicasso();
            LiveThumbnail liveThumbnail = thumbnail;
            if (liveThumbnail == null) {
                uri = null;
            } else {
                uri = liveThumbnail.toUri(ThumbnailTimes.toSeconds(pos));
            }
            // Falls back to Uri.EMPTY, so load always receives a non-null Uri.
            if (uri == null) {
                uri = Uri.EMPTY;
            }
            picasso.load(uri).into(frameCallback);
        }
        this.position = pos;
    }

    @NotNull
    public final Target getFrameCallback() {
        return frameCallback;
    }

}
