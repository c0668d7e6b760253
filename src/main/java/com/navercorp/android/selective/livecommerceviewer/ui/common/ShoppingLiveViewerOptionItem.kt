/*
 * Holds one row of the option list, with an optional payload in data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.naver.prismplayer.player.quality.VideoQuality
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerResolution

data class ShoppingLiveViewerOptionItem(
    val title: String,
    val description: String = "",
    val selected: Boolean = false,
    val data: Any? = null,
    ) {

  /**
   * Sends events only for an unselected item whose data is a VideoQuality. It uses every
   * ShoppingLiveViewerResolution whose title equals this item's title. If no title matches,
   * nothing is sent.
   */
  fun sendResolutionAceEvents(areaPosition: IntArray) {
    if (selected.not()) {
      if (data is VideoQuality) {
        ShoppingLiveViewerResolution.values().toList()
            .filter { resolution ->
              resolution.title == title
            }
            .forEach { it.sendAceEvent(areaPosition) }
      }
    }
  }
}
