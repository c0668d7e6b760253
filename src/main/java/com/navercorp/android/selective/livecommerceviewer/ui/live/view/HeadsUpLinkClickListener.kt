/*
 * Routes a heads-up link click: with closeOnLink it hides the heads-up and drops the URL,
 * otherwise it sends the URL onward.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlin.jvm.internal.Ref

internal class HeadsUpLinkClickListener(
    private val closeOnLink: Boolean,
    private val controller: ShoppingLiveViewerLiveViewController,
    private val callback: Ref.ObjectRef<((String) -> Unit)?>,
) : (String) -> Unit {

    override fun invoke(linkUrl: String) {
        if (this.closeOnLink) {
            controller.liveViewModel.setHeadsUpVisible(false)
        } else {
            // The reference is read on each click, so a callback assigned after construction is
            // still used; a null element ignores the click.
            this.callback.element?.invoke(linkUrl)
        }
    }
}
