/*
 * Maps a loading state onto the controller's viewLoading by passing it as the play argument of
 * setLoaderAnimation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation

internal fun collectLoaderVisibility(
    visible: Boolean,
    controller: ShoppingLiveViewerContentsViewController,
) {
    controller.viewLoading.setLoaderAnimation(play = visible)
}
