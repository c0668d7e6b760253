package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.CaptureResult

/**
 * Copies one entry of a capture result into a builder, possibly under a different key.
 */
internal object CaptureResultCopier {
    @JvmStatic
    fun copyResult(result: CaptureResult, sourceKey: CaptureResult.Key, builder: CaptureResult.Builder, targetKey: CaptureResult.Key) {
        // Throws NullPointerException when the result has no value for sourceKey.
        builder.set(targetKey, result.get(sourceKey)!!)
    }
}
