/*
 * Renderer that reads metadata samples, decodes them and queues the results for delivery to a
 * MetadataOutput once playback reaches each one's time. Each render call reads at most one sample,
 * decodes it, recursively unwraps entries whose wrapped format the factory can decode, and moves
 * PrivFrames with a specific owner and a JSON trackId into separate NmssTrack metadata. Up to two
 * PendingEntry objects per sample go into a priority queue ordered by time and then arrival, and
 * due ones are sent through a Handler on the output looper or straight to the output. Disabling or
 * seeking discards queued entries undelivered, and PendingEntry objects are reused through a small
 * pool.
 */
package com.naver.prismplayer.media3.exoplayer.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.extractor.metadata.MetadataDecoder;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.id3.PrivFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import org.json.JSONObject;

public final class QueuedMetadataRenderer extends BaseRenderer implements Handler.Callback {

	private static final boolean DEBUG = false;
	private static final String TAG = "MetadataRenderer";

	private static final int MSG_HANDLE_METADATA = 0;
	/**
	 * Read threshold, not a hard cap: input is read only while fewer entries than this wait, and
	 * one sample can add two entries, so up to six may be queued.
	 */
	private static final int MAX_PENDING_METADATA_COUNT = 5;

	private final MetadataDecoderFactory decoderFactory;
	private final MetadataOutput output;
	@Nullable
	private final Handler handler;
	private final MetadataInputBuffer inputBuffer;

	/**
	 * Spare PendingEntry objects reused by obtainPendingEntry; recycleEntry stops adding once more
	 * than ten are held.
	 */
	private final Queue<PendingEntry> entryPool = new LinkedList<>();
	/**
	 * Head is the entry with the earliest time, ties going to the one queued first; the capacity
	 * given is only initial.
	 */
	private final PriorityQueue<PendingEntry> pendingEntries = new PriorityQueue<>(MAX_PENDING_METADATA_COUNT, (o1, o2) -> {
		return compareEntries(o1, o2);
	});

	private long subsampleOffsetUs;
	private long streamOffsetUs;
	private boolean inputStreamEnded;

	@Nullable
	private MetadataDecoder decoder;

	/**
	 * Incremented for every entry obtained, giving equal-time entries their arrival order.
	 */
	private int nextSequenceNumber = 0;

