/*
 * Skin image URI plus blend, trigger and opacity settings, with defaults.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

data class FaceSkinFilterContext(val uri: Uri, val blendType: StickerInfo.ItemInfo.BlendType = StickerInfo.ItemInfo.BlendType.NORMAL, val triggerType: StickerInfo.ItemInfo.TriggerType = StickerInfo.ItemInfo.TriggerType.FACE_DETECT, val opacity: Float = 1f)
