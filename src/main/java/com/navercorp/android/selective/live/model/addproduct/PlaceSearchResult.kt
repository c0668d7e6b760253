/*
 * Holds one place search hit as a parcelable product result fixed to the PLACE type, usable as an
 * add-history entry as well; equality and hashing depend on key alone.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.live.ui.addproduct.ProductType

@SuppressLint("ParcelCreator")
@Parcelize
data class PlaceSearchResult(
    var address: String? = "",
    val key: String = "",
    val latitude: String = "",
    val longitude: String = "",
    var name: String = "",
    var type: String = "",
) : ProductResult(ProductType.PLACE), ProductAddHistoryResult, Parcelable {

    // Places are identified by their key alone.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaceSearchResult) return false
        // Coordinates, name and type are ignored, so two hits sharing a key compare equal even
        // when other fields differ.
        return key == other.key
    }

    /**
     * Matches equals; because key is a val, changing address, name or type never moves an entry in
     * a hash set.
     */
    override fun hashCode(): Int = key.hashCode()
}
