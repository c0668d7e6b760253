package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Blend state of a draw: none, or the factors of glBlendFunc / glBlendFuncSeparate.
 */
sealed class Blend
