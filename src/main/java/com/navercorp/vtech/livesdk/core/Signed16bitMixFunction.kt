/*
 * Exposes AudioProc.MixSigned16bitPcmAt as a seven-argument function value, which
 * HandlerAudioMixer picks as its mixFunction when the output encoding is ENCODING_PCM_16BIT.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.commonlib.AudioProc
import java.nio.ByteBuffer
import kotlin.jvm.functions.Function7
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity, owner class, name and JVM signature passed here describe the wrapped static method,
 * so the object acts as a reference to it.
 */
internal object Signed16bitMixFunction :
    FunctionReferenceImpl(
        7,
        AudioProc::class.java,
        "MixSigned16bitPcmAt",
        "MixSigned16bitPcmAt(Ljava/nio/ByteBuffer;ILjava/nio/ByteBuffer;IIIZ)I",
        0
    ),
    (ByteBuffer, Int, ByteBuffer, Int, Int, Int, Boolean) -> Any? {
    /**
     * Passes all seven arguments through unchanged and in order, and returns AudioProc's result as
     * Any?.
     */
    override fun invoke(
        dst: ByteBuffer,
        dstSizeInByte: Int,
        src: ByteBuffer,
        srcSizeInByte: Int,
        position: Int,
        volumePercent: Int,
        withNeon: Boolean,
    ) =
        AudioProc.MixSigned16bitPcmAt(
            dst,
            dstSizeInByte,
            src,
            srcSizeInByte,
            position,
            volumePercent,
            withNeon,
        )
}
