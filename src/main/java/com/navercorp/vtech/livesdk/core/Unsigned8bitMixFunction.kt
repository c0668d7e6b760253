package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.commonlib.AudioProc
import java.nio.ByteBuffer
import kotlin.jvm.functions.Function7
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Mix function for unsigned 8-bit PCM; invoke passes all seven arguments unchanged to
 * AudioProc.MixUnsigned8bitPcmAt and returns its Int result.
 */
internal object Unsigned8bitMixFunction :
    FunctionReferenceImpl(
        7,
        AudioProc::class.java,
        "MixUnsigned8bitPcmAt",
        "MixUnsigned8bitPcmAt(Ljava/nio/ByteBuffer;ILjava/nio/ByteBuffer;IIIZ)I",
        0
    ),
    (ByteBuffer, Int, ByteBuffer, Int, Int, Int, Boolean) -> Any? {
    override fun invoke(
        byteBuffer: ByteBuffer,
        p1: Int,
        byteBuffer1: ByteBuffer,
        p2: Int,
        p3: Int,
        p4: Int,
        p5: Boolean,
    ) =
        AudioProc.MixUnsigned8bitPcmAt(
            byteBuffer,
            p1,
            byteBuffer1,
            p2,
            p3,
            p4,
            p5,
        )
}
