/*
 * Records encoded video and audio samples into a container file through FFmpegMuxer, running each
 * muxer operation on a single-thread executor. Public calls validate their arguments on the caller
 * thread and publish a WriterCommand to a subject observed on that executor, where dispatchCommand
 * routes it. stop and release then block until the worker answers. The worker drives a state
 * machine: the first added track moves INIT to WAITING, the second starts the muxer (MUXING), then
 * come STOP and RELEASED. Samples wait in SampleQueue until muxing starts and are then written in
 * arrival order. A FatalMuxerFailure aborts the writer and deletes the output file.
 */
package com.navercorp.vtech.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.util.Log

import androidx.annotation.WorkerThread

import arrow.core.Option
import arrow.core.Some
import arrow.core.none

import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.ktlib.ifPresent
import com.navercorp.vtech.livesdk.core.CodecConfigUtil

import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

import org.welnorel.FFmpegMuxer

/**
 * 스트리밍 데이터를 컨테이너 형태로 먹싱하여 기록
 *
 * example)
 * ```
 *
 * val writer = MediaWriter(uri, freeSpace)
 *
 * writer.setVideoFormat(videoFormat, ::onA)
 * writer.setAudioFormat(audioFormat, ::onB)
 *
 * for(s in stream) {
 *     writer.writeVideoDataAsync(videoByteBuffer, videoInfo, ::OnC)
 *     writer.writeAudioDataAsync(audioByteBuffer, audioInfo, ::OnD)
 * }
 *
 * writer.stop()
 * writer.release()
 *
 * ```
 *
 * @param[uri] 파일 경로
 * @param[minFreeSpace] 기록을 계속하기 위한 최소 여유 공간
 * @param[handler] 콜백을 호출할 핸들러, null이면 그 자리에서 바로 호출
 *
 */
