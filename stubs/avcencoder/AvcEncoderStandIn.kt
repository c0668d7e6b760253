/*
 * Stand-in for a phone's hardware H.264 encoder (the codec behind a MediaCodec "video/avc" encoder with a Surface
 * input), which can't be had here: it turns each frame queued into its input surface into an access unit of
 * bitrate / frameRate / 8 bytes (an IDR slice on the first frame and every key-frame interval after it, a non-IDR
 * slice otherwise, Annex-B start codes) and describes its stream by a baseline-profile SPS and a PPS for the
 * configured size, given as csd-0 / csd-1 and as the codec-config buffer. A test binds it to the MediaCodec the
 * encoding code creates.
 */
package stubs.avcencoder

class AvcEncoderStandIn(
    val width: Int,
    val height: Int,
    val frameRate: Int,
    @Volatile var bitrate: Int,
    val keyFrameIntervalSec: Int
) {
    class AccessUnit(val data: ByteArray, val presentationTimeUs: Long, val keyFrame: Boolean)

    private var lastKeyFrameUs = Long.MIN_VALUE
    private var frameNum = 0

    /** The sequence parameter set, with its start code. */
    val sps: ByteArray = nal(0x67, BitWriter().apply {
        u(8, 66)                      // profile_idc: baseline
        u(8, 0xC0)                    // constraint_set0/1
        u(8, 31)                      // level_idc 3.1
        ue(0)                         // seq_parameter_set_id
        ue(0)                         // log2_max_frame_num_minus4
        ue(2)                         // pic_order_cnt_type
        ue(1)                         // max_num_ref_frames
        u(1, 0)                       // gaps_in_frame_num_value_allowed_flag
        ue((width + 15) / 16 - 1)     // pic_width_in_mbs_minus1
        ue((height + 15) / 16 - 1)    // pic_height_in_map_units_minus1
        u(1, 1)                       // frame_mbs_only_flag
        u(1, 1)                       // direct_8x8_inference_flag
        val cropRight = ((width + 15) / 16 * 16 - width) / 2
        val cropBottom = ((height + 15) / 16 * 16 - height) / 2
        if (cropRight != 0 || cropBottom != 0) {
            u(1, 1)
            ue(0); ue(cropRight); ue(0); ue(cropBottom)
        } else {
            u(1, 0)
        }
        u(1, 0)                       // vui_parameters_present_flag
        trailingBits()
    }.toByteArray())

    /** The picture parameter set, with its start code. */
    val pps: ByteArray = nal(0x68, BitWriter().apply {
        ue(0); ue(0)                  // pic_parameter_set_id, seq_parameter_set_id
        u(1, 0); u(1, 0)              // entropy_coding_mode_flag, bottom_field_pic_order_in_frame_present_flag
        ue(0)                         // num_slice_groups_minus1
        ue(0); ue(0)                  // num_ref_idx_l0/l1_default_active_minus1
        u(1, 0); u(2, 0)              // weighted_pred_flag, weighted_bipred_idc
        se(0); se(0); se(0)           // pic_init_qp_minus26, pic_init_qs_minus26, chroma_qp_index_offset
        u(1, 1); u(1, 0); u(1, 0)     // deblocking_filter_control_present, constrained_intra_pred, redundant_pic_cnt
        trailingBits()
    }.toByteArray())

    /** The codec-config buffer an encoder emits first: SPS then PPS. */
    val codecConfig: ByteArray
        get() = sps + pps

    /** Encodes the frame presented at [presentationTimeUs]. */
    @Synchronized
    fun encode(presentationTimeUs: Long): AccessUnit {
        val keyFrame = lastKeyFrameUs == Long.MIN_VALUE ||
            presentationTimeUs - lastKeyFrameUs >= keyFrameIntervalSec * 1_000_000L
        if (keyFrame) {
            lastKeyFrameUs = presentationTimeUs
            frameNum = 0
        }
        val size = maxOf(16, bitrate / 8 / frameRate)
        val data = ByteArray(size)
        data[3] = 1
        data[4] = (if (keyFrame) 0x65 else 0x41).toByte()
        data[5] = 0x88.toByte()
        data[6] = frameNum++.toByte()
        for (i in 7 until size) data[i] = (i * 31 + frameNum).toByte().let { if (it.toInt() == 0) 1 else it }
        return AccessUnit(data, presentationTimeUs, keyFrame)
    }

    private fun nal(header: Int, rbsp: ByteArray): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        out.write(byteArrayOf(0, 0, 0, 1, header.toByte()))
        var zeros = 0
        for (b in rbsp) {
            // emulation prevention: no 00 00 0x (x <= 3) inside a NAL unit
            if (zeros == 2 && (b.toInt() and 0xFF) <= 3) {
                out.write(3)
                zeros = 0
            }
            out.write(b.toInt())
            zeros = if (b.toInt() == 0) zeros + 1 else 0
        }
        return out.toByteArray()
    }

    private class BitWriter {
        private val out = java.io.ByteArrayOutputStream()
        private var current = 0
        private var count = 0

        fun u(bits: Int, value: Int) {
            for (i in bits - 1 downTo 0) bit((value shr i) and 1)
        }

        fun ue(value: Int) {
            val code = value + 1
            val length = 32 - Integer.numberOfLeadingZeros(code)
            u(length - 1, 0)
            u(length, code)
        }

        fun se(value: Int) = ue(if (value > 0) 2 * value - 1 else -2 * value)

        fun trailingBits() {
            bit(1)
            while (count != 0) bit(0)
        }

        private fun bit(b: Int) {
            current = (current shl 1) or b
            if (++count == 8) {
                out.write(current)
                current = 0
                count = 0
            }
        }

        fun toByteArray(): ByteArray = out.toByteArray()
    }
}
