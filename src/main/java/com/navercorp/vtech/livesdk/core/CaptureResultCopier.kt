package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.CaptureResult

/**
 * Copies one entry of a capture result into a builder, possibly under a different key.
 */
internal object CaptureResultCopier {
    @JvmStatic
    fun <T> copyResult(result: CaptureResult, sourceKey: CaptureResult.Key<T>, builder: CaptureResult.Builder, targetKey: CaptureResult.Key<T>) {
        // Throws NullPointerException when the result has no value for sourceKey.
        builder.set(targetKey, result.get(sourceKey)!!)
    }
}

/**
 * Copies the value of sourceKey in this result into builder under targetKey.
 */
internal fun <T> CaptureResult.copyResult(sourceKey: CaptureResult.Key<T>, builder: CaptureResult.Builder, targetKey: CaptureResult.Key<T>) =
    CaptureResultCopier.copyResult(this, sourceKey, builder, targetKey)
