/*
 * Stateless supplier that returns a new, empty MutableLiveData for reply and FAQ info on each
 * call; its value is null until one is set.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveReplyAndFaqInfo

private object ReplyAndFaqInfoFactory : () -> MutableLiveData<ShoppingLiveReplyAndFaqInfo> {
    override fun invoke(): MutableLiveData<ShoppingLiveReplyAndFaqInfo> {
        return MutableLiveData()
    }

}
