/*
 * Lists the polling types; each one is a key in the manager's timer map.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

enum class ShortFormPollingType {
    SHORT_FORM_PRODUCT,
}
