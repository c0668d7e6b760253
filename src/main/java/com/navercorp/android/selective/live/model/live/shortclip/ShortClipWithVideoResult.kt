/*
 * Pairs a short clip's detail result with its video information.
 */
package com.navercorp.android.selective.live.model.live.shortclip

class ShortClipWithVideoResult(
    val shortClipDetailResult: ShortClipDetailResult,
    val videoInfoResult: ShortClipVideoInfoResult
)
