/*
 * Throwable for image size failures, carrying a message supplied by the caller.
 */
package com.navercorp.android.selective.common.retrofit.api.error

class InvalidImageSizeException(override val message: String) : Throwable(message)
