/*
 * Holds one text run with optional bold flag and rgb value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

data class ShoppingLiveViewerContentsTextResult(
    val text: String?,
    val bold: Boolean?,
    val rgb: String?,
)
