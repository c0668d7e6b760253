/*
 * Lists the reasons a short-clip video can be rejected, each paired with a string resource for its
 * message. NONE means no rejection reason and carries a generic retry message.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class ShortClipVideoInvalidType(
    @StringRes val message: Int
) {
    NONE(R.string.live_error_retry_later),
    OVER_DURATION_VIDEO(R.string.live_mediapicker_message_short_clip_video_duration_invalid),
    HORIZONTAL_VIDEO(R.string.live_mediapicker_message_short_clip_video_resolution_invalid),
    OVERSIZE_VIDEO(R.string.live_mediapicker_message_short_clip_video_size_invalid),
    UN_SUPPORT_VIDEO(R.string.live_mediapicker_message_short_clip_video_format_invalid);

    /**
     * Both flags are derived from NONE, so isNotNone is true for every rejection reason.
     */
    val isNone: Boolean
        get() {
            return this == NONE
        }

    val isNotNone: Boolean
        get() {
            return !isNone
        }
}
