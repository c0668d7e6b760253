/*
 * Sets the TextView's text to each non-null value from the flow, and nulls are skipped, so the
 * last text stays.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.widget.TextView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<CharSequence?>.observeText(view: TextView) {
    filterNotNull().collectLatest { value ->
        view.text = value
    }
}
