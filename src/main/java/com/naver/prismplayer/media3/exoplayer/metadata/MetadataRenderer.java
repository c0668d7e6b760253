package com.naver.prismplayer.media3.exoplayer.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.extractor.metadata.MetadataDecoder;
import androidx.media3.extractor.metadata.MetadataInputBuffer;

import java.nio.ByteBuffer;
import org.checkerframework.dataflow.qual.SideEffectFree;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one decoded Metadata at a time. The next sample is read only after the pending one
 * has been output, so output follows read order.
 */
@UnstableApi
public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
    private static final String TAG = "MetadataRenderer";

    private static final int MSG_HANDLE_METADATA = 1;

    /**
     * Whether pending metadata is output as soon as it is read, without waiting for its
     * presentation time.
     */
    private final boolean replaceRetainedMetadata;
    private final MetadataDecoderFactory decoderFactory;
    private final MetadataOutput output;
    @Nullable
    private final Handler handler;
    private final MetadataInputBuffer inputBuffer;

    @Nullable
    private MetadataDecoder decoder;
    @Nullable
    private Metadata pendingMetadata;

    private long subsampleOffsetUs;
    private long streamOffsetUs;
    private boolean inputStreamEnded;
    private boolean outputStreamEnded;

    /**
     * @param outputLooper The looper associated with the thread on which the output should be
     * called. If the renderer is used for background metadata extraction, {@code null} can be passed.
     * In this case, the renderer will invoke its output directly from its internal working thread.
     * @param output An output for the renderer.
     */
    public MetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper) {
        this(output, outputLooper, MetadataDecoderFactory.DEFAULT);
    }

    /**
     * @param outputLooper The looper associated with the thread on which the output should be
     * called. If the renderer is used for background metadata extraction, {@code null} can be passed.
     * In this case, the renderer will invoke its output directly from its internal working thread.
     * @param output An output for the renderer.
     * @param decoderFactory A factory from which to obtain {@link MetadataDecoder} instances.
     */
    public MetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper,
                            MetadataDecoderFactory decoderFactory) {
        this(output, outputLooper, decoderFactory, false);
    }

    /**
     * @param outputLooper The looper associated with the thread on which the output should be
     * called. If the renderer is used for background metadata extraction, {@code null} can be passed.
     * In this case, the renderer will invoke its output directly from its internal working thread.
     * @param output An output for the renderer.
     * @param decoderFactory A factory from which to obtain {@link MetadataDecoder} instances.
     * @param replaceRetainedMetadata Whether metadata is output as soon as it is read instead of at
     * its presentation time.
     */
    public MetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper,
                            MetadataDecoderFactory decoderFactory, boolean replaceRetainedMetadata) {
        super(5);
        this.output = Assertions.checkNotNull(output);
        this.handler = outputLooper == null ? null : Util.createHandler(outputLooper, this);
        this.decoderFactory = Assertions.checkNotNull(decoderFactory);
        this.replaceRetainedMetadata = replaceRetainedMetadata;
        inputBuffer = new MetadataInputBuffer();
        // Marks the offset as unset. toRendererTimeUs asserts that it has been set by
        // onStreamChanged.
        streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int supportsFormat(Format format) {
        if (decoderFactory.supportsFormat(format)) {
            int support = format.cryptoType == C.CRYPTO_TYPE_NONE ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_DRM;
            return RendererCapabilities.create(support);
        } else {
            return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
        }
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs,
                                   MediaSource.MediaPeriodId mediaPeriodId) {
        decoder = decoderFactory.createDecoder(formats[0]);
        // The pending time is relative to the old offset. It is moved back to stream time and then
        // made relative to the new offset. For example, 1_000_000 with an old offset of 5_000_000
        // and a new one of 3_000_000 becomes 3_000_000. This must run before streamOffsetUs is
        // overwritten.
        if (pendingMetadata != null) {
            pendingMetadata =
                    pendingMetadata.copyWithPresentationTimeUs((pendingMetadata.presentationTimeUs + streamOffsetUs) - offsetUs);
        }
        streamOffsetUs = offsetUs;
    }

    @Override
    protected void onDisabled() {
        pendingMetadata = null;
        decoder = null;
        streamOffsetUs = C.TIME_UNSET;
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        // After a seek, both end flags are reset so reading and output can start again.
        pendingMetadata = null;
        inputStreamEnded = false;
        outputStreamEnded = false;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        boolean outputMetadata = true;
        // Each pass reads and outputs at most one sample. The loop repeats while output happens,
        // so several due samples are flushed in one call.
        while (outputMetadata) {
            readInputMetadata();
            outputMetadata = outputPendingMetadata(positionUs);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isEnded() {
        // Becomes true only once input has ended and nothing is pending.
        return outputStreamEnded;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HANDLE_METADATA:
                emitMetadata((Metadata) msg.obj);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Flattens the entries depth-first and keeps their order. This reuses inputBuffer and
     * overwrites its data, so it must run only after the outer sample has been decoded.
     */
    private void unwrapMetadata(Metadata metadata, List<Metadata.Entry> outEntry) {
        for (int i = 0; i < metadata.length(); i++) {
            Format wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
            if (wrappedMetadataFormat != null && decoderFactory.supportsFormat(wrappedMetadataFormat)) {
                MetadataDecoder decoder = decoderFactory.createDecoder(wrappedMetadataFormat);
                byte[] wrappedMetadataBytes = Assertions.checkNotNull(metadata.get(i).getWrappedMetadataBytes());
                inputBuffer.clear();
                inputBuffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
                ByteBuffer buffer = Util.castNonNull(inputBuffer.data);
                buffer.put(wrappedMetadataBytes);
                inputBuffer.flip();
                Metadata inMetadata = decoder.decode(inputBuffer);
                if (inMetadata != null) {
                    unwrapMetadata(inMetadata, outEntry);
                }
            } else {
                outEntry.add(metadata.get(i));
            }
        }
    }

    @SideEffectFree
    private long toRendererTimeUs(long presentationTimeUs) {
        Assertions.checkState(presentationTimeUs != C.TIME_UNSET);
        Assertions.checkState(streamOffsetUs != C.TIME_UNSET);
        return presentationTimeUs - streamOffsetUs;
    }

    private void dispatchMetadata(Metadata metadata) {
        if (handler != null) {
            handler.obtainMessage(MSG_HANDLE_METADATA, metadata).sendToTarget();
        } else {
            emitMetadata(metadata);
        }
    }

    private void emitMetadata(Metadata metadata) {
        output.onMetadata(metadata);
    }

    /**
     * @return whether metadata was output.
     */
    private boolean outputPendingMetadata(long positionUs) {
        boolean didOutput = false;
        // Both sides are on the renderer timeline. With replaceRetainedMetadata set, the position
        // is not checked at all.
        if (pendingMetadata != null
                && (replaceRetainedMetadata
                || pendingMetadata.presentationTimeUs <= toRendererTimeUs(positionUs))) {
            // Output the pending metadata now.
            dispatchMetadata(pendingMetadata);
            pendingMetadata = null;
            didOutput = true;
        }
        // Output ends only once input has ended and no metadata is left to output.
        if (inputStreamEnded && pendingMetadata == null) {
            outputStreamEnded = true;
        }
        return didOutput;
    }

    private void readInputMetadata() {
        // Single slot: nothing is read while metadata is still pending.
        if (!inputStreamEnded && pendingMetadata == null) {
            inputBuffer.clear();
            FormatHolder formatHolder = getFormatHolder();
            int result = readSource(formatHolder, inputBuffer, 0);
            if (result == C.RESULT_BUFFER_READ) {
                if (inputBuffer.isEndOfStream()) {
                    inputStreamEnded = true;
                } else if (inputBuffer.timeUs >= getLastResetPositionUs()) {
                    inputBuffer.subsampleOffsetUs = subsampleOffsetUs;
                    inputBuffer.flip();
                    Metadata metadata = Util.castNonNull(decoder).decode(inputBuffer);
                    if (metadata != null) {
                        List<Metadata.Entry> list = new ArrayList<>(metadata.length());
                        unwrapMetadata(metadata, list);
                        if (!list.isEmpty()) {
                            // A sample that unwraps to no entries is dropped rather than kept
                            // pending.
                            pendingMetadata = new Metadata(toRendererTimeUs(inputBuffer.timeUs), list);
                        }
                    }
                }
            } else if (result == C.RESULT_FORMAT_READ) {
                Format format = Assertions.checkNotNull(formatHolder.format);
                subsampleOffsetUs = format.subsampleOffsetUs;
            }
        }
    }
}
