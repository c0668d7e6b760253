/*
 * Custom view that inflates its layout into itself in either constructor. Callers then fill a
 * title text, an icon background and a click listener on the inflated root.
 */
package com.navercorp.nid.idp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.NidSocialLoginHorizontalButtonBinding
import resources.DrawableResources

class NidSocialLoginHorizontalButton : ConstraintLayout {

    /**
     * Assigned in both constructors, so the non-null assertions in every setter hold once
     * construction finishes.
     */
    private var binding: NidSocialLoginHorizontalButtonBinding? = null

    constructor(context: Context) : super(context) {
        binding = NidSocialLoginHorizontalButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = NidSocialLoginHorizontalButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTitle(@StringRes resourceId: Int) {
        // Resolves the string resource through the root view's context, then shows it as the title
        // text.
        binding!!.title.text = binding!!.root.context.getString(resourceId)
    }

    fun setTitle(title: String) {
        binding!!.title.text = title
    }

    fun setClickListener(listener: View.OnClickListener) {
        binding!!.root.setOnClickListener(listener)
    }

    fun setIcon(@DrawableRes resourceId: Int) {
        // The drawable becomes the icon view's background, not its image content.
        binding!!.icon.background =
            DrawableResources.getDrawable(binding!!.root.context, resourceId)
    }
}
