/*
 * Carries request data as a Parcelable data class whose parcel code Parcelize generates: the
 * products already present as key and attachment type pairs, a limit on selected products, a flag
 * and an attachment type.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.os.Parcelable

import marker.ProductModelMarker

import com.navercorp.android.selective.live.model.live.inline.ShoppingProductKey
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType

import kotlinx.parcelize.Parcelize

@ProductModelMarker
@Parcelize
data class AddProductFragmentRequestInfo(
    val existProductList: ArrayList<Pair<ShoppingProductKey, LiveProductAttachmentType>>,
    val limitSelectedProductCount: Int,
    val nineteenLive: Boolean,
    val attachmentType: LiveProductAttachmentType
) : Parcelable
