/*
 * Stand-in for the native FFmpeg libraries (libffmpeg-jni.so with libavformat / libavcodec / libavutil) behind
 * org.welnorel.FFmpegMuxer, which can't be had on the JVM: an MPEG-4 (MP4) muxer. Tracks are added from their
 * MediaFormat (video/avc with csd-0 = SPS and csd-1 = PPS, audio/mp4a-latm with csd-0 = AudioSpecificConfig; other
 * formats are refused with -1, as the native side does); samples are kept in order with their time and key flag, and
 * finish() writes ftyp, moov (mvhd, and per track tkhd, mdhd, hdlr, vmhd/smhd, dref, stsd with avcC/esds, stts, stss,
 * stsc, stsz, stco) and mdat. AVC samples arrive in Annex-B form (start codes) and are stored length-prefixed.
 */
package stubs.ffmpeg

import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * Collects every sample in memory and builds the whole file only in finish(), so addTrack must
 * come before writeSampleData for that index, and setOrientationHint takes effect as long as it is
 * called before finish. Video samples are cut at their start codes and stored with a 4-byte length
 * before each NAL unit, while audio samples are kept as given and always count as key frames.
 * finish() builds moov twice: the first pass only measures its size, and the second uses ftyp size
 * + moov size + 8 (the mdat header) as where sample data begins. This makes each stco offset point
 * into mdat, where the tracks' samples follow one another in the order they were added. Each
 * sample is its own chunk. Its time is rescaled to the track's timescale, 90000 for video and the
 * sample rate for audio.
 */
class Mp4MuxerStandIn {

    private class Sample(val data: ByteArray, val timeUs: Long, val key: Boolean)

    private class Track(
        val video: Boolean, val width: Int, val height: Int, val sampleRate: Int, val channels: Int,
        val config: List<ByteArray>
    ) {
        val samples = mutableListOf<Sample>()
        val timescale: Int get() = if (video) VIDEO_TIMESCALE else sampleRate
    }

    private val tracks = mutableListOf<Track>()
    private var orientation = 0

