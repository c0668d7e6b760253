/*
 * Wraps the short-clip view controller as a Boolean callback that passes each fold state straight
 * to setFolded.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

internal class HandleDescriptionFoldReference(
    private val controller: ShoppingLiveViewerShortClipViewController,
) : (Boolean) -> Unit {
    override fun invoke(isFolded: Boolean) {
        handleDescriptionFold(isFolded)
    }

    fun handleDescriptionFold(isFolded: Boolean) {
        controller.setFolded(isFolded)
    }
}
