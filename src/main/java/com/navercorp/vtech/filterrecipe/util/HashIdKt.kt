/*
 * Builds a hash id from the receiver's runtime class followed by the given values.
 */
@file:JvmName("HashIdKt")

package com.navercorp.vtech.filterrecipe.util

import com.navercorp.vtech.filterrecipe.core.Image
import java.util.Objects

internal fun Image.generateHashId(vararg obj: Any) =
    Objects.hash(this::class.java, *obj)
