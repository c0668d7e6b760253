/*
 * True when isNotNullOrBlank holds for any entry's text; an empty list always gives false.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

fun List<ShoppingLiveViewerContentsTextResult>.isNotBlank(): Boolean = this.any {
    it.text.isNotNullOrBlank()
}
