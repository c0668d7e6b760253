/*
 * Binds one product row. The thumbnail is loaded as a bitmap with a placeholder, and its scale
 * type follows the load outcome. The pin label and the represent icon are shown or hidden from the
 * product's flags. Holders can only be made through create, which wraps an already inflated
 * binding.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderShortclipDetailProductItemBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

class ShortClipDetailProductItemHolder private constructor(
    private val binding: ViewholderShortclipDetailProductItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(
            binding: ViewholderShortclipDetailProductItemBinding
        ): ShortClipDetailProductItemHolder {
            return ShortClipDetailProductItemHolder(binding)
        }
    }

    fun bind(productInfo: LiveShoppingProductResult) {
        binding.ivThumbnail.loadGlideAsBitmap(
            url = productInfo.image,
            4,
            placeHolderResId = R.drawable.icon_product_thumbnail_empty,
            listener = object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the image is centered without scaling, which suits the
                    // placeholder icon. Returning false lets Glide still apply its own failure
                    // handling to the view.
                    binding.ivThumbnail.scaleType = ImageView.ScaleType.CENTER
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // A loaded photo is cropped to fill the view. Returning false lets Glide set
                    // the bitmap on the target itself.
                    binding.ivThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                    return false
                }
            }
        )

        // Both branches are needed here and below, because a recycled holder keeps whatever
        // visibility the previous item left.
        if (productInfo.isRepresent()) {
            binding.tvPin.visible()
        } else {
            binding.tvPin.gone()
        }

        if (productInfo.isRepresentProductImage()) {
            binding.ivRepresent.visible()
        } else {
            binding.ivRepresent.gone()
        }
    }
}
