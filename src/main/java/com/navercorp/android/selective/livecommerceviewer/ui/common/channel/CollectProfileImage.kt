/*
 * Shows the latest non-null profile image string in the channel fragment's profile view as a small
 * square thumbnail.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<String?>.collectProfileImage(
    fragment: ShoppingLiveViewerChannelFragment
) = filterNotNull().collectLatest {
    // The string is first adapted to the SQUARE_SMALL thumbnail type, and the result is then
    // passed to the image loader.
    fragment.viewBinding.ivProfile.loadImage(it.applyThumbnailType(ThumbnailType.SQUARE_SMALL))
}
