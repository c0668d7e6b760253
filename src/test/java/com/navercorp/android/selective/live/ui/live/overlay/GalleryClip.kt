/*
 * Writes a small playable MP4 in memory for tests and makes Robolectric's media stack accept it.
 * installAvcDecoder adds a pass-through H.264 decoder to the shadow codec list and drops the
 * cached lists so later lookups see it. write produces the bytes and registers the same duration,
 * size and rotation with the shadow player and metadata retriever. Inside, mp4 nests boxes made by
 * box and data, Bits encodes the SPS and PPS, and moov is built twice so its chunk offset can
 * point past itself at the samples.
 */
package com.navercorp.android.selective.live.ui.live.overlay

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File

/**
 * A short video clip as a phone's gallery holds one, and the phone's media side for it: a silent H.264 MP4
 * (one track, [frames] frames of 100 ms at [width] x [height]) written here, box by box, and a passthrough decoder
 * for H.264 (the codec hands each sample on as it is; nothing is decoded under Robolectric), as ExoPlayer's own
 * Robolectric utilities register theirs.
 */
internal object GalleryClip {
    /**
     * The track's timescale is 1000, so stts stores this directly and a clip lasts frames * 100
     * ms, 2000 ms for the default 20 frames.
     */
    const val FRAME_MS = 100

    /** Registers the phone's H.264 decoder (a passthrough) in Robolectric's codec list. */
    fun installAvcDecoder() {
        val name = "test.passthrough.avc"
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val levels = listOf(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh).map {
            MediaCodecInfo.CodecProfileLevel().apply { profile = it; level = MediaCodecInfo.CodecProfileLevel.AVCLevel62 }
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setIsEncoder(false).setProfileLevels(levels.toTypedArray())
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build())
            .build())
        // The callback copies each input buffer into the output, so the "decoded" frames are the
        // sample bytes themselves.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(10_000, 10_000) { input, output -> output.put(input) })
        // The platform's list is read once and kept (the live's encoders were looked up already), and so is
        // ExoPlayer's choice of decoders per type: both read the list again.
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sAllCodecInfos", null)
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sRegularCodecInfos", null)
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** Writes the clip to [file] and tells the phone's media services (player, metadata) what it holds. */
    fun write(file: File, width: Int = 32, height: Int = 16, frames: Int = 20): File {
        file.writeBytes(mp4(width, height, frames))
        val durationMs = frames * FRAME_MS
        // Both shadows get the duration written into the mvhd, tkhd and mdhd boxes, so player and
        // metadata agree with the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        return file
    }

    /**
     * Packs bits most significant first; current and count hold the partial byte, and every eighth
     * bit flushes it to out.
     */
    private class Bits {
        private val out = ByteArrayOutputStream()
        private var current = 0
        private var count = 0
        /**
         * Only the lowest bit of b counts, which lets bits pass shifted values unmasked.
         */
        fun bit(b: Int) {
            current = (current shl 1) or (b and 1)
            if (++count == 8) { out.write(current); current = 0; count = 0 }
        }
        fun bits(value: Int, n: Int) = (n - 1 downTo 0).forEach { bit(value shr it) }
        /**
         * Exp-Golomb: v = value + 1 in its bit length, after length - 1 zeros. ue(0) writes 1;
         * ue(2) gives v = 3, length 2, so 0 then 11.
         */
        fun ue(value: Int) {
            val v = value + 1
            val length = 32 - Integer.numberOfLeadingZeros(v)
            bits(0, length - 1)
            bits(v, length)
        }
        /**
         * Adds the stop bit 1 and zero-pads to the byte boundary; on a boundary this appends a
         * whole 0x80 byte.
         */
        fun trailing(): ByteArray { bit(1); while (count != 0) bit(0); return out.toByteArray() }
    }

    /** A baseline-profile sequence parameter set for the picture size (whole macroblocks, no cropping). */
    private fun sps(width: Int, height: Int): ByteArray = Bits().run {
        bits(0x67, 8); bits(66, 8); bits(0xC0, 8); bits(30, 8)
        ue(0); ue(0); ue(2); ue(1); bit(0)
        // Size in 16-pixel units minus one; integer division drops remainders, so 32 x 16 gives
        // ue(1) and ue(0), and width 40 is encoded as 32.
        ue(width / 16 - 1); ue(height / 16 - 1)
        bit(1); bit(1); bit(0); bit(0)
        trailing()
    }

