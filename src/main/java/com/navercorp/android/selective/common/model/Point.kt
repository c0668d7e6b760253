/*
 * Mutable x/y pair of doubles defaulting to 0.0 and made Parcelable by Parcelize; JvmOverloads
 * adds zero- and one-argument constructors for Java callers.
 */
package com.navercorp.android.selective.common.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmOverloads

@SuppressLint("ParcelCreator")
@Parcelize
data class Point @JvmOverloads constructor (
    var x : Double = 0.0,
    var y : Double = 0.0
) : Parcelable
