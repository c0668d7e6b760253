/*
 * Abstract parcelable base for tagged product results, carrying a selection flag.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.os.Parcelable

import com.navercorp.android.selective.live.ui.addproduct.ProductType

abstract class ProductResult(
    var tagType: ProductType,
    private val roomSaveType: String = tagType.name,
    var selected: Boolean = false,
) : Parcelable
