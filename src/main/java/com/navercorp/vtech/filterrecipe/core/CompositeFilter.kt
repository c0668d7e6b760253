package com.navercorp.vtech.filterrecipe.core

/**
 * 여러개의 Filter를 조합하여 하나의 큰 Filter를 구실로 사용하기 위해 선언된 interface 입니다.
 */
interface CompositeFilter {
    /**
     * Returns one image that stands for the whole group of combined filters.
     */
    fun outputImage(): Image
}
