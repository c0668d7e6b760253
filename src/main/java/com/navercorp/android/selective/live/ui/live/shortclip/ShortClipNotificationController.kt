/*
 * Drives the short clip notification on/off dialog from ShortClipDetailViewModel state. Taps on
 * the on and off rows only write the choice to the view model. The screen updates when
 * shortClipInfo emits back, which recolors both rows and asks the view model to close the dialog.
 * Notification bottom sheet actions show and hide the dialog by animating its panel and showing or
 * hiding the root layout. Observers are tied to the fragment's view lifecycle, so the controller
 * must be built while that view exists.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutNotificationDialogBinding

/**
 * Defines a component that controls the notification configuration view
 * for short clips.
 *
 * @property binding binding of layout_notification_dialog.xml.
 *
 * @see ShortClipDetailFragment
 */
class ShortClipNotificationController(
    private val binding: LayoutNotificationDialogBinding,
    private val fragment: ShortClipDetailFragment,
    private val viewModel: ShortClipDetailViewModel,
) : LifecycleObserver {
    private val viewLifecycleObserver: LifecycleOwner
        get() = fragment.viewLifecycleOwner

    /**
     * Sets up the listeners and the initial hidden state before registering the observers.
     */
    init {
        initView()
        initObservers()
    }

    private fun initObservers() {
        viewModel.bottomSheetAction.observeNonNull(viewLifecycleObserver) { action ->
            if (action is ShortClipBottomSheetAction.Notification) {
                setDialogVisibility(action.visibility)
            }
        }

        // A null sendNotification counts as on.
        viewModel.shortClipInfo.observeNonNull(viewLifecycleObserver) { shortClipInfo ->
            onNotificationActiveStateChanged(shortClipInfo.sendNotification ?: true)
        }
    }

    private fun initView() {
        binding.layoutOn.setOnClickListener {
            viewModel.setSendNotification(true)
        }

        binding.layoutOff.setOnClickListener {
            viewModel.setSendNotification(false)
        }

        // The end action leaves the panel visible and the root gone, which is the same resting
        // state the hide path uses.
        binding.dialog.viewAnimateTranslationY(null) {
            binding.dialog.visible()
            binding.root.gone()
        }

        // Moving focus onto the root layout closes the dialog.
        binding.root.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) viewModel.setNotificationDialogVisibility(false)
        }
    }

    private fun onNotificationActiveStateChanged(active: Boolean) {
        updateNotificationActiveState(active)

        // Every emission, including the first, asks for the dialog to close, so a tap on either
        // row dismisses it once the view model reports the new value.
        viewModel.setNotificationDialogVisibility(false)
    }

    private fun setDialogVisibility(shown: Boolean) {
        if (shown) {
            binding.root.visible()
            binding.dialog.viewAnimateTranslationY(true)
        } else {
            binding.dialog.viewAnimateTranslationY(false) {
                binding.dialog.visible()
                binding.root.gone()
            }
        }
    }

    /**
     * When active, the on title is red_100 and the off title is grayscale_1000; when inactive, the
     * colors swap, and both check icons follow the same flag.
     */
    private fun updateNotificationActiveState(active: Boolean) {
        binding.tvOnTitle.setTextColor(
            ResourceUtils.getColor(
                if (active) {
                    R.color.red_100
                } else {
                    R.color.grayscale_1000
                }
            )
        )

        binding.ivOnCheck.setVisibilityTrueVisible(active)

        binding.tvOffTitle.setTextColor(
            ResourceUtils.getColor(
                if (active) {
                    R.color.grayscale_1000
                } else {
                    R.color.red_100
                }
            )
        )

        binding.ivOffCheck.setVisibilityTrueGone(active)
    }
}
