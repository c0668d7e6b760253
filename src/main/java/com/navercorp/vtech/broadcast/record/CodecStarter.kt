/*
 * Starts RTMP publishing from an encoder's output format. It picks the codec by MIME type and
 * pulls the codec-specific data buffers. Leading zeros are stripped from each buffer through the
 * session. The buffers then go, with the session's connection settings, to the matching publisher
 * start call. Only H.264 and HEVC are accepted, and any other type throws.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.CodecConfigUtil
import com.navercorp.vtech.livesdk.core.EmptyBase
import com.navercorp.vtech.livesdk.core.FormatFrame
import com.navercorp.vtech.livesdk.core.RtmpStream

class CodecStarter(
        val source: EmptyBase
) : Function1<RtmpStream, Unit> {
    override fun invoke(session: RtmpStream) {
        val c = (source as FormatFrame).mediaFormat
        when (val mime = CodecConfigUtil.getMimeType(c)) {
            "video/avc" -> {
                // For AVC, MediaFormat keeps SPS in csd-0 and PPS in csd-1; both must be present,
                // otherwise IllegalArgumentException names the missing buffer.
                c.getByteBuffer("csd-0")?.let {
                    val csd0 = it
                    c.getByteBuffer("csd-1")?.let {
                        val csd1 = it

                        session.publisher.Start(
                                session.options,
                                session.url,
                                session.streamKey,
                                session.appName,
                                session.user,
                                session.password,
                                session.stripLeadingZeros(csd0),
                                session.stripLeadingZeros(csd1)
                        )
                    } ?: throw IllegalArgumentException("csd-1 buffer not included")
                } ?: throw IllegalArgumentException("csd-0 buffer not included")
            }
            "video/hevc" -> {
                // HEVC needs three config buffers, destructured from CodecConfigUtil's result and
                // passed to StartHEVC in csd order.
                val (csd0, csd1, csd2) = CodecConfigUtil.getCsdBuffers(c)

                session.publisher.StartHEVC(
                        session.options,
                        session.url,
                        session.streamKey,
                        session.appName,
                        session.user,
                        session.password,
                        session.stripLeadingZeros(csd0),
                        session.stripLeadingZeros(csd1),
                        session.stripLeadingZeros(csd2)
                )
            }
            // A format with no MIME type fails with its own message, separate from an unsupported
            // type.
            null -> throw IllegalArgumentException("mime is null")
            else -> {
                throw IllegalArgumentException("not supported mime : $mime")
            }
        }
    }
}