class MediaWriter @Throws(IOException::class) constructor(
    private val uri: Uri,
    private val minFreeSpace: Long,
    private val handler: Handler? = null,
) {
    private val muxer: FFmpegMuxer
    /**
     * Carries every request from caller threads to the worker.
     */
    private val commandSubject: io.reactivex.rxjava3.subjects.Subject<WriterCommand>
    /**
     * A single thread, so commands run one at a time in the order they were published.
     */
    private val executor: ExecutorService
    private val sampleQueue: SampleQueue
    /**
     * Stays -1 until registerFormat stores the index returned by muxer.addTrack. A non-negative
     * value marks that kind of track as registered.
     */
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1
    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    @Volatile
    private var state: Int = INIT

    /**
     * Sum of BufferInfo.size over the samples the muxer accepted. It drives the storage check.
     */
    @Volatile
    private var bytesWritten: Long = 0
    /**
     * bytesWritten in whole MB as it stood before the latest accepted write.
     */
    @Volatile
    private var lastWrittenMb: Long = 0
    /**
     * Source of Item.index. It is incremented once per sample command that reaches the worker, so
     * indices start at 1.
     */
    @Volatile
    private var sampleCount = 0
    init {
        // Opens the destination in "wt" (write, truncate) mode and closes it at once, so a failure
        // to open surfaces as the constructor's IOException before the muxer or thread exist.
        PrismFileManager.openParcelFileDescriptor(uri, "wt").close()
        muxer = FFmpegMuxer(uri, 0)
        commandSubject = io.reactivex.rxjava3.subjects.PublishSubject.create()
        executor = Executors.newSingleThreadExecutor()
        sampleQueue = SampleQueue()
        // Runs last, after every field it uses has been assigned.
        subscribeEvents()
    }

    /**
     * muxer 설정을 위한 이벤트 처리
     */
    private fun subscribeEvents() {
        // Commands hop onto the executor here. dispatchCommand catches failures in its body, so
        // this handler only sees what escapes its failure handling.
        disposables.add(
            commandSubject
                .observeOn(Schedulers.from(executor))
                .subscribe(::dispatchCommand) { e ->
                    Log.e(TAG, "event subscription has terminated with a error : ${e.message}")
                    abort(uri)
                }
        )
        // There is no observeOn here, so enqueueSample runs synchronously on whichever thread
        // calls flush. In this class that is the worker.
        disposables.add(
            sampleQueue.subject.subscribe(::enqueueSample) { e ->
                Log.e(TAG, "buffer subscription has terminated with a error : ${e.message}")
                abort(uri)
            }
        )
    }

    /**
     * Runs a success callback inline on the calling thread (the worker) when no handler was given,
     * and posts it to the handler otherwise. A null callback is skipped.
     */
    private fun dispatchCallback(function: (() -> Unit)?, handler: Handler?) {
        function ?: return
        if (handler == null) {
            function()
        } else {
            handler.post {
                function()
            }
        }
    }
    /**
     * Same routing as dispatchCallback, for failure callbacks, passing the reason through.
     */
    private fun dispatchError(function: ((ErrorReason) -> Unit)?, reason: ErrorReason, handler: Handler?) {
        function ?: return
        if (handler == null) {
            function(reason)
        } else {
            handler.post {
                function(reason)
            }
        }
    }

    /**
     * 지정된 {@link MediaFormat}을 사용하여 미디어 파일의 비디오 트랙을 지정합니다.
     *
     * @param[videoFormat] 지정하고자 하는 비디오 {@link MediaFormat}
     *
     * @throws IllegalArgumentException 들어온 비디오 {@link MediaFormat}이 문제가 있는경우
     * @throws IllegalStateException 이미 stop 또는 release된 경우
     */
    fun setVideoFormat(videoFormat: MediaFormat, onSuccess: (() -> Unit)? = null, onFailure: ((ErrorReason) -> Unit)? = null) {
        // Validation throws synchronously on the caller thread, so a bad format never reaches the
        // worker.
        val mime = CodecConfigUtil.getMimeType(videoFormat) ?: throw IllegalArgumentException("not found mime")
        require(mime.startsWith("video")) { "unsupported video format. $mime" }
        require(videoFormat.containsKey("csd-0")) { "csd-0 not found " }
        // Read only after containsKey confirmed the key; the buffer's limit must be positive.
        require(videoFormat.getByteBuffer("csd-0")!!.limit() > 0) { "csd-0 buffer is empty" }
        require(videoFormat.getInteger(MediaFormat.KEY_WIDTH) > 0) { "width is negative" }
        require(videoFormat.getInteger(MediaFormat.KEY_HEIGHT) > 0) { "height is negative" }
        // state is read without waiting for the worker, so a command can still arrive after a
        // stop. dispatchCommand and addTrack check the state again on the worker.
        check(state != STOP && state != RELEASED) { "writer is already stopped" }
        // The callbacks are wrapped so the worker reports through dispatchCallback/dispatchError
        // and the handler given at construction.
        commandSubject.onNext(
            WriterCommand.AddTrackCommand(
                videoFormat,
                { dispatchCallback(onSuccess, handler) },
                { reason -> dispatchError(onFailure, reason, handler) }
            )
        )
    }

    /**
     * 지정된 {@link MediaFormat}을 사용하여 미디어 파일의 오디오 트랙을 지정합니다.
     *
     * @param[audioFormat] 설정하고자 하는 오디오 {@link MediaFormat}
     *
     * @throws IllegalArgumentException 들어온 오디오 {@link MediaFormat}이 문제가 있는경우
     * @throws IllegalStateException 이미 stop 또는 release된 경우
     */
    fun setAudioFormat(audioFormat: MediaFormat, onSuccess: (() -> Unit)? = null, onFailure: ((ErrorReason) -> Unit)? = null) {
        val mime = CodecConfigUtil.getMimeType(audioFormat) ?: throw IllegalArgumentException("not found mime")
        require(mime.startsWith("audio")) { "unsupported audio format. $mime" }
        require(audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) > 0) { "sample-rate is negative" }
        require(audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) > 0) { "channel count is negative" }
        check(state != STOP && state != RELEASED) { "writer is already stopped" }
        commandSubject.onNext(
            WriterCommand.AddTrackCommand(
                audioFormat,
                { dispatchCallback(onSuccess, handler) },
                { reason -> dispatchError(onFailure, reason, handler) }
            )
        )
    }

    /**
     * Adds the format as a muxer track and records its index by kind. A second format of the same
     * kind fails its check, and addTrack turns that into a FatalMuxerFailure that aborts the
     * writer.
     */
    @WorkerThread
    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    private fun registerFormat(format: MediaFormat) {
        val mime = CodecConfigUtil.getMimeType(format) ?: throw IllegalArgumentException("not found mime")
        if (mime.startsWith("video")) {
            check(videoTrackIndex < 0) { "videoFormat is already initialized" }
            // For HEVC, CodecConfigUtil.getCsdBuffers splits the codec config into three buffers,
            // which are written back as csd-0, csd-1 and csd-2 before the track is added. This
            // modifies the caller's MediaFormat object.
            if (mime == MediaFormat.MIMETYPE_VIDEO_HEVC) {
                val (buffer0, buffer1, buffer2) = CodecConfigUtil.getCsdBuffers(format)
                format.setByteBuffer("csd-0", buffer0)
                format.setByteBuffer("csd-1", buffer1)
                format.setByteBuffer("csd-2", buffer2)
            }
            videoTrackIndex = muxer.addTrack(format)
        }
        if (mime.startsWith("audio")) {
            check(audioTrackIndex < 0) { "audioFormat is already initialized" }
            audioTrackIndex = muxer.addTrack(format)
        }
    }


    /**
     * 비디오 샘플을 비동기로 기록합니다. 먹싱이 시작되기 전에 들어온 샘플은 큐에 쌓였다가 시작 후 기록됩니다.
     * @param byteBuf {@link ByteBuffer}
     * @param info {@link android.media.MediaCodec.BufferInfo}
     * @throws IllegalArgumentException 버퍼 크기나 pts가 음수인 경우
     * @throws IllegalStateException 이미 stop 또는 release된 경우
     */
    fun writeVideoDataAsync(
        byteBuf: ByteBuffer,
        info: MediaCodec.BufferInfo,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorReason) -> Unit)? = null
    ) {
        // Only size and pts are validated. The ByteBuffer is stored by reference in the command,
        // so its contents are read later on the worker, when the sample is written.
        require(info.size >= 0) { "buffer size cannot be negative" }
        require(info.presentationTimeUs >= 0) { "pts cannot be negative" }
        check(state != STOP && state != RELEASED) { "writer is already stopped" }
        // true marks the command as video, which selects videoTrackIndex in writeSampleData.
        commandSubject.onNext(
            WriterCommand.WriteSampleCommand(
                byteBuf,
                info,
                true,
                { dispatchCallback(onSuccess, handler) },
                { reason -> dispatchError(onFailure, reason, handler) }
            )
        )
    }

    /**
     * 오디오 샘플을 비동기로 기록합니다. 먹싱이 시작되기 전에 들어온 샘플은 큐에 쌓였다가 시작 후 기록됩니다.
     * @param byteBuf {@link ByteBuffer}
     * @param info {@link android.media.MediaCodec.BufferInfo}
     * @throws IllegalArgumentException 버퍼 크기나 pts가 음수인 경우
     * @throws IllegalStateException 이미 stop 또는 release된 경우
     */
    fun writeAudioDataAsync(
        byteBuf: ByteBuffer,
        info: MediaCodec.BufferInfo,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorReason) -> Unit)? = null
    ) {
        require(info.size >= 0) { "buffer size cannot be negative" }
        require(info.presentationTimeUs >= 0) { "pts cannot be negative" }
        check(state != STOP && state != RELEASED) { "writer is already stopped" }
        // false selects audioTrackIndex in writeSampleData.
        commandSubject.onNext(
            WriterCommand.WriteSampleCommand(
                byteBuf,
                info,
                false,
                {  dispatchCallback(onSuccess, handler) },
                { reason -> dispatchError(onFailure, reason, handler) }
            )
        )
    }

    /**
     * Writes one queued sample to its track and counts its bytes. Running low on storage is fatal:
     * the writer aborts and the file is deleted. A failing muxer write is recoverable: only this
     * sample's onFailure runs, and later samples are still attempted.
     */
    @WorkerThread
    @Throws(IOException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    private fun writeSampleData(item: Item) {
        // 기록량이 새로운 MB 단위를 넘을 때만 남은 공간을 확인
        if (bytesWritten / MB > lastWrittenMb && PrismFileManager.getFreeSpace(uri) <= minFreeSpace) {
            Log.w(TAG, "Device has not enough storage")
            throw FatalMuxerFailure(ErrorReason.NotEnoughStorageError(IOException("Device has not enough storage")),
            item.onFailure)
        }
        val trackIndex = when (item.isVideo) {
            true -> videoTrackIndex
            false -> audioTrackIndex
        }
        try {
            muxer.writeSampleData(trackIndex, item.byteBuffer, item.bufferInfo)
        } catch (e: Exception) {
            throw RecoverableMuxerFailure(ErrorReason.MuxWriteError(e), item.onFailure)
        }
        // Takes the MB count before this sample is added, so the check above fires on the first
        // write after a boundary is crossed. Example: two 600 KB writes leave bytesWritten at
        // 1,228,800 and lastWrittenMb at 0. The third write sees 1 > 0, queries free space, then
        // sets lastWrittenMb to 1.
        lastWrittenMb = bytesWritten / MB
        bytesWritten += item.bufferInfo.size.toLong()
        // Reached only after the muxer accepted the sample.
        item.onSuccess()
    }

    /**
     *
     * 리소스를 정리합니다.
     */
    fun release() {
        // Blocks the caller until the worker has handled a ReleaseCommand, then disposes both
        // subscriptions and shuts the executor down. A release failure is logged, not thrown.
        Log.d(TAG, "release")
        // Already released by an earlier release or by abort, both of which shut the executor
        // down. No command is sent, and only the subscriptions are disposed.
        if (state == RELEASED) {
            disposables.dispose()
            return
        }
        // Receives none on success or Some(reason) on failure; ErrorReason being a Throwable lets
        // it fit the Option. These callbacks bypass the handler and run directly on the worker.
        val latch = LinkedBlockingQueue<Option<Throwable>>()
        commandSubject.onNext(WriterCommand.ReleaseCommand({
            latch.add(none())
        }, { reason ->
            latch.add(Some(reason))
        }))
        // take() waits here for the worker's answer.
        latch.take().ifPresent { cause ->
            Log.e(TAG, cause.message, cause)
        }
        disposables.dispose()
        executor.shutdown()
    }

    /**
     *
     * 녹화 종료를 요청합니다.
     */
    @Throws(InterruptedException::class)
    fun stop() {
        // Blocks until the worker handles a StopCommand. Any failure, including a stop before both
        // tracks were added, is rethrown as an IllegalStateException wrapping the ErrorReason.
        Log.d(TAG, "stopWriting")
        if (state == STOP || state == RELEASED) {
            // stop이 중복 호출되는 경우를 ignore
            return
        }
        val resQueue = LinkedBlockingQueue<Option<Throwable>>()
        commandSubject.onNext(WriterCommand.StopCommand({ resQueue.add(none()) }) { reason ->
            resQueue.add(Some(reason))
        })
        resQueue.take().ifPresent {
            throw IllegalStateException(it)
        }
    }

    /**
     * Muxer 상태변경을 위한 Command 리스트
     */
    sealed class WriterCommand(val onSuccess: () -> Unit, val onFailure: (ErrorReason) -> Unit) {
        /**
         * Sent once per setVideoFormat or setAudioFormat call. Muxing starts only after two have
         * succeeded.
         */
        class AddTrackCommand(val mediaFormat: MediaFormat, onSuccess: () -> Unit, onFailure: (ErrorReason) -> Unit): WriterCommand(onSuccess, onFailure)
        class WriteSampleCommand(val byteBuf: ByteBuffer, val info: MediaCodec.BufferInfo, val isVideo: Boolean, onSuccess: () -> Unit, onFailure: (ErrorReason) -> Unit): WriterCommand(onSuccess, onFailure)
        class StopCommand(onSuccess: () -> Unit, onFailure: (ErrorReason) -> Unit): WriterCommand(onSuccess, onFailure)
        class ReleaseCommand(onSuccess: () -> Unit, onFailure: (ErrorReason) -> Unit): WriterCommand(onSuccess, onFailure)
    }

    /**
     * A sample as held in SampleQueue: the command's fields plus index, its position among sample
     * commands in arrival order.
     */
    data class Item(
        val isVideo: Boolean,
        val byteBuffer: ByteBuffer,
        val bufferInfo: MediaCodec.BufferInfo,
        val index: Int,
        val onSuccess: () -> Unit,
        val onFailure: (ErrorReason) -> Unit,
    )

    /**
     * Extends Throwable, so a reason can be logged, wrapped by stop in an IllegalStateException,
     * or stored in release's Option<Throwable>.
     */
    sealed class ErrorReason(e: Throwable): Throwable(e) {
        class NotEnoughStorageError(e: Throwable): ErrorReason(e)
        class NotInitializeError(e: Throwable): ErrorReason(e)
        class AlreadyReleasedError(e: Throwable): ErrorReason(e)
        class MuxAddTrackError(e: Throwable): ErrorReason(e)
        class MuxStartError(e: Throwable): ErrorReason(e)
        class MuxWriteError(e: Throwable): ErrorReason(e)
        class MuxStopError(e: Throwable): ErrorReason(e)
        class MuxReleaseError(e: Throwable): ErrorReason(e)
    }

    /**
     * Thrown inside worker methods and caught by dispatchCommand or enqueueSample, which pass
     * errorReason to onFailure before deciding whether to abort.
     */
    abstract class MuxerFailure(val errorReason: ErrorReason, val onFailure: (ErrorReason) -> Unit):
        RuntimeException()

    /**
     * After the callback, this triggers abort: the file is deleted, the muxer released and the
     * writer marked RELEASED.
     */
    class FatalMuxerFailure(errorReason: ErrorReason, onFailure: (ErrorReason) -> Unit): MuxerFailure(errorReason, onFailure)
    /**
     * Only the failing command's callback is notified, and the writer keeps its state.
     */
    class RecoverableMuxerFailure(errorReason: ErrorReason, onFailure: (ErrorReason) -> Unit): MuxerFailure(errorReason, onFailure)

    /**
     * Holds samples until the muxer runs, then forwards them one by one to subject, whose
     * subscriber writes them.
     */
    private class SampleQueue {
        var queue: ConcurrentLinkedQueue<Item> = ConcurrentLinkedQueue()
        val subject = io.reactivex.rxjava3.subjects.PublishSubject.create<Item>().toSerialized()
        /**
         * Starts true, so samples only accumulate until the first flush. It is set back to true
         * after stop, release and abort.
         */
        @Volatile
        var stopped = true
        /**
         * Checked by enqueueSampleCommand so that it does not start a flush while one is already
         * running.
         */
        var flushing = false

        // Not thread safe, execute on same thread
        fun flush() {
            // Clearing stopped here opens the queue. After the flush from addTrack, each new
            // sample is drained as it arrives.
            stopped = false
            flushing = true
            // A fatal write aborts from inside this loop. abort runs its own flush and then sets
            // stopped, so this outer loop exits after abort returns.
            while (!stopped && !queue.isEmpty()) {
                subject.onNext(queue.poll() ?: break)
            }
            flushing = false
        }
    }

    /**
     * Subscriber of SampleQueue.subject. It writes the sample while the writer is running;
     * otherwise it fails the sample with AlreadyReleasedError. Samples still queued at stop,
     * release or abort get their onFailure this way.
     */
    @WorkerThread
    private fun enqueueSample(item: Item) {
        runCatching {
            // The check's message lambda throws the failure itself, so a false condition raises
            // RecoverableMuxerFailure rather than IllegalStateException. The same pattern recurs
            // below.
            check(state != STOP && state != RELEASED) {
                throw RecoverableMuxerFailure(ErrorReason.AlreadyReleasedError(IllegalStateException("muxer is already stopped")), item.onFailure)
            }
            writeSampleData(item)
        }.onFailure { e ->
            Log.w(TAG, "error in muxer (bufferObservable) :", e)
            if (e is MuxerFailure) {
                e.onFailure(e.errorReason)
            }
            // The only fatal failure writeSampleData throws is the storage check, which aborts the
            // writer.
            if (e is FatalMuxerFailure) {
                abort(uri)
            }
        }
    }

    /**
     * Numbers the sample, queues it, and drains the queue when it is open. Before the second track
     * is added, stopped is still true, so samples pile up. A sample command arriving after STOP
     * fails with MuxStartError.
     */
    @WorkerThread
    private fun enqueueSampleCommand(command: WriterCommand.WriteSampleCommand) {
        check(state != STOP && state != RELEASED) {
            throw RecoverableMuxerFailure(ErrorReason.MuxStartError(IllegalStateException("muxer is not started yet")), command.onFailure)
        }
        val sample = Item(command.isVideo, command.byteBuf, command.info, ++sampleCount, command.onSuccess, command.onFailure)
        sampleQueue.queue.add(sample)
        if (!sampleQueue.stopped && !sampleQueue.flushing) {
            sampleQueue.flush()
        }
    }

    /**
     * Tears the writer down after a fatal failure or a subscription error. The output file is
     * deleted, the muxer is stopped if muxing and released if not already, and pending samples are
     * failed by the flush. Once state is RELEASED, the public methods return early or throw
     * instead of sending commands to the shut-down executor.
     */
    @WorkerThread
    private fun abort(uri: Uri) {
        PrismFileManager.delete(uri)
        // A failing muxer.stop is only logged, so release and cleanup still happen.
        if (state == MUXING) {
            runCatching {
                muxer.stop()
            }.onFailure {
                Log.e(TAG, it.message, it)
            }
        }
        if (state != RELEASED) {
            muxer.release()
        }
        state = RELEASED
        // Runs after state became RELEASED, so every pending sample hits enqueueSample's check and
        // fails.
        sampleQueue.flush()
        sampleQueue.stopped = true
        sampleQueue.queue.clear()
        executor.shutdown()
    }

    /**
     * Releases the muxer from any state except RELEASED, and a failure is fatal. Samples still
     * queued are failed by the flush before the queue is closed and cleared.
     */
    @WorkerThread
    private fun releaseMuxer(command: WriterCommand.ReleaseCommand) {
        if (state == RELEASED) {
            throw RecoverableMuxerFailure(ErrorReason.MuxReleaseError(IllegalStateException("muxer already released")), command.onFailure)
        }
        runCatching {
            muxer.release()
        }.onFailure {
            throw FatalMuxerFailure(ErrorReason.MuxReleaseError(it), command.onFailure)
        }
        state = RELEASED
        sampleQueue.flush()
        sampleQueue.stopped = true
        sampleQueue.queue.clear()
        command.onSuccess()
    }

    /**
     * Allowed only from MUXING. Stopping earlier is a recoverable NotInitializeError, which stop()
     * rethrows, and a failing muxer.stop is fatal.
     */
    @WorkerThread
    private fun stopMuxer(command: WriterCommand.StopCommand) {
        check(state == MUXING) {
            throw RecoverableMuxerFailure(ErrorReason.NotInitializeError(IllegalStateException("muxer is not started yet")), command.onFailure)
        }
        runCatching {
            muxer.stop()
        }.onFailure {
            throw FatalMuxerFailure(ErrorReason.MuxStopError(it), command.onFailure)
        }
        // STOP is set before the flush, so remaining samples are failed rather than written.
        state = STOP
        sampleQueue.flush()
        sampleQueue.stopped = true
        command.onSuccess()
    }


    /**
     * Single entry point on the worker. It rejects every command once RELEASED, routes the rest,
     * and turns a MuxerFailure into its callback, aborting on fatal ones. Any other throwable is
     * only logged.
     */
    @WorkerThread
    private fun dispatchCommand(command: WriterCommand) {
        runCatching {
            check(state != RELEASED) {
                throw RecoverableMuxerFailure(ErrorReason.AlreadyReleasedError(IllegalStateException("muxer is already stopped")), command.onFailure)
            }
            when (command) {
                is WriterCommand.ReleaseCommand -> releaseMuxer(command)
                is WriterCommand.AddTrackCommand -> addTrack(command)
                is WriterCommand.WriteSampleCommand -> enqueueSampleCommand(command)
                is WriterCommand.StopCommand -> stopMuxer(command)
            }
        }.onFailure { e ->
            Log.w(TAG, "error in muxer :", e)
            // The callback runs before abort, so a caller blocked in stop or release receives the
            // reason first.
            if (e is MuxerFailure) {
                e.onFailure(e.errorReason)
            }
            if (e is FatalMuxerFailure) {
                abort(uri)
            }
        }
    }

    /**
     * The first call registers its track and moves INIT to WAITING. The second registers its
     * track, starts the muxer, enters MUXING and flushes the samples queued so far. A failure in
     * registering or starting is fatal.
     */
    @WorkerThread
    private fun addTrack(command: WriterCommand.AddTrackCommand) {
        check(state == INIT || state == WAITING) {
            throw RecoverableMuxerFailure(ErrorReason.MuxAddTrackError(IllegalStateException("muxer is already running")), command.onFailure)
        }
        runCatching {
            // Prepare track
            registerFormat(command.mediaFormat)
        }.onFailure {
            throw FatalMuxerFailure(ErrorReason.MuxAddTrackError(it), command.onFailure)
        }
        // Tested before the INIT branch so one call never advances two states; in the other order,
        // the first track would already start the muxer.
        if (state == WAITING) {
            Log.d(TAG, "start mux")
            runCatching {
                // Start Mux
                muxer.start()
            }.onFailure {
                throw FatalMuxerFailure(ErrorReason.MuxStartError(it), command.onFailure)
            }
            state = MUXING
            sampleQueue.flush()
        }
        if (state == INIT) {
            state = WAITING
        }
        command.onSuccess()
    }



    companion object {
        private const val TAG = "MediaWriter"
        /**
         * 1,048,576 bytes, the unit of the storage check.
         */
        private const val MB = 1024 * 1024L
        /**
         * Writer states, in lifecycle order; the code compares them only for equality.
         */
        private const val INIT = 1
        private const val WAITING = 2
        private const val MUXING = 3
        private const val STOP = 4
        private const val RELEASED = 5


    }

}
