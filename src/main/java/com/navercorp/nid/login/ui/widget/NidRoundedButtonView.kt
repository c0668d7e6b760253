/*
 * A button-like layout that inflates a label into itself and routes its text, enabled state and
 * click listener to that label instead of keeping them on the outer layout. The enabled setter
 * changes the label's colour and state together, so callers set the state only through setEnabled.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.login.binding.RoundedButtonBinding
import com.navercorp.nid.login.LoginResources

class NidRoundedButtonView : LinearLayout {

    /**
     * Assigned in both constructors before any setter can run, so the lateinit access in the
     * methods below never meets an unset binding.
     */
    private lateinit var binding: RoundedButtonBinding

    constructor(context: Context?) : super(context) {
        binding = RoundedButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        binding = RoundedButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setText(@StringRes resId: Int) {
        // The string is resolved through the root view's context, so it follows that context's
        // resources and configuration.
        binding.label.text = binding.root.context.getString(resId)
    }

    fun setText(text: String) {
        binding.label.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        // The layout's own flag is updated first; the label's colour and state follow so the two
        // stay in step.
        super.setEnabled(enabled)

        if (enabled) {
            binding.label.setTextColor(ContextCompat.getColor(binding.root.context, LoginResources.ColorIds.buttonTextEnabled))
        } else {
            binding.label.setTextColor(ContextCompat.getColor(binding.root.context, LoginResources.ColorIds.buttonTextDisabled))
        }
        // With the click listener sitting on the label, disabling the label is what stops a
        // disabled button from reporting clicks.
        binding.label.isEnabled = enabled
    }

    // Clicks are handled by the inner label, not by this layout
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.label.setOnClickListener(l)
    }

}
