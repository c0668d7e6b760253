/*
 * Bounds-checked lookup on a nullable IntArray that returns null instead of throwing.
 */
package com.navercorp.android.selective.common.tools.extension

/**
 * [IntArray] 인덱스를 안전하게 가져옵니다.
 */
fun IntArray?.safeGetItem(index: Int): Int? {
    return if (this == null || this.isEmpty() || index < 0 || index >= this.size) {
        return null
    } else {
        this[index]
    }
}
