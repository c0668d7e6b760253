@file:JvmName("TextureKt")

package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * texture height
 */
val Texture.height: Int get() = size.height

/**
 * texture width
 */
val Texture.width: Int get() = size.width