    /** Adds a track; its index, or -1 when the format is not one the muxer takes. */
    fun addTrack(format: MediaFormat): Int {
        val mime = format.getString(MediaFormat.KEY_MIME) ?: return -1
        val track = when (mime) {
            MediaFormat.MIMETYPE_VIDEO_AVC -> {
                val sps = format.getByteBuffer("csd-0") ?: return -1
                val pps = format.getByteBuffer("csd-1") ?: return -1
                Track(true, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), 0, 0,
                    listOf(nalUnits(bytes(sps)).first(), nalUnits(bytes(pps)).first()))
            }
            MediaFormat.MIMETYPE_AUDIO_AAC -> {
                val asc = format.getByteBuffer("csd-0") ?: return -1
                Track(false, 0, 0, format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), listOf(bytes(asc)))
            }
            else -> return -1
        }
        tracks.add(track)
        return tracks.size - 1
    }

    fun setOrientationHint(degrees: Int) {
        orientation = degrees
    }

    fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, offset: Int, size: Int, timeUs: Long, flags: Int) {
        val track = tracks[trackIndex]
        val data = ByteArray(size)
        buffer.duplicate().apply { limit(offset + size); position(offset) }.get(data)
        val stored = if (track.video) lengthPrefixed(data) else data
        track.samples.add(Sample(stored, timeUs, !track.video || (flags and BUFFER_FLAG_KEY_FRAME) != 0))
    }

    /** Writes the whole file to [out]. */
    fun finish(out: OutputStream) {
        val ftyp = box("ftyp") {
            writeBytes("isom"); writeInt(512); writeBytes("isom"); writeBytes("iso2"); writeBytes("avc1"); writeBytes("mp41")
        }
        val moovSize = moov(0).size
        val moov = moov(ftyp.size + moovSize + 8L)
        val mdatSize = 8 + tracks.sumOf { t -> t.samples.sumOf { it.data.size.toLong() } }
        val o = DataOutputStream(out)
        o.write(ftyp)
        o.write(moov)
        o.writeInt(mdatSize.toInt())
        o.writeBytes("mdat")
        tracks.forEach { t -> t.samples.forEach { o.write(it.data) } }
        o.flush()
    }

    private fun moov(dataStart: Long): ByteArray {
        val durationMs = tracks.maxOfOrNull { durationOf(it, 1000) } ?: 0L
        var offset = dataStart
        val traks = tracks.mapIndexed { index, track ->
            val offsets = track.samples.map { s -> offset.also { offset += s.data.size } }
            trak(index + 1, track, offsets)
        }
        return box("moov") {
            write(box("mvhd") {
                writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(durationMs.toInt())
                writeInt(0x00010000); writeShort(0x0100); write(ByteArray(10)); matrix(this)
                write(ByteArray(24)); writeInt(tracks.size + 1)
            })
            traks.forEach { write(it) }
        }
    }

    private fun trak(id: Int, t: Track, offsets: List<Long>): ByteArray = box("trak") {
        write(box("tkhd") {
            writeInt(3); writeInt(0); writeInt(0); writeInt(id); writeInt(0); writeInt(durationOf(t, 1000).toInt())
            write(ByteArray(8)); writeShort(0); writeShort(0); writeShort(if (t.video) 0 else 0x0100); writeShort(0)
            matrix(this, if (t.video) orientation else 0); writeInt(t.width shl 16); writeInt(t.height shl 16)
        })
        write(box("mdia") {
            write(box("mdhd") {
                writeInt(0); writeInt(0); writeInt(0); writeInt(t.timescale); writeInt(durationOf(t, t.timescale).toInt())
                writeShort(0x55C4); writeShort(0)
            })
            write(box("hdlr") {
                writeInt(0); writeInt(0); writeBytes(if (t.video) "vide" else "soun"); write(ByteArray(12))
                writeBytes(if (t.video) "VideoHandler" else "SoundHandler"); writeByte(0)
            })
            write(box("minf") {
                write(if (t.video) box("vmhd") { writeInt(1); write(ByteArray(8)) } else box("smhd") { writeInt(0); writeInt(0) })
                write(box("dinf") { write(box("dref") { writeInt(0); writeInt(1); write(box("url ") { writeInt(1) }) }) })
                write(stbl(t, offsets))
            })
        })
    }

    private fun stbl(t: Track, offsets: List<Long>): ByteArray = box("stbl") {
        write(box("stsd") { writeInt(0); writeInt(1); write(if (t.video) avc1(t) else mp4a(t)) })
        val times = t.samples.map { it.timeUs * t.timescale / 1_000_000 }
        val deltas = times.indices.map { i ->
            if (i + 1 < times.size) (times[i + 1] - times[i]).coerceAtLeast(0)
            else if (i > 0) (times[i] - times[i - 1]).coerceAtLeast(0) else 0
        }
        write(box("stts") {
            writeInt(0); writeInt(deltas.size); deltas.forEach { writeInt(1); writeInt(it.toInt()) }
        })
        if (t.video) {
            val keys = t.samples.indices.filter { t.samples[it].key }
            write(box("stss") { writeInt(0); writeInt(keys.size); keys.forEach { writeInt(it + 1) } })
        }
        write(box("stsc") { writeInt(0); writeInt(1); writeInt(1); writeInt(1); writeInt(1) })
        write(box("stsz") { writeInt(0); writeInt(0); writeInt(t.samples.size); t.samples.forEach { writeInt(it.data.size) } })
        write(box("stco") { writeInt(0); writeInt(offsets.size); offsets.forEach { writeInt(it.toInt()) } })
    }

    private fun avc1(t: Track): ByteArray = box("avc1") {
        val (sps, pps) = t.config
        write(ByteArray(6)); writeShort(1); write(ByteArray(16)); writeShort(t.width); writeShort(t.height)
        writeInt(0x00480000); writeInt(0x00480000); writeInt(0); writeShort(1); write(ByteArray(32))
        writeShort(0x0018); writeShort(-1)
        write(box("avcC") {
            writeByte(1); writeByte(sps[1].toInt()); writeByte(sps[2].toInt()); writeByte(sps[3].toInt())
            writeByte(0xFF); writeByte(0xE1); writeShort(sps.size); write(sps); writeByte(1); writeShort(pps.size); write(pps)
        })
    }

    private fun mp4a(t: Track): ByteArray = box("mp4a") {
        val asc = t.config[0]
        write(ByteArray(6)); writeShort(1); write(ByteArray(8)); writeShort(t.channels); writeShort(16)
        writeShort(0); writeShort(0); writeInt(t.sampleRate shl 16)
        write(box("esds") {
            writeInt(0)
            val decoderSpecific = descriptor(5, asc)
            val decoderConfig = descriptor(4, byteArrayOf(0x40, 0x15, 0, 0, 0) + ByteArray(8) + decoderSpecific)
            write(descriptor(3, byteArrayOf(0, 1, 0) + decoderConfig + descriptor(6, byteArrayOf(2))))
        })
    }

    private fun descriptor(tag: Int, body: ByteArray): ByteArray = byteArrayOf(tag.toByte(), body.size.toByte()) + body

    private fun durationOf(t: Track, timescale: Int): Long {
        if (t.samples.isEmpty()) return 0
        val first = t.samples.first().timeUs
        val last = t.samples.last().timeUs
        val step = if (t.samples.size > 1) (last - first) / (t.samples.size - 1) else 0
        return (last - first + step) * timescale / 1_000_000
    }

    private fun matrix(o: DataOutputStream, degrees: Int = 0) {
        val (a, b) = when (degrees) {
            90 -> 0 to 0x00010000
            180 -> -0x00010000 to 0
            270 -> 0 to -0x00010000
            else -> 0x00010000 to 0
        }
        o.writeInt(a); o.writeInt(b); o.writeInt(0); o.writeInt(-b); o.writeInt(a); o.writeInt(0)
        o.writeInt(0); o.writeInt(0); o.writeInt(0x40000000)
    }

    private fun box(type: String, body: DataOutputStream.() -> Unit): ByteArray {
        val content = ByteArrayOutputStream()
        DataOutputStream(content).apply(body).flush()
        val o = ByteArrayOutputStream()
        DataOutputStream(o).apply { writeInt(8 + content.size()); writeBytes(type); write(content.toByteArray()) }
        return o.toByteArray()
    }

    companion object {
        const val VIDEO_TIMESCALE = 90000
        const val BUFFER_FLAG_KEY_FRAME = 1

        private fun bytes(buffer: ByteBuffer): ByteArray =
            ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }

        /** The NAL units of Annex-B data (start codes 00 00 01 / 00 00 00 01); data without start codes is one unit. */
        fun nalUnits(data: ByteArray): List<ByteArray> {
            val starts = mutableListOf<Pair<Int, Int>>()
            var i = 0
            while (i + 2 < data.size) {
                if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1) {
                    val codeStart = if (i > 0 && data[i - 1].toInt() == 0) i - 1 else i
                    starts.add(codeStart to i + 3)
                    i += 3
                } else {
                    i++
                }
            }
            if (starts.isEmpty()) return listOf(data)
            return starts.mapIndexed { k, (_, from) ->
                val to = if (k + 1 < starts.size) starts[k + 1].first else data.size
                data.copyOfRange(from, to)
            }
        }

        private fun lengthPrefixed(data: ByteArray): ByteArray {
            val o = ByteArrayOutputStream()
            val d = DataOutputStream(o)
            nalUnits(data).forEach { d.writeInt(it.size); d.write(it) }
            return o.toByteArray()
        }
    }
}
