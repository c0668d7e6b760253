/*
 * Data-binding adapter that gives a TextView word-break wrapping.
 */
package com.navercorp.android.selective.common.ui.my.follow

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod

@BindingAdapter("setWordBreakTransformationMethod")
fun setWordBreakTransformationMethod(textView: TextView, flag: Boolean?) {
    // Only null skips; false still applies the transformation.
    flag ?: return

    textView.transformationMethod = WordBreakTransformationMethod
}
