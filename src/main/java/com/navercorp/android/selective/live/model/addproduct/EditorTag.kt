/*
 * Base for parcelable product tags pairing a point with editor and display durations; subclasses
 * supply copying and point comparison.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.os.Parcelable
import com.navercorp.android.selective.common.model.Point
import com.navercorp.android.selective.live.ui.addproduct.ProductType

abstract class EditorTag(
    productResult : ProductResult
) : Parcelable {

    abstract val point: Point
    abstract var editorDisplayDuration : EditorDisplayDuration?
    abstract var displayDuration : DisplayDuration?
    abstract fun clone(): EditorTag
    abstract fun equalsPoint(other: Any?): Boolean

    /**
     * Read once from productResult at construction.
     */
    val tagType : ProductType = productResult.tagType
}
