/*
 * Collects layers for layerGroup and yields the plain input if none was added.
 */
package com.navercorp.vtech.filterrecipe.core

data class LayerGroupBuilder(val dst: Image) {

    private val layers: MutableList<Layer> = ArrayList()

    fun addLayer(layer: Image) {
        require(layer is Layer) { "" }
        layers.add(layer)
    }

    fun build(): Image {

        return if (layers.isEmpty()) dst else LayerGroup(dst, layers)
    }

    fun layer(block: (src: Image) -> Image) {

        // The first layer reads dst, and each later one reads the last added layer.
        val src = layers.lastOrNull() ?: dst

        val layer = block(src)
        require(layer is Layer) { "" }
        layers.add(layer)
    }
}