    /**
     * Every field is zero, written as ue(0) or 0 bits, then closed like the SPS.
     */
    private fun pps(): ByteArray = Bits().run {
        bits(0x68, 8)
        ue(0); ue(0); bit(0); bit(0); ue(0); ue(0); ue(0); bit(0); bits(0, 2); ue(0); ue(0); ue(0); bit(0); bit(0); bit(0)
        trailing()
    }

    /**
     * The 8 counts the 4-byte size and the type, so type must be four one-byte characters, as "url
     * " keeps its space; nested boxes are just parts.
     */
    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return ByteArrayOutputStream().apply {
            DataOutputStream(this).apply { writeInt(8 + body.size); writeBytes(type); write(body) }
        }.toByteArray()
    }

    private fun data(block: DataOutputStream.() -> Unit): ByteArray =
        ByteArrayOutputStream().also { DataOutputStream(it).block() }.toByteArray()

    private val matrix = data { listOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).forEach { writeInt(it) } }

    private fun mp4(width: Int, height: Int, frames: Int): ByteArray {
        val durationMs = frames * FRAME_MS
        // Each sample: one IDR slice NAL unit behind its 4-byte length.
        val samples = (0 until frames).map { data { writeInt(4); write(byteArrayOf(0x65, 0x88.toByte(), 0x84.toByte(), it.toByte())) } }
        val ftyp = box("ftyp", data { writeBytes("isom"); writeInt(0x200); writeBytes("isomiso2avc1mp41") })
        // chunkOffset is only written as a fixed-width int in stco, so moov's size is the same for
        // any offset.
        fun moov(chunkOffset: Int): ByteArray {
            val sps = sps(width, height)
            val pps = pps()
            // Carries the SPS and PPS built above, each behind a 2-byte length.
            val avcC = box("avcC", data {
                write(1); write(66); write(0xC0); write(30); write(0xFF); write(0xE1)
                writeShort(sps.size); write(sps); write(1); writeShort(pps.size); write(pps)
            })
            val avc1 = box("avc1", data {
                write(ByteArray(6)); writeShort(1); write(ByteArray(16)); writeShort(width); writeShort(height)
                writeInt(0x480000); writeInt(0x480000); writeInt(0); writeShort(1); write(ByteArray(32))
                writeShort(0x18); writeShort(-1)
            }, avcC)
            // One stts run of frames samples each FRAME_MS long, one stsc entry putting all frames
            // in chunk 1, one stsz size per sample, one stco offset: mdat's body is read as a
            // single chunk.
            val stbl = box("stbl",
                box("stsd", data { writeInt(0); writeInt(1) }, avc1),
                box("stts", data { writeInt(0); writeInt(1); writeInt(frames); writeInt(FRAME_MS) }),
                box("stsc", data { writeInt(0); writeInt(1); writeInt(1); writeInt(frames); writeInt(1) }),
                box("stsz", data { writeInt(0); writeInt(0); writeInt(frames); samples.forEach { writeInt(it.size) } }),
                box("stco", data { writeInt(0); writeInt(1); writeInt(chunkOffset) }),
            )
            val minf = box("minf",
                box("vmhd", data { writeInt(1); write(ByteArray(8)) }),
                box("dinf", box("dref", data { writeInt(0); writeInt(1) }, box("url ", data { writeInt(1) }))),
                stbl,
            )
            val mdia = box("mdia",
                box("mdhd", data { writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(durationMs); writeShort(0x55C4); writeShort(0) }),
                box("hdlr", data { writeInt(0); writeInt(0); writeBytes("vide"); write(ByteArray(12)); writeBytes("VideoHandler"); write(0) }),
                minf,
            )
            // Width and height go in as 16.16 fixed point, so 32 becomes 0x200000.
            val tkhd = box("tkhd", data {
                writeInt(3); writeInt(0); writeInt(0); writeInt(1); writeInt(0); writeInt(durationMs); write(ByteArray(8))
                writeShort(0); writeShort(0); writeShort(0); writeShort(0); write(matrix); writeInt(width shl 16); writeInt(height shl 16)
            })
            val mvhd = box("mvhd", data {
                writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(durationMs); writeInt(0x10000); writeShort(0x100)
                write(ByteArray(10)); write(matrix); write(ByteArray(24)); writeInt(2)
            })
            return box("moov", mvhd, box("trak", tkhd, mdia))
        }
        val moovSize = moov(0).size
        val mdat = box("mdat", *samples.toTypedArray())
        // The samples start after ftyp, moov and mdat's own 8-byte header, which is the offset
        // stco needs.
        return ftyp + moov(ftyp.size + moovSize + 8) + mdat
    }
}
