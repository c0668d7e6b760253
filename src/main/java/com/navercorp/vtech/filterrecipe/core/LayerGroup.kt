/*
 * Wraps a list of layers as one layer whose sources are the group input plus each layer's sources.
 */
package com.navercorp.vtech.filterrecipe.core

private fun inputList(
    dst: Image,
    layers: List<Layer>
): List<Image> {
    val layerSrcs = mutableListOf<Image>()
    for (layer in layers)
        layerSrcs += layer.srcs

    // distinct keeps first occurrences, so the input stays first and appears only once.
    return (listOf(dst) + layerSrcs).distinct()
}

data class LayerGroup(
    val input: Image,
    val layers: List<Layer>
) : Layer(inputList(input, layers)) {

    override fun toRenderer(): LayerRenderer<LayerGroup> = throw UnsupportedOperationException("")
}

/**
 * Declare a group of layers into one layer.
 */
inline fun layerGroup(image: Image, block: LayerGroupBuilder.() -> Unit): Image {

    val builder = LayerGroupBuilder(image)
    builder.block()
    return builder.build()
}
