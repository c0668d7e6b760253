/*
 * Adds nothing beyond `ColorMatrixFilterRenderer`, which it specialises to `SepiaToneFilter`.
 */
package com.navercorp.vtech.filterrecipe.filter

internal class SepiaToneFilterRenderer(override val descriptor: SepiaToneFilter) :
    ColorMatrixFilterRenderer<SepiaToneFilter>(descriptor)
