/*
 * A custom view that inflates its layout and attaches it as its own child in both constructors, so
 * it works whether built in code or from XML attributes.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.binding.AddOtherIdBinding

internal class NidAddOtherIdView : ConstraintLayout {

    constructor(context: Context): super(context) {
        AddOtherIdBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        AddOtherIdBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
