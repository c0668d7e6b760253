/*
 * Holds the settings for one 3D face sticker item: its index, resource directory and animation
 * info, plus trigger, face location, scale, offsets and a rotation flag, which have defaults.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

data class StickerFace3dItemContext(
    val index: Int,
    val resourceDirectory: Uri,
    val triggerType: StickerInfo.ItemInfo.TriggerType = StickerInfo.ItemInfo.TriggerType.FACE_DETECT,
    val faceLocationType: StickerInfo.ItemInfo.FaceLocationType = StickerInfo.ItemInfo.FaceLocationType.FACE,
    val scale: Float = 1.0f,
    val translateX: Float = 0.0f,
    val translateY: Float = 0.0f,
    val isFaceRotationIgnored: Boolean = false,
    val animationInfo: StickerAnimationInfo,
)
