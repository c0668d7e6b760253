/*
 * Wraps a share-rebate socket message and derives heads-up text from its message and nickname
 * through makeBoldTarget.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

import android.text.SpannableStringBuilder

import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeBoldTarget

data class ShoppingLiveSessionIoShareRebateResult(
  val message: String?,
  val nickname: String?,
) {
  /**
   * Rebuilt on every read, and a null message or nickname is passed as empty text.
   */
  val headsUpMessage: SpannableStringBuilder
    get() = makeBoldTarget(
      text = message.orEmpty(),
      target = nickname.orEmpty(),
    )
}
