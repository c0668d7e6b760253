/*
 * Maps each componentType name that the deserializer reads to the class Gson should build for it.
 * find compares names exactly, including case, and returns null for any name that no entry
 * matches.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

enum class ShoppingLiveViewerComponentTypeResult(
    val classObject: Class<*>
) {
    RECOMMEND_BROADCAST_V2(
        classObject = ShoppingLiveViewerComponentLiveResult::class.java
    ),
    RECOMMEND_SHORTCLIP_V2(
        classObject = ShoppingLiveViewerComponentShortClipResult::class.java
    ),
    RECOMMEND_PRODUCT_V2(
        classObject = ShoppingLiveViewerComponentProductResult::class.java
    ),
    EXHIBITION_V2(
        classObject = ShoppingLiveViewerComponentExhibitionResult::class.java
    );

    companion object {
        fun find(typeName: String) = entries.find { typeName == it.name }
    }
}
