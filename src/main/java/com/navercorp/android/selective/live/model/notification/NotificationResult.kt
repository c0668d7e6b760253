/*
 * Holds one notification record and renders its message as a Compose AnnotatedString with
 * read-state dimming and keyword highlights. getMessageWithHighlight appends the message and
 * colors all of it. For unread items only, it then runs six builder extensions in a fixed order,
 * each finding marker text by index search and adding bold or color spans over character ranges.
 * Five of those extensions read string resources, so they are composable and must run during
 * composition. getNoticeUrl separately turns the link in extras into a returned value. Most span
 * insertions are wrapped so that a bad range is logged under TAG instead of thrown.
 */
package com.navercorp.android.selective.live.model.notification

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Secondary_Purple_Blue_100
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.push.PushType

/**
 * Every property has a default, so a record can be built from partial data. isRead is the only
 * var, so read state can be flipped on an existing instance without copying it.
 */
data class NotificationResult(
    val actorId: Long = 0L,
    val activityId: Long = 0L,
    val messageId: String? = "",
    val action: PushType? = PushType.NONE,
    val message: String? = "",
    val extras: NotificationExtraResult? = null,
    var isRead: Boolean? = false,
    val sendAt: String? = ""
) {
    /**
     * Builds the styled message. buildAnnotatedString is inline, so the composable helpers below
     * can be called inside its lambda.
     */
    @Composable
    fun getMessageWithHighlight(): AnnotatedString {
        return buildAnnotatedString {

            append(message)
            // The base color covers the whole message and is dimmed to half alpha once read. A
            // null message gives an empty range of 0 to 0.
            addStyle(
                style = SpanStyle(
                    color = if (isRead == true) Grayscale_900.copy(alpha = 0.5f) else Grayscale_900
                ),
                start = 0,
                end = message?.length ?: 0
            )

            // Highlights are only applied to unread notifications
            if (isRead != true) {
                // These spans are added after the base color span. Within their ranges, the sales
                // colors therefore take precedence over the gray.
                highlightTitleIfNeed(this@NotificationResult)
                highlightNewAlarmIfNeed(this@NotificationResult)
                highlightLiveSalesIfNeed(this@NotificationResult)
                highlightShortClipSalesIfNeed(this@NotificationResult)
                highlightLiveHighRecordIfNeed(this@NotificationResult)
                highlightShortClipHighRecordIfNeed(this@NotificationResult)
            }
        }
    }

    // Bolds the text enclosed by the first and last single quote
    private fun AnnotatedString.Builder.highlightTitleIfNeed(result: NotificationResult) {
        // For "Show 'Title' now", the first quote is at 5 and the last at 11, so the end becomes
        // 12 and the bold span covers both quotes.
        val titleStartIndex = result.message?.indexOf('\'') ?: -1
        val tmpIndex = result.message?.lastIndexOf('\'') ?: -1
        // The end is always at least 0. With no quote, the start stays -1 and the later check
        // skips styling.
        val titleEndIndex = tmpIndex + 1
        // With a single quote, the start is one less than the end, so only the quote itself is
        // bolded.
        if (titleStartIndex > titleEndIndex) {
            return
        }

        if (titleStartIndex != -1 && titleEndIndex != -1) {
            try {
                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = titleStartIndex,
                    end = titleEndIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightTitleIfNeed error $e")
            }
        }
    }

    /**
     * Bolds from the start of the notification_highlight_new text to two characters past where
     * notification_highlight_increase begins.
     */
    @Composable
    private fun AnnotatedString.Builder.highlightNewAlarmIfNeed(result: NotificationResult) {
        val newStartKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_new)) ?: -1
        val newEndKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_increase)) ?: -1
        // Returns when the "new" text appears after the "increase" text, since that would make an
        // inverted range.
        if (newStartKeyIndex > newEndKeyIndex) {
            return
        }

        if (newStartKeyIndex != -1 && newEndKeyIndex != -1) {
            try {
                // If the increase text starts at 7, the bold span ends at 9.
                val newAlarmEndIndex = newEndKeyIndex + 2
                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = newStartKeyIndex,
                    end = newAlarmEndIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightNewAlarmIfNeed error $e")
            }
        }
    }

    /**
     * Colors the span from the live sales keyword through the last notification_highlight_won
     * match in red. It then bolds the final word containing '원' up to the same end.
     */
    @Composable
    private fun AnnotatedString.Builder.highlightLiveSalesIfNeed(result: NotificationResult) {
        val texts = result.message?.split(" ") ?: emptyList()
        val startKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_live_sales)) ?: -1

        val tmpIndex =
            result.message?.lastIndexOf(stringResource(R.string.notification_highlight_won)) ?: -1
        // If the won text last starts at 20, the end is 21. When the won text is absent, the end
        // is 0, so any start key past index 0 exceeds it and the method returns.
        val endKeyIndex = tmpIndex + 1

        if (startKeyIndex > endKeyIndex) {
            return
        }

        if (startKeyIndex != -1 && endKeyIndex != -1) {
            // This color span sits outside the try block, so it is applied before the bold lookup
            // below can fail.
            addStyle(
                style = SpanStyle(
                    color = Red_100,
                ),
                start = startKeyIndex,
                end = endKeyIndex
            )

            // Start of the last word containing the currency unit
            val wonIndex = result.message?.let {
                val wonKeyIndex = texts.indexOfLast { it.contains('원') }
                // let is inline, so this return leaves highlightLiveSalesIfNeed entirely. The red
                // span stays, and the bold span is skipped.
                if (wonKeyIndex == -1) return
                // lastIndexOf finds that last word even when the same word appears earlier.
                it.lastIndexOf(texts[wonKeyIndex])
            } ?: -1

            // If the won word starts at 15 and the end is 21, characters 15 to 20 are bolded.
            try {
                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = wonIndex,
                    end = endKeyIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightLiveSalesIfNeed error $e")
            }
        }
    }

    /**
     * Same search as the live sales case, but with the short-clip keyword and a purple-blue color.
     * Both spans sit inside one try block.
     */
    @Composable
    private fun AnnotatedString.Builder.highlightShortClipSalesIfNeed(result: NotificationResult) {
        val texts = result.message?.split(" ") ?: emptyList()
        val startKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_shortclip_sales)) ?: -1

        val tmpIndex =
            result.message?.lastIndexOf(stringResource(R.string.notification_highlight_won)) ?: -1
        val endKeyIndex = tmpIndex + 1

        if (startKeyIndex > endKeyIndex) {
            return
        }

        if (startKeyIndex != -1 && endKeyIndex != -1) {
            try {
                addStyle(
                    style = SpanStyle(
                        color = Secondary_Purple_Blue_100,
                    ),
                    start = startKeyIndex,
                    end = endKeyIndex
                )

                val wonIndex = result.message?.let {
                    // With no word containing '원', the index is -1 and indexing throws. The catch
                    // then logs it, and the color span already added stays.
                    val wonKeyIndex = texts.indexOfLast { it.contains('원') }
                    it.lastIndexOf(texts[wonKeyIndex])
                } ?: -1

                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = wonIndex,
                    end = endKeyIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightShortClipSalesIfNeed error $e")
            }
        }
    }

    /**
     * Mirrors the live sales highlight for the live high-record keyword: red from the keyword to
     * just past the last won match, then bold on the final '원' word.
     */
    @Composable
    private fun AnnotatedString.Builder.highlightLiveHighRecordIfNeed(result: NotificationResult) {
        val texts = result.message?.split(" ") ?: emptyList()
        val startKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_live_high_record)) ?: -1

        val tmpIndex =
            result.message?.lastIndexOf(stringResource(R.string.notification_highlight_won)) ?: -1
        val endKeyIndex = tmpIndex + 1

        if (startKeyIndex > endKeyIndex) {
            return
        }

        if (startKeyIndex != -1 && endKeyIndex != -1) {
            try {
                addStyle(
                    style = SpanStyle(
                        color = Red_100,
                    ),
                    start = startKeyIndex,
                    end = endKeyIndex
                )

                // A missing '원' word throws here and is logged, leaving only the red span.
                val wonIndex = result.message?.let {
                    val wonKeyIndex = texts.indexOfLast { it.contains('원') }
                    it.lastIndexOf(texts[wonKeyIndex])
                } ?: -1

                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = wonIndex,
                    end = endKeyIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightLiveHighRecordIfNeed error $e")
            }
        }
    }

    /**
     * Mirrors the short-clip sales highlight for the short-clip high-record keyword, using
     * purple-blue and bold.
     */
    @Composable
    private fun AnnotatedString.Builder.highlightShortClipHighRecordIfNeed(result: NotificationResult) {
        val texts = result.message?.split(" ") ?: emptyList()
        val startKeyIndex =
            result.message?.indexOf(stringResource(R.string.notification_highlight_shortclip_high_record)) ?: -1

        val tmpIndex =
            result.message?.lastIndexOf(stringResource(R.string.notification_highlight_won)) ?: -1
        val endKeyIndex = tmpIndex + 1

        if (startKeyIndex > endKeyIndex) {
            return
        }

        if (startKeyIndex != -1 && endKeyIndex != -1) {
            try {
                addStyle(
                    style = SpanStyle(
                        color = Secondary_Purple_Blue_100,
                    ),
                    start = startKeyIndex,
                    end = endKeyIndex
                )

                // A missing '원' word throws here and is logged, leaving only the purple-blue span.
                val wonIndex = result.message?.let {
                    val wonKeyIndex = texts.indexOfLast { it.contains('원') }
                    it.lastIndexOf(texts[wonKeyIndex])
                } ?: -1

                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                    ),
                    start = wonIndex,
                    end = endKeyIndex
                )
            } catch (e: Exception) {
                Logger.wWithNelo(TAG, "[Notification] highlightShortClipHighRecordIfNeed error $e")
            }
        }
    }

    /**
     * Returns null when extras is null, an empty string when linkUrl is null or blank, and linkUrl
     * otherwise.
     */
    fun getNoticeUrl(): String? {
        return extras?.let { extra ->
            if (extra.linkUrl.isNotNullAndNotBlank()) {
                extra.linkUrl
            } else {
                ""
            }
        }
    }

    companion object {
        /**
         * Log tag passed to every logged highlight failure above.
         */
        private const val TAG = "NotificationResult"
    }
}
