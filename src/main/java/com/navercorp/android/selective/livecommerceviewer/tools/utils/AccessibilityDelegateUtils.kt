/*
 * Lets a plain View report itself to accessibility services as a button, radio button or checkbox.
 * setAccessibilityDelegate installs a delegate that runs a callback each time node info is built.
 * The callback sets the matching class name and checked state, then optionally adds a labelled
 * click action. Because the callback runs at that point, the reported state tracks the view's
 * state at that moment rather than when the delegate was set.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.annotation.StringRes

private fun createAccessibilityDelegate(action: (View, AccessibilityNodeInfo) -> Unit) =
	object : View.AccessibilityDelegate() {
		override fun onInitializeAccessibilityNodeInfo(
			host: View,
			info: AccessibilityNodeInfo
		) {
			// The default info is filled first, so the values set by action replace the host's own
			// class name and checked state.
			super.onInitializeAccessibilityNodeInfo(host, info)

			action(host, info)
		}
	}

/**
 * Setting this replaces any accessibility delegate the view already had.
 */
internal fun View.setAccessibilityDelegate(
	types: AccessibilityDelegateTypes,
	@StringRes contentDescriptionRes: Int? = null,
	isChecked: (() -> Boolean)? = null
) {
	accessibilityDelegate = createAccessibilityDelegate { host, info ->
		// Without an explicit checked state, the host's selected state is used
		val isCheckedNonNull = isChecked ?: { host.isSelected }
		when (types) {
			AccessibilityDelegateTypes.BUTTON -> applyButtonType(info)
			AccessibilityDelegateTypes.RADIO_BUTTON -> applyRadioButtonType(info, isCheckedNonNull)
			AccessibilityDelegateTypes.CHECKBOX -> applyCheckBoxType(info, isCheckedNonNull)
		}
		// Labels the click action with the given string, so accessibility services can announce
		// what a click does.
		contentDescriptionRes?.let {
			info.addAction(
				AccessibilityNodeInfo.AccessibilityAction(
					AccessibilityNodeInfo.ACTION_CLICK,
					ResourceUtils.getStringResource(it)
				)
			)
		}
	}
}

internal fun applyButtonType(info: AccessibilityNodeInfo) {
	info.setButtonClassName()
}

internal fun applyRadioButtonType(info: AccessibilityNodeInfo, isChecked: () -> Boolean) {
	info.setRadioButtonInfo(isChecked)
}

internal fun applyCheckBoxType(info: AccessibilityNodeInfo, isChecked: () -> Boolean) {
	info.setCheckBoxInfo(isChecked)
}

private fun AccessibilityNodeInfo.setButtonClassName() {
	className = Button::class.java.name
}

/**
 * The lambda is called here, during node-info building, so the checked state is read fresh each
 * time.
 */
private fun AccessibilityNodeInfo.setCheckBoxInfo(isChecked: () -> Boolean) {
	className = CheckBox::class.java.name
	isCheckable = true
	this.isChecked = isChecked()
}

private fun AccessibilityNodeInfo.setRadioButtonInfo(isChecked: () -> Boolean) {
	className = RadioButton::class.java.name
	isCheckable = true
	this.isChecked = isChecked()
}
