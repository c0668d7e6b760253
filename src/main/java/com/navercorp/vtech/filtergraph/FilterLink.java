/*
 * Connects one output pad of a source filter to one input pad of a destination. Frames written by
 * the source go into pendingFrames, transferFrames moves them to readyFrames, and the destination
 * reads from readyFrames. The format set by the source pad's pushFormat is kept here for the
 * destination.
 */
package com.navercorp.vtech.filtergraph;

import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

class FilterLink {
    /**
     * supports accepts a format when any member does, so an empty set accepts nothing.
     */
    private final Set<FilterCapabilities> capabilities;
    private final Filter2 src;
    private final Filter2 dst;
    private final Queue<MediaFrame> pendingFrames;
    private final Queue<MediaFrame> readyFrames;
    private final FilterCapabilitySet dstPad;
    private final FilterPadImpl srcPad;
    private boolean started;
    private MediaFormat2 format;

    FilterLink(Filter2 src, FilterPadImpl srcPad, Filter2 dst, FilterCapabilitySet padCap,
               Set<FilterCapabilities> capabilities) {
        this.src = src;
        this.srcPad = srcPad;
        this.dst = dst;
        this.dstPad = padCap;
        this.capabilities = Collections.unmodifiableSet(capabilities);
        // Concurrent queues let producer and consumer threads add and poll without external
        // locking.
        this.pendingFrames = new ConcurrentLinkedQueue<>();
        this.readyFrames = new ConcurrentLinkedQueue<>();
        this.started = false;
    }

    public FilterCapabilitySet getDstPad() {
        return dstPad;
    }

    public MediaFormat2 getFormat() {
        return format;
    }

    Queue<MediaFrame> getPendingFrames() {
        return pendingFrames;
    }

    Queue<MediaFrame> getReadyFrames() {
        return readyFrames;
    }

    /**
     * Works from a snapshot, so frames added during the move stay pending for the next call. Order
     * is kept, and removal matches by equals.
     */
    void transferFrames() {
        ArrayList<MediaFrame> tmpFrames = new ArrayList<>(pendingFrames);
        readyFrames.addAll(tmpFrames);
        pendingFrames.removeAll(tmpFrames);
    }

    public Filter2 getDst() {
        return dst;
    }

    public void setFormat(MediaFormat2 format) {
        this.format = format;
    }

    public boolean supports(MediaFormat2 format) {
        for (FilterCapabilities cap : capabilities) {
            if (cap.supports(format)) {
                return true;
            }
        }
        return false;
    }

    public Filter2 getSrc() {
        return src;
    }

    public FilterPadImpl getSrcPad() {
        return srcPad;
    }
}
