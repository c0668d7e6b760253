package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * Names serve as keys in the polling manager's timer map.
 */
internal enum class ShortFormPollingType {
    SHORT_FORM_PRODUCT,
}
