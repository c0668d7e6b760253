/*
 * Holds a component's parsed type and typed body, either one null on failure; Gson builds it
 * through the annotated deserializer.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(value = ShoppingLiveViewerComponentResultDeserializer::class)
data class ShoppingLiveViewerComponentResult(
    val type: ShoppingLiveViewerComponentTypeResult?,
    val component: IShoppingLiveViewerComponentResult?
)
