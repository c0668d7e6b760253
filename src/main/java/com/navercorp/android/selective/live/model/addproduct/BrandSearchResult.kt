/*
 * Models a brand search result as a mutable Parcelable data class tagged ProductType.BRAND, with
 * name also exposed through NameProvider.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.os.Parcelable

import marker.ProductModelMarker

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.live.ui.addproduct.ProductType

import kotlinx.parcelize.Parcelize

@Parcelize
@ProductModelMarker
@SuppressLint("ParcelCreator")
data class BrandSearchResult(
    var imageUrl: String? = "",
    var key: Long = -1,
    override var name: String = "",
) : ProductResult(ProductType.BRAND), ProductAddHistoryResult, NameProvider, Parcelable {

    // Brand results are identified by their key alone.
    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrandSearchResult) return false
        // Because both hashCode and equals read only key, a result whose key is changed while it
        // sits in a hash set or map stays stored under its old hash.
        return key == other.key
    }
}
