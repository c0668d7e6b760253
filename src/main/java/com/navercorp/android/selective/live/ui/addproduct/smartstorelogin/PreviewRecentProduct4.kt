/*
 * A file-private callback that accepts a Compose TextFieldValue, ignores it and changes no state.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.ui.text.input.TextFieldValue

private object PreviewRecentProduct4 : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Intentionally left blank
    }
}
