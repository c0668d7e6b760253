/*
 * Renderer for a source that fills a given texture through onCreate, while onUpdate does nothing
 * by default.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Texture

/**
 * Source renderer
 */
interface SourceRenderer<T : Source> : ImageRenderer<T> {
    fun onCreate(texture: Texture): FilterRecipeDSL
    fun onUpdate(texture: Texture): FilterRecipeDSL = FilterRecipeDSL.Empty
}
