package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * scissor rect
 */
data class ScissorRect(val x: Int, val y: Int, val width: Int, val height: Int) : Scissor()
