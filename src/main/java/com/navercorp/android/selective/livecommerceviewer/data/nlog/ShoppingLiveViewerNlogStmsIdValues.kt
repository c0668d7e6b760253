package com.navercorp.android.selective.livecommerceviewer.data.nlog

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType

/**
 * The page key of the viewer's nlog pages, by viewer type and by whether the viewer runs inside
 * another service (the live solution). Only the value string is logged.
 */
enum class ShoppingLiveViewerNlogStmsIdValues(val value: String) {
	LIVE("live"),
	REPLAY("replay"),
	SHORT_CLIP("shortclip"),
	SOLUTION_LIVE("solution_live"),
	SOLUTION_REPLAY("solution_replay"),
	SOLUTION_SHORT_CLIP("solution_shortclip");

	companion object {
		fun fromViewer(isExternalViewer: Boolean, viewerType: ShoppingLiveViewerType?): String {
			val values = when (viewerType) {
				ShoppingLiveViewerType.REPLAY -> if (isExternalViewer) SOLUTION_REPLAY else REPLAY
				ShoppingLiveViewerType.SHORT_CLIP -> if (isExternalViewer) SOLUTION_SHORT_CLIP else SHORT_CLIP
				else -> if (isExternalViewer) SOLUTION_LIVE else LIVE
			}
			return values.value
		}
	}
}
