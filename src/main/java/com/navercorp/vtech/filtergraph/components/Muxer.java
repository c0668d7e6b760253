/*
 * Writes encoded video and audio frames into one container file through FFmpegMuxer, with video on
 * input pad 0 and audio on input pad 1. Each Muxer.FormatEvent adds a track, and the second such
 * event starts the muxer. isDone then pulls from the track whose last written timestamp is behind.
 * An EosEvent on one pad switches to reading only the other pad, and a second EosEvent stops and
 * releases the muxer. The MuxerState field carries this sequence between the event callbacks and
 * isDone.
 */
package com.navercorp.vtech.filtergraph.components;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.ByteBufferMediaFrame;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.welnorel.FFmpegMuxer;

public class Muxer extends Filter2 {
    private static final String TAG = "b";

    /**
     * IDLE lasts only until the constructor sets INITIALIZED; no other code sets IDLE.
     */
    private MuxerState state = MuxerState.IDLE;
    private FFmpegMuxer muxer;
    private final boolean hasAudio;
    /**
     * Both last timestamps start at 0 and only grow; they decide which pad isDone reads next and
     * cause frames that go backwards to be skipped.
     */
    private long lastVideoTimeUs;
    private long lastAudioTimeUs;
    private int videoTrackIndex;
    private int audioTrackIndex;

    /**
     * Shared by both tracks; fillBufferInfo rewrites it right before each write, so it holds only
     * the current frame's values.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private enum MuxerState {
        IDLE,
        INITIALIZED,
        READY_SINGLE_TRACK,
        PLAYED,
        END_OF_VIDEO,
        END_OF_AUDIO,
        STOPPED
    }

    /**
     * Both factories pass needThread as true; the video-only muxer ignores audio formats and
     * frames but still needs two FormatEvents before it starts.
     */
    public static Muxer createWithAudio(Uri filePath) throws IOException {
        return new Muxer(true, filePath, true);
    }

    public static Muxer createVideoOnly(Uri filePath) throws IOException {
        return new Muxer(true, filePath, false);
    }

    private void writeAudio(MuxerFrame audioFrame) {
        // Video-only muxers still read and close audio frames but write nothing.
        if (hasAudio) {
            muxer.writeSampleData(audioTrackIndex, audioFrame.getBuffer(), bufferInfo);
        }
    }

