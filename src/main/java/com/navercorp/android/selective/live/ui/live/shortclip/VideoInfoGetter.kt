/*
 * Function object that returns a ShortClipInfo's videoInfo, which may be null.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

private object VideoInfoGetter : Function1<ShortClipInfo, ShortClipVideoInfo?> {
	override fun invoke(shortClipInfo : ShortClipInfo) = shortClipInfo.videoInfo
}
