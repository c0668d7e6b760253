/*
 * Shows a toast for each resource id received; a null id makes the !! throw NullPointerException.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.tools.LiveToastUtils

object ShortClipToastObserver : (Int?) -> Unit {
    override fun invoke(resId: Int?) {
        LiveToastUtils.show(resId!!)
    }
}
