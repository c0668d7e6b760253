/*
 * Maps keys to distortion groups built from DistortionGroupBuilder blocks; reusing a key replaces
 * the earlier group.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class DISTORTION_GROUPS : HashMap<String, BeautyInfo.BeautyDistortionInfo.Group>() {
    fun group(
        key: String,
        block: DistortionGroupBuilder.() -> Unit
    ) {
        put(key, DistortionGroupBuilder().apply(block).build())
    }
}
