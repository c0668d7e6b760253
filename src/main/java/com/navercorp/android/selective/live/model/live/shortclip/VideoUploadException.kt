/*
 * A ShortClipApiErrors subtype for video upload failures, always built with a message.
 */
package com.navercorp.android.selective.live.model.live.shortclip

class VideoUploadException(override val message: String) : ShortClipApiErrors(message)
