/*
 * Live input fields, each paired with a string resource id.
 */
package com.navercorp.android.selective.live.model.live

import androidx.annotation.StringRes

import com.navercorp.android.selective.live.R

enum class LiveInputFieldType(@StringRes val resId: Int) {
    TITLE(R.string.live_input_title),
    STAND_BY_IMAGE(R.string.live_input_image),
    DESCRIPTION(R.string.live_input_description),
    PRODUCT(R.string.live_input_product),
    TIME(R.string.live_input_time),
}