	/**
	 * @param output An output for the renderer.
	 * @param outputLooper The looper associated with the thread on which the output should be
	 * called. If the renderer is used for background metadata extraction, {@code null} can be passed.
	 * In this case, the renderer will invoke its output directly from its internal working thread.
	 */
	public QueuedMetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper) {
		this(output, outputLooper, MetadataDecoderFactory.DEFAULT);
	}

	/**
	 * @param output An output for the renderer.
	 * @param outputLooper The looper associated with the thread on which the output should be
	 * called. If the renderer is used for background metadata extraction, {@code null} can be passed.
	 * In this case, the renderer will invoke its output directly from its internal working thread.
	 * @param decoderFactory A factory from which to obtain {@link MetadataDecoder} instances.
	 */
	public QueuedMetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper,
	                              MetadataDecoderFactory decoderFactory) {
		super(5);
		this.output = Assertions.checkNotNull(output);
		// With no looper the handler stays null and dispatchMetadata calls the output on the
		// rendering thread.
		this.handler = outputLooper == null ? null : Util.createHandler(outputLooper, this);
		this.decoderFactory = Assertions.checkNotNull(decoderFactory);
		inputBuffer = new MetadataInputBuffer();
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
	                               MediaSource.MediaPeriodId mediaPeriodId)
			throws ExoPlaybackException {
		// The stored offset is later subtracted from buffer times to form the NmssTrack base time.
		if (streamOffsetUs != offsetUs){
			streamOffsetUs = offsetUs;
		}
		// readAndDispatch needs this decoder non-null before it decodes the first sample.
		decoder = decoderFactory.createDecoder(formats[0]);
	}

	@Override
	protected void onDisabled() {
		// Queued entries go back to the pool without being delivered.
		flushPendingEntries();
		decoder = null;
		streamOffsetUs = C.TIME_UNSET;
	}

	@Override
	protected void onPositionReset(long positionUs, boolean joining) {
		// Entries read before the seek are dropped so none fire at a stale time, and input may be
		// read again after an earlier end of stream.
		flushPendingEntries();
		inputStreamEnded = false;
	}

	@Override
	public void render(long positionUs, long elapsedRealtimeUs) {
		readAndDispatch(positionUs);
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean isEnded() {
		// Reports ended as soon as end of input has been read, whether or not entries are still
		// queued.
		return inputStreamEnded;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_HANDLE_METADATA:
				// Messages come from dispatchMetadata, which puts the Metadata in obj.
				emitMetadata((Metadata) msg.obj);
				return true;
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * Flattens metadata: an entry whose wrapped format the factory supports is decoded with a
	 * fresh decoder and the result unwrapped recursively, while any other entry is copied as is.
	 * inputBuffer is reused as scratch space for the wrapped bytes.
	 */
	private void unwrapMetadata(Metadata metadata, List<Metadata.Entry> outEntry) {
		for (int i = 0; i < metadata.length(); i++) {
			Format wrapperFormat = metadata.get(i).getWrappedMetadataFormat();
			if (wrapperFormat != null && decoderFactory.supportsFormat(wrapperFormat)) {
				MetadataDecoder wrappedDecoder = decoderFactory.createDecoder(wrapperFormat);
				byte[] wrappedMetadataBytes = Assertions.checkNotNull(metadata.get(i).getWrappedMetadataBytes());
				inputBuffer.clear();
				inputBuffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
				ByteBuffer buffer = Util.castNonNull(inputBuffer.data);
				buffer.put(wrappedMetadataBytes);
				inputBuffer.flip();
				Metadata inPrivateMetadata = wrappedDecoder.decode(inputBuffer);
				if (inPrivateMetadata != null) {
					unwrapMetadata(inPrivateMetadata, outEntry);
				}
			} else {
				outEntry.add(metadata.get(i));
			}
		}
	}

	/**
	 * Logs the metadata's string form, then a hex dump of the buffer up to its limit, one verbose
	 * log line per dump line; read errors from the in-memory reader are ignored.
	 */
	private void logMetadata(Metadata metadata, ByteBuffer buffer) {
		byte[] data = buffer.array();
		int size = buffer.limit();
		Log.i("@metadata", metadata.toString());
		String dump = hexDump(data, size, 16);
		BufferedReader br = new BufferedReader(new StringReader(dump));
		try {
			String line = br.readLine();
			while (line != null) {
				Log.v("@metadata", line);
				line = br.readLine();
			}
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * Moves each PrivFrame with the matching owner whose private data is JSON holding trackId out
	 * of entries, returning them as NmssTrack entries stamped with baseTimeUs, or null if none
	 * matched. Frames that fail to parse or lack trackId stay in entries.
	 */
	@Nullable
	private List<Metadata.Entry> extractNmssTracks(List<Metadata.Entry> entries, long baseTimeUs) {
		List<Metadata.Entry> nmssTrackEntries = null;
		List<Metadata.Entry> entriesToRemove = null;
		for (Metadata.Entry entry : entries) {
			if (entry instanceof PrivFrame && "com.navercorp.nmss.track".equals(((PrivFrame) entry).owner)) {
				try {
					PrivFrame frame = (PrivFrame) entry;
					// The private bytes are decoded with the platform default charset; a parse
					// failure lands in the catch and leaves the frame in place.
					JSONObject json = new JSONObject(new String(frame.privateData));
					String trackId = json.optString("trackId", null);
					if (trackId != null) {
						if (nmssTrackEntries == null) {
							nmssTrackEntries = new ArrayList<>();
						}
						if (entriesToRemove == null) {
							entriesToRemove = new ArrayList<>();
						}
						entriesToRemove.add(entry);
						// A missing pts-offset becomes 0.
						long offset = json.optLong("pts-offset", 0);
						nmssTrackEntries.add(new NmssTrack(trackId, baseTimeUs, offset));
					}
				} catch (Exception e) {
					// ignored
				}
			}
		}
		// Removal waits until after the loop because removing inside the for-each over the same
		// list could throw ConcurrentModificationException.
		if (entriesToRemove != null) {
			for (Metadata.Entry entry : entriesToRemove) {
				entries.remove(entry);
			}
		}
		return nmssTrackEntries;
	}

	private void flushPendingEntries(){
		while (!pendingEntries.isEmpty()){
			recycleEntry(pendingEntries.poll());
		}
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

	private static class PendingEntry {
		Metadata a;
		long b;
		int c;
	}

	/**
	 * Orders by b, the time in microseconds, then by c, so entries with the same time come out in
	 * the order they were queued.
	 */
	private static int compareEntries(PendingEntry a, PendingEntry b) {
		final int comparePtsUs = Long.compare(a.b, b.b);
		if (comparePtsUs == 0){
			return a.c - b.c;
		}
		return comparePtsUs;
	}

	/**
	 * Takes a pooled entry if one exists, otherwise a new one, and stamps it with the next
	 * sequence number.
	 */
	private PendingEntry obtainPendingEntry(Metadata a, long ptsUs) {
		final PendingEntry p = entryPool.isEmpty() ? new PendingEntry() : entryPool.poll();
		p.a = a;
		p.b = ptsUs;
		p.c = nextSequenceNumber++;
		return p;
	}

	/**
	 * Reads at most one sample per call, then dispatches every queued entry due by positionUs.
	 */
	private void readAndDispatch(long positionUs) {
		if (!inputStreamEnded && pendingEntries.size() < MAX_PENDING_METADATA_COUNT) {
			inputBuffer.clear();
			FormatHolder formatHolder = getFormatHolder();
			int result = readSource(formatHolder, inputBuffer, 0);
			if (result == C.RESULT_BUFFER_READ) {
				if (inputBuffer.isEndOfStream()) {
					// After end of stream no more input is read, but queued entries still dispatch
					// as position advances.
					inputStreamEnded = true;
				} else {
					inputBuffer.subsampleOffsetUs = subsampleOffsetUs;
					inputBuffer.flip();
					Metadata metadata = Util.castNonNull(decoder).decode(inputBuffer);
					if (metadata != null) {
						List<Metadata.Entry> list = new ArrayList<>(metadata.length());
						unwrapMetadata(metadata, list);
						if (!list.isEmpty()) {
							// Base time is buffer time minus a positive stream offset: timeUs
							// 10_500_000 with offset 10_000_000 gives 500_000; a zero, negative or
							// unset offset leaves timeUs unchanged.
							List<Metadata.Entry> nmssTracksList = extractNmssTracks(list, inputBuffer.timeUs - (streamOffsetUs > 0? streamOffsetUs: 0));
							if (nmssTracksList != null){
								final Metadata nmssMetadata = new Metadata(nmssTracksList);
								// NmssTrack metadata is queued 100_000 µs ahead of its sample,
								// e.g. at 1_900_000 for timeUs 2_000_000, so it dispatches before
								// the sample's other entries.
								pendingEntries.add(obtainPendingEntry(nmssMetadata, inputBuffer.timeUs - 100_000));
							}
							// Extraction may have emptied the list, in which case only the
							// NmssTrack metadata is queued.
							if (!list.isEmpty()){
								pendingEntries.add(obtainPendingEntry(new Metadata(list), inputBuffer.timeUs));
							}
						}
					}
				}
			} else if (result == C.RESULT_FORMAT_READ) {
				Format format = Assertions.checkNotNull(formatHolder.format);
				// Kept and copied into each later sample buffer before decoding.
				subsampleOffsetUs = format.subsampleOffsetUs;
			}
		}

		// Drains in time order every entry due at or before positionUs, returning each to the pool
		// after dispatch.
		while (!pendingEntries.isEmpty() && pendingEntries.peek().b <= positionUs) {
			final PendingEntry pendingEntry = pendingEntries.poll();
			dispatchMetadata(pendingEntry.a);
			recycleEntry(pendingEntry);
		}
	}

	private void recycleEntry(PendingEntry entry) {
		// Keeps at most eleven pooled entries; beyond that the entry is simply dropped.
		if (entryPool.size() > 10) {
			return;
		}
		entryPool.add(entry);
	}


	/**
	 * The first [size] bytes of [data] as hex, [bytesPerLine] bytes a line, each line prefixed by
	 * its offset.
	 */
	private static String hexDump(byte[] data, int size, int bytesPerLine) {
		StringBuilder builder = new StringBuilder();
		for (int offset = 0; offset < size; offset += bytesPerLine) {
			// Each line starts with its offset as eight hex digits: with 16 bytes per line, the
			// third line starts 00000020:.
			builder.append(String.format("%08x:", offset));
			for (int i = offset; i < Math.min(offset + bytesPerLine, size); i++) {
				// Masking with 0xff prints a negative byte as two digits, e.g. -1 as ff instead of
				// a sign-extended value.
				builder.append(String.format(" %02x", data[i] & 0xff));
			}
			builder.append('\n');
		}
		return builder.toString();
	}
}
