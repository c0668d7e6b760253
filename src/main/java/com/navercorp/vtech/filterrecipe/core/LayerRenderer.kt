package com.navercorp.vtech.filterrecipe.core

/**
 * Renderer of a [Layer]: it draws onto the layer's dst texture rather than into a fresh one.
 */
abstract class LayerRenderer<out T : Layer> : FilterRenderer<T>()
