/*
 * Returns a new ConcatAdapter holding no child adapters on each call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.recyclerview.widget.ConcatAdapter

fun initializeContentsAdapterOf(): ConcatAdapter {
    return ConcatAdapter()
}
