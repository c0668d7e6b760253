/*
 * Converts overlay assets between the live asset model hierarchy and the flat Media record, in
 * both directions. The forward path chooses a branch by the asset's integer type code and hands
 * animated text to its own converter. The reverse path chooses by AssetType ordinal and rebuilds
 * the matching subclass: identity and payload go through the constructor, and layout and toast
 * flags are copied in apply. The two directions treat unknown types differently. toMedia throws,
 * while toAsset returns null.
 */
package com.navercorp.android.selective.live.ui.live.overlay

import com.navercorp.android.selective.live.model.live.overlay.model.ImageLiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel

/**
 * Returns null only when code 4 is on a model that is not AnimTextLiveAssetModel. Codes 0 and 1
 * always yield a Media, and any other code throws.
 */
fun LiveAssetModel.toMedia(isSelected: Boolean): Media? {
    // asset type codes: 0 image, 1 video, 4 animated text
    return when (assetType) {
        0 -> {
            // For images, data becomes thumbnailUri. A null title or data throws a
            // NullPointerException here instead of producing a partial Media.
            Media(
                id = id.toLong(),
                order = indexId.toLong(),
                assetType = AssetType.IMAGE.ordinal,
                title = title!!,
                thumbnailUri = data!!,
                duration = duration,
                posX = locationX,
                posY = locationY,
                scale = scale,
                orientation = orientation,
                rotation = rotation,
                height = height,
                width = width,
                isSelected = isSelected,
                editCheck = editCheck,
                selectTime = selectTime,
                needShowCopyrightToast = needShowCopyrightToast,
                needShowOverlayAttachToast = needShowOverlayAttachToast
            )
        }

        1 -> {
            // Same as the image branch, including the non-null asserts on title and data; only the
            // AssetType ordinal differs.
            Media(
                id = id.toLong(),
                order = indexId.toLong(),
                assetType = AssetType.VIDEO.ordinal,
                title = title!!,
                thumbnailUri = data!!,
                duration = duration,
                posX = locationX,
                posY = locationY,
                scale = scale,
                orientation = orientation,
                rotation = rotation,
                height = height,
                width = width,
                isSelected = isSelected,
                editCheck = editCheck,
                selectTime = selectTime,
                needShowCopyrightToast = needShowCopyrightToast,
                needShowOverlayAttachToast = needShowOverlayAttachToast
            )
        }

        // This is a safe cast, so a code-4 asset of another class produces null instead of an
        // exception.
        4 -> {
            (this as? AnimTextLiveAssetModel)?.toMedia(isSelected)
        }

        else -> {
            // An unlisted code such as 2 or 3 throws an IllegalStateException that names the code.
            error("Not supported asset type = ${assetType}")
        }
    }
}

/**
 * Animated text has no thumbnail, so thumbnailUri is an empty string. A null title also becomes
 * empty, so nothing is asserted here. Unlike the image and video branches, this one also carries
 * textData across as animatedTextData.
 */
fun AnimTextLiveAssetModel.toMedia(isSelected: Boolean): Media {
    return Media(
        id = id.toLong(),
        order = indexId.toLong(),
        assetType = AssetType.ANIM_TEXT.ordinal,
        title = title.orEmpty(),
        thumbnailUri = "",
        duration = duration,
        posX = locationX,
        posY = locationY,
        scale = scale,
        orientation = orientation,
        rotation = rotation,
        height = height,
        width = width,
        isSelected = isSelected,
        editCheck = editCheck,
        selectTime = selectTime,
        needShowCopyrightToast = needShowCopyrightToast,
        animatedTextData = textData,
        needShowOverlayAttachToast = needShowOverlayAttachToast
    )
}

/**
 * Selects the branch by comparing assetType against AssetType ordinals, which are the same values
 * the forward mapping writes. The numeric id becomes a String again. order is narrowed with toInt,
 * so only its low 32 bits survive. Any other type yields null.
 */
fun Media.toAsset(): LiveAssetModel? {
    return when (assetType) {
        AssetType.IMAGE.ordinal -> {
            // The -1 and orientation are passed by position. Title is not a constructor argument
            // here, so it is assigned in apply below.
            ImageLiveAssetModel(
                id.toString(),
                thumbnailUri,
                -1,
                orientation
            ).apply {
                this.title = this@toAsset.title
                this.indexId = order.toInt()
                this.locationX = posX
                this.locationY = posY
                this.scale = this@toAsset.scale
                this.rotation = this@toAsset.rotation
                this.width = this@toAsset.width
                this.height = this@toAsset.height
                this.editCheck = this@toAsset.editCheck
                this.selectTime = this@toAsset.selectTime
                this.needShowCopyrightToast = this@toAsset.needShowCopyrightToast
                this.needShowOverlayAttachToast = this@toAsset.needShowOverlayAttachToast
            }
        }

        AssetType.VIDEO.ordinal -> {
            // Title and duration go through the constructor, which is why apply sets neither of
            // them, unlike the image branch.
            VideoLiveAssetModel(
                id.toString(),
                thumbnailUri,
                title,
                duration,
                -1,
                null
            ).apply {
                this.indexId = order.toInt()
                this.locationX = posX
                this.locationY = posY
                this.scale = this@toAsset.scale
                this.rotation = this@toAsset.rotation
                this.width = this@toAsset.width
                this.height = this@toAsset.height
                this.editCheck = this@toAsset.editCheck
                this.selectTime = this@toAsset.selectTime
                this.needShowCopyrightToast = this@toAsset.needShowCopyrightToast
                this.needShowOverlayAttachToast = this@toAsset.needShowOverlayAttachToast
            }
        }

        AssetType.ANIM_TEXT.ordinal -> {
            // Title is passed as null. The text content is restored only from animatedTextData.
            AnimTextLiveAssetModel(
                this@toAsset.id.toString(),
                null,
                animatedTextData,
                -1,
                -1
            ).apply {
                this.indexId = order.toInt()
                this.locationX = posX
                this.locationY = posY
                this.scale = this@toAsset.scale
                this.rotation = this@toAsset.rotation
                this.width = this@toAsset.width
                this.height = this@toAsset.height
                this.editCheck = this@toAsset.editCheck
                this.selectTime = this@toAsset.selectTime
                this.needShowCopyrightToast = this@toAsset.needShowCopyrightToast
                this.needShowOverlayAttachToast = this@toAsset.needShowOverlayAttachToast
            }
        }

        else -> {
            null
        }
    }
}
