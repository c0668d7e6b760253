package com.navercorp.vtech.vodsdk.media

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Joins MP4 clips end to end into outputUri without re-encoding: the video and audio samples of each clip are
 * copied in order, each clip's timestamps shifted to start where the previous one ended. The clips must share
 * their track formats (the first clip's are written). concatVideo works on its own thread; the callbacks come on
 * the thread that called it (or the main thread when that has no looper): progress as the share of clips done
 * (1f = finished), an error, or a cancel.
 */
class Concatenator(private val outputUri: Uri) {
    private val inputs = mutableListOf<Uri>()
    private var processCallback: (Float) -> Unit = {}
    private var errorCallback: (Throwable) -> Unit = {}
    private var cancelCallback: () -> Unit = {}
    private val cancelled = AtomicBoolean(false)

    /** Adds the next clip; throws FileNotFoundException when it does not exist. */
    @Throws(FileNotFoundException::class)
    fun addInputClip(uri: Uri) {
        if (!PrismFileManager.exists(uri)) throw FileNotFoundException("clip not found: $uri")
        inputs += uri
    }

    fun setProcessCallback(callback: (Float) -> Unit) {
        processCallback = callback
    }

    fun setErrorCallback(callback: (Throwable) -> Unit) {
        errorCallback = callback
    }

    fun setCancelCallback(callback: () -> Unit) {
        cancelCallback = callback
    }

    /** Stops the work after the sample being copied; the cancel callback follows. */
    fun cancel() {
        cancelled.set(true)
    }

    fun concatVideo() {
        check(inputs.isNotEmpty()) { "no input clip" }
        cancelled.set(false)
        val callback = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        val clips = inputs.toList()
        thread(name = "Concatenator") {
            try {
                if (concat(clips, callback)) callback.post { processCallback(1f) }
                else callback.post { cancelCallback() }
            } catch (t: Throwable) {
                callback.post { errorCallback(t) }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun concat(clips: List<Uri>, callback: Handler): Boolean {
        PrismFileManager.openParcelFileDescriptor(outputUri, "rw").use { outFd ->
            val muxer = MediaMuxer(outFd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val muxerTracks = mutableMapOf<String, Int>()
            var started = false
            var offsetUs = 0L
            val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
            val info = MediaCodec.BufferInfo()
            try {
                clips.forEachIndexed { index, clip ->
                    val extractor = MediaExtractor()
                    try {
                        PrismFileManager.openParcelFileDescriptor(clip, "r").use { inFd ->
                            extractor.setDataSource(inFd.fileDescriptor)
                            // Input track -> muxer track, for the first video and the first audio track.
                            val trackMap = mutableMapOf<Int, Int>()
                            val kindsTaken = mutableSetOf<String>()
                            for (i in 0 until extractor.trackCount) {
                                val format = extractor.getTrackFormat(i)
                                val kind = format.getString(MediaFormat.KEY_MIME)?.substringBefore('/') ?: continue
                                if (kind != "video" && kind != "audio" || kind in kindsTaken) continue
                                // Tracks come from the first clip; a later clip's extra kind of track is left out.
                                val muxerTrack = muxerTracks[kind]
                                    ?: if (!started) muxer.addTrack(format).also { muxerTracks[kind] = it } else continue
                                extractor.selectTrack(i)
                                trackMap[i] = muxerTrack
                                kindsTaken += kind
                            }
                            if (!started) {
                                muxer.start()
                                started = true
                            }
                            var lastUs = offsetUs
                            while (true) {
                                if (cancelled.get()) return false
                                val track = extractor.sampleTrackIndex
                                if (track < 0) break
                                info.size = extractor.readSampleData(buffer, 0)
                                if (info.size < 0) break
                                info.offset = 0
                                info.presentationTimeUs = offsetUs + extractor.sampleTime
                                info.flags = extractor.sampleFlags
                                trackMap[track]?.let { muxer.writeSampleData(it, buffer, info) }
                                lastUs = maxOf(lastUs, info.presentationTimeUs)
                                extractor.advance()
                            }
                            offsetUs = lastUs + 1
                        }
                    } finally {
                        extractor.release()
                    }
                    val progress = (index + 1).toFloat() / clips.size
                    if (progress < 1f) callback.post { processCallback(progress) }
                }
            } finally {
                if (started) muxer.stop()
                muxer.release()
            }
        }
        return true
    }
}
