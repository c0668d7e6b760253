/*
 * Shared contract for skin-smoothing builders, where each build() returns its own SkinSmoothInfo
 * subtype.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
interface SkinSmoothInfoBuilder<T : BeautyInfo.SkinSmoothInfo> {
    fun build(): T
}
