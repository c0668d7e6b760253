/*
 * Holds one composable lambda, created once, that draws a full-width 7 dp Grayscale_100 divider as
 * a lazy list item. It runs the Spacer between optional trace start and end events, and skips the
 * body when Compose reports no change.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_100

object `ComposableSingletons$SmartStoreRecentProductTabKt` {

    /**
     * The body runs unless the changed bits masked by 0b1010001 equal 0b0010000 while the composer
     * is skipping; for example, changed = 0b0010000 with skipping true jumps to skipToGroupEnd.
     */
    @Suppress("UNCHECKED_CAST")
    internal var `lambda-1`: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = 1174006641,
        tracked = false,
    ) { it: LazyItemScope, composer: Composer, changed: Int ->
        if (changed and 0b1010001 != 0b0010000 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The start event uses the same key as the lambda and is closed by the
                // traceEventEnd below.
                traceEventStart(
                    key = 1174006641,
                    dirty1 = changed,
                    dirty2 = -1,
                    info = "com.navercorp.android.selective.live.ui.addproduct.smartstorelogin.ComposableSingletons\$SmartStoreRecentProductTabKt.lambda-1.<anonymous> (SmartStoreRecentProductTab.kt:53)",
                )
            }
            // 구분선
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(7.dp)
                    .background(Grayscale_100),
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping to the group end keeps the composer's position consistent when nothing is
            // emitted.
            composer.skipToGroupEnd()
        }
    } as (LazyItemScope, Composer, Int) -> Unit
}
