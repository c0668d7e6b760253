/*
 * Blend option holding a single source and destination factor pair.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

data class BlendFunction(val srcFactor: Int, val dstFactor: Int) : Blend()
