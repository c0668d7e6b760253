package com.navercorp.vtech.filterrecipe.facedetection

/**
 * [IndexBufferType] is enum class showing format for indices buffer. [IndexBufferType.Short] denotes
 * that indices has "short" type. [IndexBufferType.Int] denotes that indices has "int" type.
 * */
enum class IndexBufferType {
    /**
     * Selects the element width of FaceMesh.indices: 16-bit Short or 32-bit Int.
     */
    Short,
    Int
}
