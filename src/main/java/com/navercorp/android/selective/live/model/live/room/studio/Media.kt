/*
 * Room entity for one studio media item, holding its asset kind, file path, on-screen placement
 * and selection state. Enum values are stored as ordinals and compared as ordinals. The derived
 * flags read the backing file or the text data, and a DiffUtil callback matches list items by id.
 */
package com.navercorp.android.selective.live.model.live.room.studio

import androidx.recyclerview.widget.DiffUtil
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import java.io.File
import java.util.Locale

/**
 * 방송정보 편집 (스튜디오) 에서 사용할 데이터 모델
 */
@Entity(
    tableName = "Media",
    indices = [Index(value = ["id", "order"])],
)
data class Media(
    @PrimaryKey
    @ColumnInfo(defaultValue = "0")
    var id: Long = 0L,
    var order: Long = 0,

    var type: Int = LiveStudioStatus.NORMAL.ordinal,
    var assetType: Int = AssetType.IMAGE.ordinal,
    var title: String = "",
    var thumbnailUri: String = "",
    var duration: Long = 0,
    var posX: Float = -1f,
    var posY: Float = -1f,
    var scale: Float = -1f,
    var orientation: Int = 0,
    var rotation: Float = 0f,
    var width: Float = -1f,
    var height: Float = -1f,

    var isSelected: Boolean = false,
    var editCheck: Boolean = false,
    var needShowCopyrightToast: Boolean = true,
    var selectTime: Long = 0L,
    var animatedTextData: AnimatedTextData? = null,
    var needShowOverlayAttachToast: Boolean = true,
) {
    /**
     * An animated-text asset counts as deleted when its text data is null. Every other kind counts
     * as deleted when no file exists at thumbnailUri, and that disk check runs on each read.
     */
    val isDeleted: Boolean
        get() = when (assetType) {
            AssetType.ANIM_TEXT.ordinal -> animatedTextData == null
            else -> !File(thumbnailUri).exists()
        }

    /**
     * The suffix check is case-insensitive, so "clip.GIF" counts, and the file's content is never
     * inspected.
     */
    val isGif: Boolean
        get() = thumbnailUri.lowercase(Locale.ROOT).endsWith(".gif")

    companion object {
        val diffUtilCallback: DiffUtil.ItemCallback<Media> = object : DiffUtil.ItemCallback<Media>() {
            override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
                // Data-class equality compares every constructor property, so any change, even
                // isSelected or selectTime, makes the item rebind.
                return oldItem == newItem
            }
        }
    }
}
