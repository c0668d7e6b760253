package com.navercorp.vtech.broadcast.record.audio

import android.os.Looper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.log10

@ExperimentalAudioLevelMeter
class FullScaleMeter private constructor(
    private val channelCount: Int,
    periodTimespan: Long,
    periodUnit: TimeUnit,
    private val lowerBoundInDbfs: Float,
    private val callbackScheduler: Scheduler,
    private val callback: (List<Float>) -> Unit
) {
    var isEnabled: Boolean = false
        set(value) {
            check(!isReleased) { "This meter object has been released" }
            // Repeating the same value must not subscribe a second time.
            if (field == value) return
            if (value) {
                subscribeStats()
            } else {
                meterDisposable?.dispose()
                meterDisposable = null
            }
            field = value
        }

    private var meterDisposable: Disposable? = null
    /**
     * Starting levels for computeLevels hold one floor value per channel.
     */
    private val lastLevels: MutableList<Float> = ArrayList<Float>(channelCount).apply {
        repeat(channelCount) {
            add(lowerBoundInDbfs)
        }
    }

    init {
        require(channelCount > 0) { "channelCount should be a positive integer" }
        require(periodTimespan > 0) { "periodTimespan should be a positive integer" }
        require(lowerBoundInDbfs < 0) { "lower bound must be less than zero" }
    }

    /**
     * Serialized so that enqueueInput and release can call onNext and onComplete from different
     * threads.
     */
    private val statsSubject = PublishSubject.create<Stats>().toSerialized()
    /**
     * Stats are grouped per period. An empty group passes lastLevels through computeLevels
     * unchanged.
     */
    private val bufferedStats: Observable<List<Stats>> =
        statsSubject.buffer(periodTimespan, periodUnit)

    val isReleased: Boolean
        get() = statsSubject.hasComplete()

    private fun subscribeStats() {
        meterDisposable = bufferedStats
            .observeOn(Schedulers.computation())
            .scan(lastLevels, this::computeLevels)
            .observeOn(callbackScheduler)
            .subscribe(callback)
    }

    private fun computeLevels(lastLevels: List<Float>, statsList: List<Stats>): List<Float> =
        statsList
            .map { stats ->
                // 3.0517578e-5 = 1 / 32768
                val normalized = stats.peaks.map { p -> p * 3.0517578e-5f }
                // Peaks are scaled by 1/32768 to 0..1 and clamped to the floor and 0 dBFS. A peak
                // of 16384 gives 0.5, which is about -6.02 dBFS. A peak of 32768 (from -32768)
                // gives 0. A peak of 0 takes the floor directly, since log10(0) is not finite.
                val dbfs = normalized.map { n ->
                    if (n > 0f) (20f * log10(n))
                        .coerceAtMost(0f)
                        .coerceAtLeast(lowerBoundInDbfs)
                    else lowerBoundInDbfs
                }
                stats.durationInNanos to dbfs
            }.fold(lastLevels) { levels, (duration, dbfs) ->
                // previous levels fall by 60 dB per second
                val decay = ((duration * 60f) / 1_000_000_000f)
                // Each level falls by the decay but never below the new peak. Every new value is
                // at least the floor, so levels never drop below it. A 10 ms chunk lowers a level
                // by 0.6 dB.
                levels
                    .zip(dbfs) { old, new -> (old - decay).coerceAtLeast(new) }
            }

    fun enqueueInput(data: ByteBuffer, durationInNanos: Long) {
        check(!isReleased) { "This meter object has been released" }
        require(durationInNanos >= 0) { "Negative duration value" }
        // Input arriving while disabled is dropped, not queued.
        if (!isEnabled) return

        // asShortBuffer makes a view using data's byte order, starting at its position. The
        // position of data is left unchanged, and an odd trailing byte is ignored.
        val shorts = ShortArray(data.asShortBuffer().remaining())
            .apply { data.asShortBuffer().get(this) }

        // per-channel peak of the absolute sample values
        val peaks = shorts.asSequence()
            .map { abs(it.toInt()) }
            .chunked(channelCount)
            .reduceOrNull { acc, samples ->
                acc.zip(samples) { accSample, sample ->
                    accSample.coerceAtLeast(sample)
                }
            }

        // An empty buffer yields no peaks, so nothing is emitted.
        if (peaks != null) {
            statsSubject.onNext(Stats(durationInNanos, peaks))
        }
    }

    fun enqueueInput(input: AudioData) {
        enqueueInput(input.data, input.durationInNanos)
    }

    /**
     * Enqueues an input to the meter with the given sample rate.
     * This function expects one or more PCM audio samples with [channelCount] channels
     * using 16 bit encoding (signed) per channel per sample.
     * The endianness is important because this function accesses [data] internally
     * as an [ByteBuffer.asShortBuffer]. In an audio sample, each channel is aligned
     * in channel order continuously. e.g. If [channelCount] is 2, the audio sample
     * is constructed in the following order: `L R L R ... L R` where `L` is a
     * single 16-bit sample for the left channel and `R` for the right channel.
     * The remaining size of [data] should be a multiple of (`channelCount × 2`).
     *
     * @param data The given audio data.
     * @param sampleRate The sample rate of the audio data.
     */
    fun enqueueInputWithSampleRate(data: ByteBuffer, sampleRate: Int) {
        require(sampleRate > 0) { "Non-positive sample rate value" }
        val sampleCount = data.remaining() / (channelCount * 2) // 2 = Short.SIZE_BYTES
        // The multiplication is done in Long before dividing to keep precision. For example, 1920
        // bytes of stereo audio is 480 frames, which at 48000 Hz gives 10,000,000 ns.
        val durationInNanos = 1_000_000_000L * sampleCount / sampleRate
        enqueueInput(data, durationInNanos)
    }

    fun release() {
        // Repeated calls do nothing after the first.
        if (!isReleased) {
            statsSubject.onComplete()
            meterDisposable?.dispose()
            meterDisposable = null
        }
    }

    private data class Stats(
        val durationInNanos: Long,
        val peaks: List<Int>
    )

    companion object {
        /**
         * This period of 33333 µs gives about 30 callbacks per second.
         */
        const val DEFAULT_PERIOD_TIMESPAN = 33333L
        val DEFAULT_PERIOD_UNIT = TimeUnit.MICROSECONDS
        const val DEFAULT_LOWER_BOUND_IN_DBFS = -60f

        fun createWithExecutor(
            channelCount: Int,
            callbackExecutor: Executor,
            periodTimespan: Long = DEFAULT_PERIOD_TIMESPAN,
            periodUnit: TimeUnit = DEFAULT_PERIOD_UNIT,
            lowerBoundInDbfs: Float = DEFAULT_LOWER_BOUND_IN_DBFS,
            callback: (List<Float>) -> Unit,
        ): FullScaleMeter = FullScaleMeter(
            channelCount,
            periodTimespan,
            periodUnit,
            lowerBoundInDbfs,
            Schedulers.from(callbackExecutor),
            callback
        )

        fun createWithLooper(
            channelCount: Int,
            callbackLooper: Looper,
            periodTimespan: Long = DEFAULT_PERIOD_TIMESPAN,
            periodUnit: TimeUnit = DEFAULT_PERIOD_UNIT,
            lowerBoundInDbfs: Float = DEFAULT_LOWER_BOUND_IN_DBFS,
            callback: (List<Float>) -> Unit,
        ): FullScaleMeter = FullScaleMeter(
            channelCount,
            periodTimespan,
            periodUnit,
            lowerBoundInDbfs,
            AndroidSchedulers.from(callbackLooper),
            callback
        )

        fun createWithMainThread(
            channelCount: Int,
            periodTimespan: Long = DEFAULT_PERIOD_TIMESPAN,
            periodUnit: TimeUnit = DEFAULT_PERIOD_UNIT,
            lowerBoundInDbfs: Float = DEFAULT_LOWER_BOUND_IN_DBFS,
            callback: (List<Float>) -> Unit,
        ): FullScaleMeter = FullScaleMeter(
            channelCount,
            periodTimespan,
            periodUnit,
            lowerBoundInDbfs,
            AndroidSchedulers.mainThread(),
            callback
        )
    }
}
