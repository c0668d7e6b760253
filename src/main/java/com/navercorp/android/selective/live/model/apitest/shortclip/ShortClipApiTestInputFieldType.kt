/*
 * Input fields required before a short-clip API test, each paired with its label string resource.
 */
package com.navercorp.android.selective.live.model.apitest.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class ShortClipApiTestInputFieldType(@StringRes val resId: Int) {
    TITLE(R.string.short_clip_api_test_input_title),
    VIDEO(R.string.short_clip_api_test_input_video),
    DESCRIPTION(R.string.short_clip_api_test_input_description),
    PRODUCT(R.string.short_clip_api_test_input_product)
}
