/*
 * Throwable whose required message is passed to the Throwable constructor.
 */
package com.navercorp.android.selective.common.retrofit.api.error

class InvalidImageLowQualityException(
    override val message: String
) : Throwable(message)