    private void fillBufferInfo(MuxerFrame audioFrame) {
        // Offset is 0, so writeSampleData reads from the start of the frame buffer for getSize
        // bytes.
        bufferInfo.offset = 0;
        bufferInfo.size = audioFrame.getSize();
        bufferInfo.presentationTimeUs = audioFrame.getTimestamp();
        bufferInfo.flags = audioFrame.getFlags();
    }

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        throw new UnsupportedOperationException("encoder processUpstream is unsupported");
    }


    private void addVideoTrack(FormatEvent formatEvent) {
        MediaFormat videoFormat = formatEvent.getFormat();
        // The track index returned here is used for every later video write.
        videoTrackIndex = muxer.addTrack(videoFormat);
        // A rotation key in the encoder's format becomes the file's orientation hint.
        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            int rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
            muxer.setOrientationHint(rotation);
        }
    }

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        if (event instanceof FormatEvent) {
            return handleFormat(inPad, (FormatEvent) event);
        } else if (event instanceof EosEvent) {
            return handleEndOfStream(inPad);
        }

        return true;
    }

    private boolean handleEndOfStream(@NonNull FilterCapabilitySet inPad) {
        // In PLAYED, the first EosEvent records which pad ended and returns false; isDone then
        // reads only the other pad.
        if (state == MuxerState.PLAYED) { // waiting for an other end of stream packet
            if (inPad == getInPad(1)) { // audio
                state = MuxerState.END_OF_AUDIO;
            } else if (inPad == getInPad(0)) {
                state = MuxerState.END_OF_VIDEO;
            }
            return false;
        } else if (state == MuxerState.END_OF_VIDEO || state == MuxerState.END_OF_AUDIO) { // Received event from a second track
            stopMuxer();
        }
        return true;
    }

    private boolean handleFormat(FilterCapabilitySet inPad, FormatEvent formatEvent) {
        // The pad decides the track kind: pad 1 is audio and pad 0 is video.
        if (inPad == getInPad(1)) {
            addAudioTrack(formatEvent);
        } else if (inPad == getInPad(0)) {
            addVideoTrack(formatEvent);
        }
        // startIfReady runs for every FormatEvent, including an audio one that a video-only muxer
        // ignores.
        startIfReady();
        return true;
    }

    private void addAudioTrack(FormatEvent formatEvent) {
        if (hasAudio) {
            audioTrackIndex = muxer.addTrack(formatEvent.getFormat());
        }
    }

    private boolean isMuxing(MuxerState muxerState) {
        // These three states mean muxer.start has run and stopMuxer has not.
        return muxerState == MuxerState.PLAYED
                || muxerState == MuxerState.END_OF_VIDEO
                || muxerState == MuxerState.END_OF_AUDIO;
    }

    private Muxer(boolean needThread, Uri filePath, boolean hasAudio) throws IOException {
        super(needThread);
        muxer = new FFmpegMuxer(filePath, 0);
        this.hasAudio = hasAudio;
        // Construction leaves the state at INITIALIZED, waiting for two FormatEvents.
        state = MuxerState.INITIALIZED;
    }

    private void writeVideo(MuxerFrame videoFrame) {
        muxer.writeSampleData(videoTrackIndex, videoFrame.getBuffer(), bufferInfo);
    }

    private void stopMuxer() {
        // After stop and release the reference is nulled, so release() skips both calls later.
        muxer.stop();
        muxer.release();
        muxer = null;
        state = MuxerState.STOPPED;
    }

    private void startIfReady() {
        // Example: a video format moves INITIALIZED to READY_SINGLE_TRACK, then an audio format
        // runs muxer.start and sets PLAYED; later FormatEvents change nothing.
        if (state == MuxerState.INITIALIZED) {
            state = MuxerState.READY_SINGLE_TRACK;
        } else if (state == MuxerState.READY_SINGLE_TRACK) {
            muxer.start();
            state = MuxerState.PLAYED;
        }
    }


    /**
     * Frame type exchanged with the encoders: a ByteBufferMediaFrame that also carries MediaCodec
     * buffer flags for writeSampleData.
     */
    abstract static class MuxerFrame implements ByteBufferMediaFrame {
        public abstract int getFlags();
    }

    private boolean pullAudio() {
        MuxerFrame audioFrame;
        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(1));
        // An empty queue or a frame of another type gives false, telling isDone that no progress
        // was made.
        if (!(mediaFrame instanceof Muxer.MuxerFrame)) {
            return false;
        }
        audioFrame = (Muxer.MuxerFrame) mediaFrame;
        fillBufferInfo(audioFrame);
        // A frame older than the last written audio frame is skipped but still closed; equal
        // timestamps are written.
        if (lastAudioTimeUs <= audioFrame.getTimestamp()) {
            writeAudio(audioFrame);
            lastAudioTimeUs = audioFrame.getTimestamp();
        }
        try {
            // For frames from AudioEncoder, closing returns the buffer to its pool so the encoder
            // can keep draining.
            audioFrame.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    private boolean pullVideo() {
        MuxerFrame videoFrame;
        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (!(mediaFrame instanceof MuxerFrame)) {
            return false;
        }
        videoFrame = (MuxerFrame) mediaFrame;
        fillBufferInfo(videoFrame);
        // Same ordering rule as audio: only frames not older than the last written video frame are
        // written.
        if (lastVideoTimeUs <= videoFrame.getTimestamp()) {
            writeVideo(videoFrame);
            lastVideoTimeUs = videoFrame.getTimestamp();
        }
        try {
            videoFrame.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        ArrayList<FilterCapabilitySet> pads = new ArrayList<>();

        // Pad 0 takes H.264 or HEVC video up to 3840 on each side.
        pads.add(new FilterCapabilitySet(new VideoCapabilities.Builder()
                .setMimeType("video/avc")
                .setWidthRange(1, 3840)
                .setHeightRange(1, 3840)
                .setFrameRateRange(1, 120)
                .build(), new VideoCapabilities.Builder()
                .setMimeType("video/hevc")
                .setWidthRange(1, 3840)
                .setHeightRange(1, 3840)
                .setFrameRateRange(1, 120)
                .build()));

        // Pad 1 takes AAC audio with the same ranges as AudioEncoder's output pad.
        pads.add(new FilterCapabilitySet(new AudioCapabilities.Builder()
                .setMimeType("audio/mp4a-latm")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build()));

        return pads;
    }


    @Override
    protected List<FilterPadImpl> createOutPads() {
        // No output pads, so the muxer is the end of its branch.
        return Collections.emptyList();
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        if (state == MuxerState.PLAYED) {
            // Example: with lastAudioTimeUs 20000 and lastVideoTimeUs 33333, audio is read next;
            // on a tie, video is read.
            if (lastAudioTimeUs < lastVideoTimeUs) {
                return pullAudio();
            } else {
                return pullVideo();
            }
        } else if (state == MuxerState.END_OF_VIDEO) {
            return pullAudio();
        } else if (state == MuxerState.END_OF_AUDIO) {
            return pullVideo();
        } else {
            // Before both tracks are added and after stopping, nothing is read.
            return false;
        }
    }

    @Override
    protected void release() throws PreviewException2 {
        try {
            // muxer.stop runs only after start; an IllegalStateException from stop or release is
            // logged, and the muxer is still released and dropped.
            if (isMuxing(state)) {
                muxer.stop();
            }
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
            if (muxer != null) {
                muxer.release();
            }
            muxer = null;
        }
    }

    /**
     * Event carrying an encoder's output MediaFormat to the muxer; its timestamp is always 0 and
     * closing it does nothing.
     */
    final static class FormatEvent implements MediaEvent {
        private MediaFormat format;

        FormatEvent(MediaFormat format) {
            this.format = format;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public void close() throws Exception {

        }

        @Override
        public Object getUserData() {
            return null;
        }

        public MediaFormat getFormat() {
            return format;
        }
    }
}
