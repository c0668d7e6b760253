/*
 * Stores a Boolean as one Parcel byte; any nonzero byte reads back true.
 */
package com.navercorp.android.selective.common.tools.extension

import android.os.Parcel

fun Parcel.readBoolean(): Boolean = readByte().compareTo(0) != 0

fun Parcel.writeBoolean(value: Boolean) = writeByte((if (value) 1 else 0).toByte())
