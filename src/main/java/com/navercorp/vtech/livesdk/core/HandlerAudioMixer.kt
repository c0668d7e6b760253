/*
 * Mixes PCM from several input pipes into fixed intervals of bufferFrames frames on one Handler
 * and hands each mixed interval to every output's callback. Producer threads call InputPipe.send,
 * which converts to the output format when needed, applies volume and appends the bytes to a
 * per-pipe ring buffer under the pipe's lock, tracking the presentation time of the buffer head.
 * mixLoop runs on the handler, reads one interval from each pipe, builds each output's result with
 * AudioIntervalExtractor, drops consumed input and reposts itself with the next MixerState. Pipe
 * and mix creation, input reassignment, stop and release run as tasks posted to the same handler
 * while the caller blocks on a Single. The AtomicBoolean lock starts true, is cleared by the first
 * task start posts and is set again by stop and release; while it is true, send drops data.
 */
package com.navercorp.vtech.livesdk.core

import android.media.AudioFormat
import android.os.Handler
import android.os.SystemClock
import arrow.core.Eval
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.none
import arrow.core.or
import arrow.core.toOption
import com.navercorp.vtech.broadcast.record.audio.AudioData
import com.navercorp.vtech.broadcast.record.audio.AudioMix
import com.navercorp.vtech.broadcast.record.audio.AudioMixer
import com.navercorp.vtech.broadcast.record.audio.AudioPipe
import com.navercorp.vtech.broadcast.record.audio.channelCountForV21
import com.navercorp.vtech.broadcast.record.audio.frameSizeInBytesForV21
import com.navercorp.vtech.commonlib.AudioProc
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Deque
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs

