/*
 * Picks a camera from cameraViews: either the one with the largest bounds area, or the nearest one
 * lying in a direction from a given camera.
 */
package com.naver.prismplayer.ui.component.tv

import com.naver.prismplayer.ui.extensions.adjustedRect
import com.naver.prismplayer.ui.extensions.distanceBetween
import com.naver.prismplayer.ui.extensions.overlaps

/**
 * Ties go to the first camera listed, and an empty list gives null.
 */
fun MultiViewTvLayout.findLargestCameraView(): MultiViewTvLayout.CameraInfo? {
    return cameraViews.maxByOrNull { cameraView -> cameraView.bounds.width() * cameraView.bounds.height() }
}

/**
 * Only the first true flag counts, in the order up, down, left, right; no flag or an unknown id
 * gives null.
 */
fun MultiViewTvLayout.findAdjacentCameraView(
    id: String,
    up: Boolean = false,
    down: Boolean = false,
    left: Boolean = false,
    right: Boolean = false,
): MultiViewTvLayout.CameraInfo? {
    val targetView = cameraViews.firstOrNull { it.id == id } ?: return null
    val otherViews = cameraViews.filterNot { it.id == id }
    // Region stretched from the target towards the requested direction
    val adjacentRegion = when {
        up -> targetView.bounds.adjustedRect(top = 0)
        down -> targetView.bounds.adjustedRect(bottom = Int.MAX_VALUE / 2)
        left -> targetView.bounds.adjustedRect(left = 0)
        right -> targetView.bounds.adjustedRect(right = Int.MAX_VALUE / 2)
        else -> return null // None selected
    }
    // Of the cameras overlapping that region, the one closest to the target wins.
    return otherViews.filter { it.bounds.overlaps(adjacentRegion) }
        .minByOrNull { it.bounds.distanceBetween(targetView.bounds) }
}
