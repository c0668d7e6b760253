/*
 * Holds one shared composable lambda, kept in an object so every caller reuses the same instance.
 * Its receiver is LazyItemScope, so it can only be called as the content of a lazy list item.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchresult

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$ProductSearchResultScreenKt` {

    // Full-width 12dp gap used as a list item in the search result screen
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Spacer(
                Modifier
                        .fillMaxWidth()
                        .height(12.dp)
        )
    }
}
