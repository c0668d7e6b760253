/*
 * Buffers media frames from a producer and hands out video frames in step with a media clock.
 * enqueue appends to a concurrent queue. pollNextFrame discards frames the clock has passed,
 * keeping the newest late one, and reports skips and underruns to the listener. Non-video items at
 * the head are removed during peeking, and EOS events are forwarded to the listener. skipCounter
 * is plain state that is touched only along the pollNextFrame path.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.vodsdk.previewer.FrameSkipEvent;
import com.navercorp.vtech.vodsdk.previewer.TimedMediaEvent;
import com.navercorp.vtech.vodsdk.util.clock.IMediaClock;

import java.util.concurrent.ConcurrentLinkedQueue;

class FrameSyncQueue {
    private final IMediaClock mediaClock;
    /**
     * How far the clock may run ahead of the frame being returned before a TimedMediaEvent is
     * raised; the short constructor uses 100000 µs.
     */
    private final long underRunToleranceUs;
    private final ConcurrentLinkedQueue<MediaFrame> frames = new ConcurrentLinkedQueue<>();
    /**
     * Counts late frames closed since the last frame was returned; reportStatus resets it.
     */
    private int skipCounter;
    /**
     * The default is 5, so a FrameSkipEvent fires only after 6 or more frames are skipped in one
     * poll.
     */
    private final int skipTolerance;
    private FrameQueueListener eventListener;

    FrameSyncQueue(IMediaClock mediaClock) {
        this(mediaClock, 100000L); // 100ms
    }

    void setEventListener(FrameQueueListener eventListener){
        this.eventListener = eventListener;
    }

    void enqueue(MediaFrame frame){
        frames.add(frame);
    }


    FrameSyncQueue(IMediaClock mediaClock, long underRunToleranceUs) {
        this(mediaClock, underRunToleranceUs, 5);
    }

    void setClockPosition(long ptsUs) {
        mediaClock.setPositionUs(ptsUs);
    }

    long getClockTime() {
        return mediaClock.getPositionUs();
    }

    @FunctionalInterface
    interface FrameQueueListener {
        void onEvent(MediaEvent event);
    }

    FrameSyncQueue(IMediaClock mediaClock, long underRunToleranceUs, int skipTolerance) {
        this.mediaClock = mediaClock;
        this.underRunToleranceUs = underRunToleranceUs;
        this.skipTolerance = skipTolerance;
    }

    private void closeFrame(MediaFrame frame) {
        try {
            frame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void clear(){
        MediaFrame frame;
        // Closes every frame left in the queue.
        while((frame = frames.poll())!=null){
            closeFrame(frame);
        }
    }

    private boolean isFrameLate(VideoFrame videoFrame){
        // A null frame counts as not late, which ends the polling loop when the queue runs out.
        if(videoFrame == null){
            return false;
        }
        long time = videoFrame.getTimestamp();
        long currentTime = getClockTime();
        // A frame is late only when the clock is strictly past its timestamp; a frame exactly on
        // time is not late.
        return currentTime > time;
    }

    private void reportStatus(long nextPosUs, FrameQueueListener eventListener) {
        if(eventListener == null){
            return;
        }

        long currentTime = mediaClock.getPositionUs();

        // With skipCounter 6, FrameSkipEvent(nextPosUs, 6) is sent; with 5, nothing is sent. The
        // counter resets either way.
        if(skipCounter > skipTolerance){
            eventListener.onEvent(new FrameSkipEvent(nextPosUs, skipCounter));
        }
        skipCounter = 0;

        // With the clock at 1250000 µs and a frame at 1100000 µs, the gap is 150000, which exceeds
        // 100000, so a TimedMediaEvent is sent.
        if (currentTime - nextPosUs > underRunToleranceUs) {
            eventListener.onEvent(new TimedMediaEvent(nextPosUs, currentTime));
        }
    }

    private VideoFrame peekVideoFrame() {
        // A video frame stays at the head. Any other item is removed and null is returned, so
        // pollNextFrame stops for this call even if video frames follow.
        Object frame = frames.peek();
        if(frame instanceof VideoFrame){
            return (VideoFrame) frame;
        } else {
            frames.poll();
            if(frame instanceof EosEvent && eventListener != null){
                eventListener.onEvent((EosEvent) frame);
            }
        }
        return null;
    }

    // Returns the newest frame the clock has already passed, closing older late frames
    VideoFrame pollNextFrame() {
        VideoFrame currentFrame = peekVideoFrame();
        // With the clock at 100 ms and frames at 40, 70 and 130 ms, frame 40 is closed and
        // skipCounter becomes 1. Frame 70 is returned because 130 is not late, and 130 stays
        // queued. If the head is not late, null is returned and nothing is consumed.
        while(isFrameLate(currentFrame)){
            frames.poll();
            VideoFrame nextFrame = peekVideoFrame();
            if(!isFrameLate(nextFrame)){
                reportStatus(currentFrame.getTimestamp(), eventListener);
                return currentFrame;
            }
            skipCounter++;
            closeFrame(currentFrame);
            currentFrame = nextFrame;
        }
        return null;
    }
}
