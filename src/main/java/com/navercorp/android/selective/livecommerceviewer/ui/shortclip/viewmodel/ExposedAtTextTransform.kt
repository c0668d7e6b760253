package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

// Passes the text through only while it is exposed.
private class ExposedAtTextTransform : suspend (Boolean, String?) -> String? {
    override suspend fun invoke(isExposed: Boolean, text: String?): String? {
        // A null text stays null even while exposed.
        if (isExposed) {
            return text
        } else {
            return null
        }
    }
}
