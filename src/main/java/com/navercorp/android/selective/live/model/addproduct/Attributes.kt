/*
 * Holds four nullable strings as a Parcelable data class.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.os.Parcelable

import marker.ProductModelMarker

import kotlinx.parcelize.Parcelize

/**
 * The lint suppression silences the ParcelCreator warning, since Parcelize supplies the creator.
 */
@ProductModelMarker
@Parcelize
@SuppressLint("ParcelCreator")
data class Attributes(
    val attributeSequence: String?,
    val attributeSequenceName: String?,
    val valueSequence: String?,
    val valueSequenceName: String?
) : Parcelable
