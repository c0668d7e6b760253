@file:JvmName("FilterRecipeContextKt")

package com.navercorp.vtech.filterrecipe.core

import java.util.LinkedHashMap

/**
 * execute 전 영상의 hierarchy 를 검사하여 가장 먼저 수행되어야 하는 순서를 파악하기 위해 사용한다.
 */
private fun dfsList(image: Image): List<Image> {
    val beforeWorkList = java.util.LinkedList<Image>().apply { add(image) }
    val afterWorkList = ArrayList<Image>()

    while (beforeWorkList.isNotEmpty()) {
        // Taking from the tail makes the list a stack; each image is recorded before any of its
        // inputs.
        val currentImage = beforeWorkList.removeLast()
        // Uses the Image.inputs extension, which throws for an image that is neither Filter nor
        // Source.
        beforeWorkList.addAll(currentImage.inputs)
        afterWorkList.add(currentImage)
    }

    // Reversal puts inputs before their users. For A(B, C) with C(B): [B, B, C, A], and distinct
    // gives [B, C, A].
    return afterWorkList.asReversed()
}

/**
 * Extract unique image in quickest way
 * In the way, hashCode can be invoked many times
 */
internal fun optimizedTraverseList(image: Image): List<Image> = dfsList(image).distinct()

/**
 * Generates the program(Vertex Shader, Fragment Shader) unique key for caching.
 */
internal fun programKey(
    vsh: String,
    fsh: String,
): Int = java.util.Objects.hash(vsh, fsh)

/**
 * WARNING: optimizedTraverseList and refCountMap MUST maintain same order.
 */
internal fun refCountMap(image: Image): MutableMap<Image, Int> {
    val beforeWorkList = java.util.LinkedList<Image>().apply { add(image) }
    val afterWorkMap = LinkedHashMap<Image, Int>()

    while (beforeWorkList.isNotEmpty()) {
        val currentImage = beforeWorkList.removeLast()
        // Only the first visit expands inputs, so a shared input is walked once but counted per
        // reference: A(B, C), C(B) gives A=1, C=1, B=2.
        if (!afterWorkMap.containsKey(currentImage)) {
            afterWorkMap[currentImage] = 1
            beforeWorkList.addAll(currentImage.inputs)
        } else {
            afterWorkMap[currentImage] = afterWorkMap[currentImage]!! + 1
        }
    }

    return afterWorkMap
}

/**
 * Filter Recipe execution 동안에만 사용하는 log 에 대한 tag
 */
private const val TAG = "FilterRecipeContext"
