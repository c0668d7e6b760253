/*
 * Lists outcomes of creating and loading a short clip: success or failure.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

enum class ShortClipApiTestResult {
    CREATE_SUCCESS,
    CREATE_FAIL,
    LOAD_SUCCESS,
    LOAD_FAIL,
}
