/*
 * Keeps the composable label for the about screen's legal button as one shared lambda value. The
 * same instance is therefore reused wherever it is passed. The label is centered, uses gray-scale
 * 1000 color, sets its size by converting 12 dp to sp, and tightens its letter spacing slightly.
 */
package com.navercorp.android.selective.ui.setting.item

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.em
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000

object `ComposableSingletons$AboutFragmentKt` {
    // Label of the legal button on the about screen
    val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_legal),
            color = Grayscale_1000,
            fontSize = dpToSp(12),
            letterSpacing = (-0.02).em,
            textAlign = TextAlign.Center,
        )
    }

}
