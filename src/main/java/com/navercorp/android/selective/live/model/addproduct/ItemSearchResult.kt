/*
 * Holds one search result or directly added tag for the add-product flow. It picks the source
 * label to show, sorts tags by whether they are directly added and whether they are Naver shopping
 * products, and writes itself to a Parcel by hand. Equality and hashing use only linkUrl. The
 * Creator must read fields in exactly the order writeToParcel writes them, including the 0/1
 * presence flags that come before nullable primitives and the enum.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import marker.ProductModelMarker
import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.addproduct.ProductType
import kotlinx.parcelize.parcelableCreator

@SuppressLint("ParcelCreator")
@ProductModelMarker
data class ItemSearchResult(
    val attributes: ArrayList<Attributes>? = arrayListOf(),
    var brandKey: String? = "",
    var brandName: String? = "",
    var categoryId: String? = "",
    var categoryLevel: Int? = 0,
    var categoryName: String? = "",
    var customShoppingProduct: Boolean? = false,
    var imageUrl: String? = "",
    var itemTagDisplayStatus: ItemTagDisplayStatus? = null,
    val key: String? = "",
    var linkUrl: String? = "",
    val mallKey: String? = "",
    var mallName: String? = "",
    var mpTp: Int? = null,
    var name: String? = "",
    val naverShoppingTags: String? = "",
    val parentKey: String? = "",
    var price: Int? = 0,
    var productNo: Long? = 0,
    var selectiveWeek: Boolean? = false,
    val status: Int? = 0,
    var webTitle: String? = "",
    var shoppingProduct: Boolean? = false,
) : ProductResult(ProductType.ITEM), ProductAddHistoryResult, Parcelable {

    /**
     * 몰명, 브랜드명 순으로 사용하고, 둘 다 없거나 직접 입력한 외부쇼핑몰 태그이면 webTitle 기반 문구를 반환한다.
     */
    fun getSuitableBrandName(context: Context): String {
        // Blank strings count as missing here, so a mallName of " " with brandName "B" gives "B".
        // The webTitle-based string is used only when both are missing.
        val finalBrandName = mallName.takeIf { mallName.isNotNullAndNotBlank() }
            ?: brandName.takeIf { brandName.isNotNullAndNotBlank() } ?: context.getString(
                R.string.tag_end_source,
                webTitle,
            )

        // This override wins over any mall or brand name: an empty key with shoppingProduct false
        // or null always yields the webTitle-based string.
        return if (isDirectlyAddedTag() && !isNaverShoppingProduct()) context.getString(
            R.string.tag_end_source,
            webTitle,
        ) else finalBrandName
    }

    /**
     * Emptiness is judged by name alone; other populated fields do not count.
     */
    fun isNotEmpty(): Boolean {
        return name.isNotNullAndNotBlank()
    }

    fun isTagHistoryListAddPossible(): Boolean {
        // A directly added tag qualifies whatever its productNo is; any other result qualifies
        // only when productNo passes the isNullOrZero check.
        return isDirectlyAddedTag() || !productNo.isNullOrZero()
    }

    // shoppingProduct가 true인 경우에만 네이버쇼핑 상품으로 본다.
    fun isNaverShoppingProduct(): Boolean {
        return shoppingProduct == true
    }

    fun isDirectlyAddedTag(): Boolean {
        // Only a null or "" key counts; a key of " " is not treated as directly added.
        return key.isNullOrEmpty()
    }

    fun isDirectlyAddedExternalShoppingTag(): Boolean {
        // This and isDirectlyAddedNaverShoppingTag split directly added tags by
        // isNaverShoppingProduct, so for such a tag exactly one of the two is true.
        return isDirectlyAddedTag() && !isNaverShoppingProduct()
    }

    fun isDirectlyAddedNaverShoppingTag(): Boolean {
        return isDirectlyAddedTag() && isNaverShoppingProduct()
    }

    /**
     * Matches equals by hashing linkUrl only; a null linkUrl hashes to 0.
     */
    override fun hashCode(): Int = linkUrl.hashCode()

    /**
     * Replaces the data-class equality, so two results with the same linkUrl but a different price
     * or name are equal and collapse in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemSearchResult) return false

        if (linkUrl != other.linkUrl) return false

        return true
    }

    /**
     * Each field is read in writeToParcel's order. For flagged fields, a leading int of 0 means
     * null and no value follows.
     */
    class Creator : Parcelable.Creator<ItemSearchResult> {
        override fun createFromParcel(parcel: Parcel): ItemSearchResult {
            return ItemSearchResult(
                if (parcel.readInt() == 0) null else ArrayList<Attributes>().apply {
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<Attributes>().createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else ItemTagDisplayStatus.valueOf(
                    parcel.readString()!!
                ),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ItemSearchResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ItemSearchResult> = ItemSearchResult.Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes a single 0. Otherwise it writes 1, the size, and each element inline,
        // with no per-element null flag.
        attributes.run {
            if (this === null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeString(brandKey)
        dest.writeString(brandName)
        dest.writeString(categoryId)
        // Nullable Int pattern: categoryLevel 3 writes 1 then 3, while null writes only 0.
        if (categoryLevel === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(this.categoryLevel!!)
        }
        dest.writeString(categoryName)
        if (customShoppingProduct === null) dest.writeInt(0) else {
            dest.writeInt(1)
            // true is stored as 1 and false as 0.
            dest.writeInt(if (customShoppingProduct!!) 1 else 0)
        }
        dest.writeString(imageUrl)
        if (itemTagDisplayStatus === null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The enum is stored by name, so renaming a constant breaks reading parcels written
            // before the rename.
            dest.writeString(itemTagDisplayStatus?.name)
        }
        // Nullable strings need no flag because writeString accepts null and readString returns
        // it.
        dest.writeString(key)
        dest.writeString(linkUrl)
        dest.writeString(mallKey)
        dest.writeString(mallName)
        if (mpTp === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(this.mpTp!!)
        }
        dest.writeString(name)
        dest.writeString(naverShoppingTags)
        dest.writeString(parentKey)
        if (price === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(this.price!!)
        }
        if (productNo === null) dest.writeInt(0) else {
            dest.writeInt(1)
            // Written as a long to match readLong in the Creator.
            dest.writeLong(this.productNo!!)
        }
        if (selectiveWeek === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (selectiveWeek!!) 1 else 0)
        }
        if (status === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(this.status!!)
        }
        dest.writeString(webTitle)
        // This is the last field written; any new field must go at the same position here and in
        // createFromParcel.
        if (shoppingProduct === null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (shoppingProduct!!) 1 else 0)
        }
    }
}