internal class HandlerAudioMixer(
    val format: AudioFormat,
    private val bufferFrames: Int,
    private val handler: Handler,
    private val mixThresholdInNanos: Long,
    intervalInNanos: Long,
    private val tolerance: Long,
    private val maxBufferedIntervals: Int,
    private val startDelayMs: Long
) : AudioMixer {
    /**
     * Picked once from the output encoding; any other encoding makes the constructor throw
     * IllegalArgumentException.
     */
    internal val mixFunction: (ByteBuffer, Int, ByteBuffer, Int, Int, Int, Boolean) -> Any? = when (format.encoding) {
        AudioFormat.ENCODING_PCM_8BIT -> Unsigned8bitMixFunction
        AudioFormat.ENCODING_PCM_16BIT -> Signed16bitMixFunction
        AudioFormat.ENCODING_PCM_FLOAT -> FloatMixFunction
        else -> throw IllegalArgumentException("unsupported output encoding")
    }
    /**
     * Size in bytes of one mix interval; for example, with 4-byte frames and 1024 frames per
     * interval it is 4096.
     */
    internal val frameBytes: Int = bufferFrames * format.frameSizeInBytesForV21

    /**
     * Interval length in whole milliseconds, truncated: 1024 frames at 48000 Hz give 1024000 /
     * 48000 = 21 ms rather than 21.33.
     */
    private val intervalMs: Long = frameCountToMillis(bufferFrames.toLong())

    /**
     * Every runnable is posted with this token, so removeCallbacksAndMessages(token) in stop and
     * release drops the scheduled mixLoop together with any queued tasks.
     */
    private val token: Any = Any()
    /**
     * While true, send ignores data; start's first posted task clears it, and stopOn and releaseOn
     * set it again.
     */
    private val lock = AtomicBoolean(true)
    /**
     * Both lists are replaced with new lists rather than mutated, and are read and reassigned from
     * tasks running on the handler.
     */
    private var inputs: List<InputPipe> = emptyList()
    private var outputs: List<MixOutput> = emptyList()

    private fun frameCountToMillis(frames: Long): Long {
        // Integer division truncates, so a sub-millisecond remainder is lost.
        return (frames * 1000L) / format.sampleRate
    }

    /**
     * For example, 1024 frames at 48000 Hz give 21,333,333 ns.
     */
    private fun frameCountToNanos(frames: Long): Long {
        return (frames * 1_000_000_000L) / format.sampleRate
    }

    /**
     * Inverse of frameCountToNanos with the same truncation: 10,000,000 ns at 48000 Hz is 480
     * frames.
     */
    internal fun nanosToFrameCount(nanos: Long): Long {
        return (nanos * format.sampleRate) / 1_000_000_000L
    }

    /**
     * Schedules action at current uptime plus delayMs, tagged with token; the Boolean is
     * Handler.postAtTime's result, false when the handler's looper no longer accepts messages.
     */
    private fun postMix(delayMs: Long, action: () -> Unit): Boolean {
        return handler.postAtTime(Runnable { action() }, token, SystemClock.uptimeMillis() + delayMs)
    }

    /**
     * Buffers one producer's audio in the output format for mixLoop. send runs on the producer
     * thread while discard, reset and the reads in mixLoop run on the handler, so these paths take
     * lock around the ring buffer, timestamp and underrun fields.
     */
    private inner class InputPipe(private val inputFormat: AudioFormat) : AudioPipe {
        @Volatile
        private var volume = 1f
        /**
         * Presentation time in nanoseconds of the first buffered byte; 0 means no timing yet,
         * which send treats as a discontinuity.
         */
        @Volatile
        var timestamp = 0L
        /**
         * Reentrant, so clearPending and discard can take it again while send or mixLoop already
         * hold it.
         */
        val lock = ReentrantLock()
        val ringBuffer = RingBuffer()
        /**
         * Receives one interval per mix pass; the AudioData built in mixLoop wraps a duplicate
         * sharing this memory, so its bytes are rewritten on the next read.
         */
        val outputBuffer: ByteBuffer = ByteBuffer.allocateDirect(frameBytes)
        /**
         * A converter is created only when channel count, sample rate or encoding differ from the
         * output format.
         */
        private val proc: Option<AudioProc> = if (needsResample(inputFormat)) {
            Some(AudioProc.create(inputFormat, format))
        } else {
            none()
        }
        /**
         * Starts at 1024 input frames; send swaps in a larger direct buffer whenever the converter
         * needs more room than remains.
         */
        private var resampleBuffer: Option<ByteBuffer> = if (needsResample(inputFormat)) {
            Some(
                ByteBuffer.allocateDirect(
                    inputFormat.frameSizeInBytesForV21 * 1024
                )
            )
        } else {
            none()
        }

        private fun needsResample(f: AudioFormat) = f.channelCountForV21 != format.channelCountForV21 ||
                f.sampleRate != format.sampleRate ||
                f.encoding != format.encoding

        /**
         * Set by mixLoop on a read that found less than one interval, cleared by a full read and
         * by reset.
         */
        var dirty = false

        private var closed = false

        /**
         * Ring buffer length seen at the last short read; flag becomes true when the next short
         * read sees the same length, for example 1000 bytes on two passes in a row, and mixLoop
         * then resets the pipe.
         */
        var lastIndex: Option<Int> = none()
        /**
         * Producer-clock time expected for the next send: the previous base plus that buffer's
         * duration.
         */
        private var lastTime: Option<Long> = none()
        /**
         * The next send counts as continuous only if its baseTime plus counter lies within
         * tolerance of this value.
         */
        private var nextTime: Option<Long> = none()

        var flag = false
        /**
         * Clock offset applied to the last send, reused while timestamps stay on the projected
         * timeline.
         */
        private var counter = 0L

        /**
         * Returns false while timestamp is 0 or nextTime is unset; otherwise true when nextTime is
         * within tolerance of timestampInNanos + offsetInNanos, e.g. tolerance 5 ms, nextTime 100
         * ms and a sum of 102 ms count as continuous.
         */
        private fun isContinuous(timestampInNanos: Long, offsetInNanos: Long): Boolean {
            val noTimestamp = this@InputPipe.timestamp == 0L
            val nearNextTime = this@InputPipe.nextTime.map {
                tolerance > abs(it - (timestampInNanos + offsetInNanos))
            }
            val continuous = if (!noTimestamp) {
                nearNextTime.getOrElse { false }
            } else {
                false
            }
            return continuous
        }

        /**
         * Writes the data after a gap of paddingBytes, measured from the head timestamp to
         * timestampInNanos in whole frames: a 10 ms gap at 48000 Hz with 4-byte frames is 480
         * frames, 1920 bytes. The buffered length is then capped at the new bytes plus padding.
         * The caller holds lock.
         */
        private fun write(buffer: ByteBuffer, padToTimestamp: Boolean, timestampInNanos: Long): Int {
            val remaining = buffer.remaining()
            val paddingBytes = if (padToTimestamp) {
                ((timestampInNanos - this@InputPipe.timestamp) * format.sampleRate / 1_000_000_000L).toInt() * format.frameSizeInBytesForV21
            } else {
                0
            }
            this@InputPipe.ringBuffer.write(buffer, paddingBytes)
            val expectedLength = remaining + paddingBytes
            val length = this@InputPipe.ringBuffer.length
            if (length > expectedLength) {
                val min = Math.min(length - expectedLength, length)
                this@InputPipe.ringBuffer.length -= min
            }
            return paddingBytes
        }

        /**
         * Called by mixLoop after each interval for pipes that were not short. If the head already
         * lies past the interval end nothing changes; otherwise bytes from the interval start up
         * to the head count as covered and the rest of one interval is dropped from the front,
         * capped at what is buffered. Example: a head 5 ms into the interval at 48000 Hz with
         * 4-byte frames covers 240 frames, 960 bytes, so 3136 of 4096 are dropped. The head then
         * moves to the interval end.
         */
        fun discard(timeInterval: TimeInterval) {
            this@InputPipe.lock.withLock {
                if (this@InputPipe.timestamp >= timeInterval.endTimestampInNanos) {
                    return
                }
                val coveredBytes = ((this@InputPipe.timestamp - timeInterval.startTimestampInNanos) * format.sampleRate / 1_000_000_000L).toInt() * format.frameSizeInBytesForV21
                val discardBytes = frameBytes - coveredBytes
                val min = Math.min(discardBytes, this@InputPipe.ringBuffer.length)
                // The start index wraps at the storage capacity because the buffer is circular.
                this@InputPipe.ringBuffer.start = (this@InputPipe.ringBuffer.start + min) % this@InputPipe.ringBuffer.storage.capacity()
                this@InputPipe.ringBuffer.length -= min
                this@InputPipe.timestamp = timeInterval.endTimestampInNanos
                this@InputPipe.clearPending()
            }
        }

        /**
         * Empties the buffer and clears timing, so the next send starts a fresh timeline.
         */
        fun reset() {
            this@InputPipe.lock.withLock {
                this@InputPipe.ringBuffer.start = 0
                this@InputPipe.ringBuffer.length = 0
                this@InputPipe.timestamp = 0L
                this@InputPipe.dirty = false
                this@InputPipe.clearPending()
            }
        }

        private fun clearPending() {
            this@InputPipe.lock.withLock {
                this@InputPipe.flag = false
                this@InputPipe.lastIndex = none()
            }
        }

        override fun isClosed(): Boolean {
            this@InputPipe.lock.withLock {
                return this@InputPipe.closed
            }
        }

        /**
         * Only marks the pipe; mixLoop filters it out of inputs on its next pass.
         */
        override fun close() {
            this@InputPipe.lock.withLock {
                this@InputPipe.closed = true
                return
            }
        }

        /**
         * Does nothing while the pipe is closed or the mixer's lock is set. Otherwise it converts
         * data to the output format, works out where the buffer starts on the System.nanoTime
         * clock and, under lock, either appends it to the current timeline or pads or restarts the
         * timeline.
         */
        override fun send(data: ByteBuffer, timestampInNanos: Long) {
            if (!isClosed() && !this@HandlerAudioMixer.lock.get()) {
                // The frame count uses the input frame size; the result's sample count is in
                // output frames, which is what the duration below is based on.
                val resampled = proc.flatMap { p ->
                    val frames = data.remaining() / inputFormat.frameSizeInBytesForV21
                    val minBufferSizeInBytesForNextResample = p.getMinBufferSizeInBytesForNextResample(frames)
                    resampleBuffer.map { rb ->
                        var buffer = rb
                        // Grows the scratch buffer when what remains is smaller than the converter
                        // needs for these frames.
                        if (buffer.remaining() < minBufferSizeInBytesForNextResample) {
                            buffer = ByteBuffer.allocateDirect(minBufferSizeInBytesForNextResample)
                            resampleBuffer = Some(buffer)
                        }
                        val resultFromAudioProc = p.resample(data, frames, buffer)
                        ResampleResult(
                            resultFromAudioProc.data,
                            resultFromAudioProc.sampleCountPerChannelInData,
                            resultFromAudioProc.delayInNanos
                        )
                    }
                }.getOrElse {
                    // Without conversion the data is wrapped by a slice rather than copied, and no
                    // converter delay applies.
                    val frames = data.remaining() / inputFormat.frameSizeInBytesForV21
                    ResampleResult(data.slice(), frames, 0L)
                }

                val resampledData = resampled.data
                // For example, 480 samples per channel at 48000 Hz last 10,000,000 ns.
                val durationInNanos = resampled.sampleCountPerChannel * 1_000_000_000L / format.sampleRate
                if (volume != 1.0f) {
                    // Volume is passed as an integer percent, truncated: 0.555 gives 55; the bytes
                    // are changed in place.
                    AudioProc.ChangeVolume(resampledData, resampledData.remaining(), (100 * volume).toInt(), true)
                }
                val buffer = resampledData.slice()
                val nanoTime = System.nanoTime()
                // Keep the previous running timestamp unless the new one jumped by at least the tolerance
                val baseTime = this.lastTime.map { last ->
                    if (abs(timestampInNanos - last) >= tolerance) timestampInNanos else last
                }.getOrElse { timestampInNanos }
                // Expected producer time of the next buffer.
                val nextBaseTime = durationInNanos + baseTime
                // Gap between the producer timestamp and System.nanoTime; below
                // mixThresholdInNanos the two clocks are treated as one and no offset is applied.
                // With a larger gap, a projected baseTime keeps the previous offset so the mapping
                // stays steady, while a fresh timestamp takes the newly measured gap.
                var clockOffset = abs(nanoTime - timestampInNanos)
                this.lastTime = Some(nextBaseTime)
                if (clockOffset < mixThresholdInNanos) {
                    clockOffset = 0L
                } else if (baseTime != timestampInNanos) {
                    clockOffset = this.counter
                }
                this.counter = clockOffset
                // Time of the first sample on the System.nanoTime clock, moved earlier by the
                // converter's delay.
                val startInNanos = clockOffset + baseTime - resampled.delayInNanos

                this.lock.withLock {
                    val newTimestamp: Long
                    // Continuous data is appended and the head time stays. Otherwise, when a head
                    // exists at or before startInNanos the gap is padded and the head kept; else
                    // the buffer restarts at startInNanos.
                    if (isContinuous(baseTime, this.counter)) {
                        this.ringBuffer.write(buffer)
                        newTimestamp = this.timestamp
                    } else {
                        val padToTimestamp = this.timestamp != 0L && this.timestamp <= startInNanos
                        write(buffer, padToTimestamp, startInNanos)
                        newTimestamp = if (padToTimestamp) this.timestamp else startInNanos
                    }
                    // nextTime becomes nextBaseTime + counter while the head is unchanged, and the
                    // new head time when it moved.
                    this.nextTime = Some(if (this.timestamp == newTimestamp) nextBaseTime + this.counter else newTimestamp)
                    this.timestamp = newTimestamp
                    // New data ends any underrun tracking for this pipe.
                    clearPending()
                }
            }
        }

        override fun getVolume() = volume

        /**
         * Negative values throw; values above 1 are accepted and become percentages over 100 in
         * send.
         */
        override fun setVolume(e1: Float) {
            if (e1 < 0f) {
                throw IllegalArgumentException("volume should be non-negative")
            }

            this.volume = e1
        }
    }

    /**
     * sampleCountPerChannel is in output-rate frames; delayInNanos is subtracted from the start
     * time in send.
     */
    private data class ResampleResult(
        val data: ByteBuffer,
        val sampleCountPerChannel: Int,
        val delayInNanos: Long
    )

    /**
     * One output: the pipes it mixes and the callback that receives each mixed interval on the
     * handler thread.
     */
    private inner class MixOutput(
        pipes: Set<InputPipe>,
        val outputCallback: (AudioData) -> Unit
    ) : AudioMix {
        /**
         * The JvmName keeps this property setter from clashing with the setInputPipes(Set)
         * override, which has the same JVM signature after erasure.
         */
        @Volatile
        @set:JvmName("replaceInputPipes")
        var inputPipes = pipes

        @Volatile
        private var closed = false

        override fun setInputPipes(vararg pipes: AudioPipe) {
            setInputPipes(pipes.toSet())
        }

        /**
         * Blocks until the handler has validated and stored the set; validation errors are
         * rethrown by blockingGet. It must not be called from the handler's own thread, since the
         * posted task could not run while the caller waits.
         */
        override fun setInputPipes(pipes: Set<AudioPipe>) {
            Single.create<Unit> { emitter ->
                setInputPipesOn(pipes, this@HandlerAudioMixer, this@MixOutput, emitter)
            }.blockingGet()
        }

        override fun isClosed(): Boolean = closed

        /**
         * Only marks the output; mixLoop drops it from outputs on its next pass.
         */
        override fun close() {
            closed = true
        }
    }

    // Mixes the oldest buffered interval, hands the result to every output and schedules the next interval.
    internal tailrec fun mixLoop(state: MixerState) {
        // Taken first so the delay computed at the end subtracts the time this pass spends.
        val uptimeMillis = SystemClock.uptimeMillis()
        val intervals = state.bufferedTimeIntervals
        // The deque holds intervals still to mix, oldest first; the current interval joins at the
        // back and first is the oldest.
        intervals.offerLast(TimeInterval(state.intervalStartInNanos, state.intervalEndInNanos))
        val first = intervals.first
        inputs = inputs.filter { !it.isClosed() }
        outputs = outputs.filter { !it.isClosed() }
        // Takes one interval from each pipe holding at least frameBytes, stamped with the pipe's
        // head time. A short pipe is marked dirty; if it was already dirty and its length has not
        // changed since its last short read, flag is set.
        val readResults = inputs.associateWith { input ->
            input.lock.withLock {
                val available = input.ringBuffer.length
                if (available >= frameBytes) {
                    input.ringBuffer.read(input.outputBuffer, frameBytes)
                    (input.outputBuffer as Buffer).rewind()
                    input.dirty = false
                    val data = input.outputBuffer.duplicate()
                    Some(AudioData(data, input.timestamp, format))
                } else {
                    if (input.dirty) {
                        input.flag = input.lastIndex.map { it == available }.getOrElse { false }
                    }
                    input.dirty = true
                    input.lastIndex = Some(available)
                    none<AudioData>()
                }
            }
        }
        // Keeps only pipes that yielded an interval.
        val availableData = readResults.filterValues { it.isDefined() }.mapValues { it.value.orNull()!! }
        val intervalStart = first.startTimestampInNanos
        val earliest = availableData.values.minOfOrNull { it.presentationTimeInNanos }
        // min falls below the interval start only when some input holds audio stamped before it.
        val min = if (earliest != null) Math.min(earliest, intervalStart) else intervalStart

        val mixes: Option<Map<MixOutput, Eval<AudioData>>>
        val backfill: List<TimeInterval>
        // Inputs are not behind: outputs are mixed unless backfilled intervals are still pending.
        // Each output uses only its own pipes that yielded data, and Eval.later defers the
        // extractor until delivery.
        if (min == intervalStart) {
            mixes = if (!state.isBuffering) {
                Some(outputs.associateWith { output ->
                    val audioDatas = output.inputPipes
                        .filter { availableData.containsKey(it) }
                        .map { availableData.getValue(it) }
                    Eval.later(AudioIntervalExtractor(this, audioDatas, first))
                })
            } else {
                none()
            }
            backfill = emptyList()
        } else {
            mixes = none()
            val totalCount = state.totalBufferedIntervalCount
            val pendingCount = state.pendingIntervalCount
            val firstBufferingOpt = state.firstBufferingOccurredTimestampInNanosOpt
            // Inputs lag behind the interval: queue earlier intervals in front of it
            backfill = if (totalCount == maxBufferedIntervals) {
                emptyList()
            } else {
                // The count rounds missing frames up to whole intervals and is capped so the total
                // never exceeds maxBufferedIntervals. Example: 1500 missing frames with 1024 per
                // interval, total 0 and max 5 round up to 2, so 2 intervals are added.
                val missingFrames = nanosToFrameCount(intervalStart - min)
                val frames = bufferFrames.toLong()
                val count = Math.min(((missingFrames + frames - 1L) / frames).toInt() + totalCount, maxBufferedIntervals) - totalCount
                val intervalsToFill = ArrayList<TimeInterval>()
                // Intervals step back one interval length at a time from origin, the time
                // buffering first began, numbered after those already pending; the nearest ends at
                // intervalStart and each earlier one ends where the next begins.
                val origin = firstBufferingOpt.getOrElse { intervalStart }
                var end = intervalStart
                for (index in pendingCount + 1..pendingCount + count) {
                    val start = origin - frameCountToNanos((bufferFrames * index).toLong())
                    intervalsToFill.add(0, TimeInterval(start, end))
                    end = start
                }
                intervalsToFill
            }
            // Adding the reversed list at the front keeps the deque in ascending time order.
            for (interval in backfill.asReversed()) {
                intervals.addFirst(interval)
            }
        }

        // The total only grows during a run, so once it reaches maxBufferedIntervals no more
        // backfill happens until start builds a new state.
        val nextTotalCount = backfill.size + state.totalBufferedIntervalCount
        // The buffering origin is cleared once at most one interval is pending and none was added;
        // otherwise the existing origin is kept, or this interval's start becomes it.
        val nextFirstBufferingOpt: Option<Long> = if (state.pendingIntervalCount <= 1 && backfill.isEmpty()) {
            none()
        } else {
            state.firstBufferingOccurredTimestampInNanosOpt.or(Some(intervalStart))
        }
        // After backfill the head may be a newly added earlier interval; it is what inputs are
        // trimmed against and what leaves the deque below.
        val timeIntervalToDiscard = intervals.first
        // Pipes that yielded data drop the interval; stalled pipes, dirty with flag set, are
        // emptied by reset, while short pipes that are still growing keep their data.
        for (input in inputs) {
            input.lock.withLock {
                if (!input.dirty) {
                    input.discard(timeIntervalToDiscard)
                } else if (input.flag) {
                    input.reset()
                }
            }
        }
        // Each output's extractor runs here, after trimming, and its callback is invoked on the
        // handler thread.
        mixes.map { outputMixes ->
            outputMixes.map { (output, mix) -> output.outputCallback(mix.value()) }
        }
        intervals.removeFirst()
        // The next interval begins at this one's end; its end is recomputed from the total frame
        // count since base, so truncation does not add up: three 1024-frame intervals at 48000 Hz
        // end 64,000,000 ns after base, not 3 × 21,333,333. The pending count drops by one per
        // pass after adding backfill, floored at 0.
        val nextFrameCount = state.mixedFrameCount + bufferFrames
        val nextState = MixerState(
            state.baseTimestampInNanos,
            state.intervalEndInNanos,
            frameCountToNanos(nextFrameCount) + state.baseTimestampInNanos,
            nextFrameCount,
            intervals,
            nextFirstBufferingOpt,
            Math.max(state.pendingIntervalCount + backfill.size - 1, 0),
            nextTotalCount
        )
        // Waits only when elapsed uptime, less the start delay, is within one interval of this
        // interval's start; delayMs is the interval's millisecond length minus the time this pass
        // took, e.g. 21 − 3 = 18 ms. When behind, or with nothing left to wait, it recurses at
        // once, which tailrec turns into a loop.
        if (uptimeMillis - startDelayMs - state.intervalStartInNanos / 1_000_000L < intervalMs) {
            val delayMs = timeIntervalToDiscard.endTimestampInNanos / 1_000_000L -
                    timeIntervalToDiscard.startTimestampInNanos / 1_000_000L +
                    uptimeMillis - SystemClock.uptimeMillis()
            if (delayMs > 0L) {
                postMix(delayMs) { mixLoop(nextState) }
                return
            }
        }
        mixLoop(nextState)
    }

    companion object {

        /**
         * Runs on the handler: rejects any pipe missing from this mixer's inputs or already
         * closed, otherwise appends a new MixOutput and emits it. A non-null match runs the map
         * block, which reports the error and returns from the posted task.
         */
        private fun createMixOn(
            pipes: Set<AudioPipe>,
            mixer: HandlerAudioMixer,
            outputCallback: (AudioData) -> Unit,
            emitter: SingleEmitter<AudioMix>
        ) {
            val pipeSet = pipes.toSet()
            val posted = mixer.postMix(0L) {
                pipeSet.firstOrNull { !(it is InputPipe && mixer.inputs.contains(it)) }.toOption().map {
                    emitter.onError(IllegalArgumentException("one of input pipes is not created by this mixer"))
                    return@postMix
                }
                pipeSet.firstOrNull { it.isClosed() }.toOption().map {
                    emitter.onError(IllegalArgumentException("one of input pipes is closed"))
                    return@postMix
                }
                @Suppress("UNCHECKED_CAST")
                val mix = mixer.MixOutput(pipeSet as Set<InputPipe>, outputCallback)
                mixer.outputs = mixer.outputs + mix
                emitter.onSuccess(mix)
            }
            // The handler refused the task, so the caller gets an error instead of waiting for a
            // task that never runs.
            if (!posted) {
                emitter.onError(IllegalStateException("handler is not running"))
            }
        }

        /**
         * The encoding check runs on the caller's thread; the exception thrown inside
         * Single.create reaches the caller through blockingGet. The pipe is added on the handler,
         * so mixLoop sees it from its next pass.
         */
        private fun createPipeOn(inputFormat: AudioFormat, mixer: HandlerAudioMixer, emitter: SingleEmitter<AudioPipe>) {
            when (inputFormat.encoding) {
                AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_FLOAT -> {
                    val posted = mixer.postMix(0L) {
                        val pipe = mixer.InputPipe(inputFormat)
                        mixer.inputs = mixer.inputs + pipe
                        emitter.onSuccess(pipe)
                    }
                    if (!posted) {
                        emitter.onError(IllegalStateException("handler is not running"))
                    }
                }

                else -> throw IllegalArgumentException("unsupported encoding")
            }
        }

        /**
         * Sets lock first so sends stop at once, then on the handler closes and forgets every
         * input and removes all queued token tasks, including the scheduled mixLoop. Completes
         * normally even when the handler no longer accepts tasks.
         */
        private fun releaseOn(mixer: HandlerAudioMixer, emitter: SingleEmitter<Unit>) {
            mixer.lock.set(true)
            val posted = mixer.postMix(0L) {
                for (input in mixer.inputs) {
                    input.close()
                }
                mixer.inputs = emptyList()
                mixer.handler.removeCallbacksAndMessages(mixer.token)
                emitter.onSuccess(Unit)
            }
            if (!posted) {
                emitter.onSuccess(Unit)
            }
        }

        /**
         * Like releaseOn but keeps inputs, so a later start resets them and mixes them again.
         */
        private fun stopOn(mixer: HandlerAudioMixer, emitter: SingleEmitter<Unit>) {
            mixer.lock.set(true)
            val posted = mixer.postMix(0L) {
                mixer.handler.removeCallbacksAndMessages(mixer.token)
                emitter.onSuccess(Unit)
            }
            if (!posted) {
                emitter.onSuccess(Unit)
            }
        }

        /**
         * Same validation as createMixOn, then replaces the output's pipe set.
         */
        private fun setInputPipesOn(
            pipes: Set<AudioPipe>,
            mixer: HandlerAudioMixer,
            mix: MixOutput,
            emitter: SingleEmitter<Unit>
        ) {
            val pipeSet = pipes.toSet()
            val posted = mixer.postMix(0L) {
                pipeSet.firstOrNull { !(it is InputPipe && mixer.inputs.contains(it)) }.toOption().map {
                    emitter.onError(IllegalArgumentException("one of input pipes is not created by the associated mixer"))
                    return@postMix
                }
                pipeSet.firstOrNull { it.isClosed() }.toOption().map {
                    emitter.onError(IllegalArgumentException("one of input pipes is closed"))
                    return@postMix
                }
                @Suppress("UNCHECKED_CAST")
                mix.inputPipes = pipeSet as Set<InputPipe>
                emitter.onSuccess(Unit)
            }
            if (!posted) {
                emitter.onError(IllegalStateException("handler is not running"))
            }
        }
    }

    /**
     * Each of these waits for a handler task, so they must not be called from the handler's own
     * thread.
     */
    override fun createMix(pipes: Set<AudioPipe>, outputCallback: (AudioData) -> Unit): AudioMix {
        return Single.create<AudioMix> { emitter -> createMixOn(pipes, this, outputCallback, emitter) }.blockingGet()
    }

    override fun createPipe(inputFormat: AudioFormat): AudioPipe {
        return Single.create<AudioPipe> { emitter -> createPipeOn(inputFormat, this, emitter) }.blockingGet()
    }

    override fun release() {
        Single.create<Unit> { emitter -> releaseOn(this, emitter) }.blockingSubscribe()
    }

    /**
     * The base time is System.nanoTime at the call and the first interval covers bufferFrames
     * frames from it; mixedFrameCount starts at bufferFrames, the frame position of that
     * interval's end. The first posted task empties every pipe before clearing lock, so stale data
     * is dropped before sends resume; the loop begins after startDelayMs.
     */
    override fun start() {
        val nanoTime = System.nanoTime()
        val intervalEnd = frameCountToNanos(bufferFrames.toLong()) + nanoTime
        val state = MixerState(
            nanoTime,
            nanoTime,
            intervalEnd,
            bufferFrames.toLong(),
            ArrayDeque<TimeInterval>(maxBufferedIntervals),
            none(),
            0,
            0
        )
        postMix(0L) {
            inputs.forEach { input -> input.reset() }
            lock.set(false)
        }
        postMix(startDelayMs, { mixLoop(state) })
        return
    }

    override fun stop() {
        Single.create<Unit> { emitter -> stopOn(this, emitter) }.blockingSubscribe()
    }

    /**
     * Values for one pass of mixLoop; each pass builds a new state but hands the same deque along.
     */
    internal class MixerState(
        val baseTimestampInNanos: Long,
        val intervalStartInNanos: Long,
        val intervalEndInNanos: Long,
        val mixedFrameCount: Long,
        val bufferedTimeIntervals: Deque<TimeInterval>,
        val firstBufferingOccurredTimestampInNanosOpt: Option<Long>,
        val pendingIntervalCount: Int,
        val totalBufferedIntervalCount: Int
    ) {
        /**
         * True while at least one backfilled interval is still pending, which suppresses output.
         */
        val isBuffering: Boolean = pendingIntervalCount >= 1
    }

}
