/*
 * Suspend function that pairs its two flags into a Pair, with visible first and blockRangeExist
 * second.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

internal suspend fun channelMessageMarginAndVisible(
    visible: Boolean,
    blockRangeExist: Boolean
): Pair<Boolean, Boolean> = (visible to blockRangeExist)
