package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Scissor state of a draw: none, or a rectangle.
 */
sealed class Scissor
