/*
 * Error for a missing image upload session key, with an "empty" message by default.
 */
package com.navercorp.android.selective.common.tools.exception

class ImageUploadSessionKeyException(
    override val message: String = "Session Key is empty"
) : Throwable(message)
