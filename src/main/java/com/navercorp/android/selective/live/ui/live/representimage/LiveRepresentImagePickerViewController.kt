/*
 * Controls a sliding sheet that offers camera, gallery and delete actions for the live's
 * representative image, driven by the activity-scoped LiveViewModel. A showRepresentImagePicker
 * event slides the sheet in, registers it as a showing menu and blocks pager swipes. A
 * hideShowingMenu event slides it out and unblocks swipes. The camera and gallery buttons hand off
 * to the fragment and then request that hide, so it returns through the observer.
 */
package com.navercorp.android.selective.live.ui.live.representimage

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.live.databinding.LayoutRepresentImagePickerBinding
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment

class LiveRepresentImagePickerViewController(
    private val fragment: LiveMainFragment,
    private val binding: LayoutRepresentImagePickerBinding) : BaseViewController(fragment) {

    /**
     * Scoped to the hosting activity, so the fragment and other controllers share this instance.
     */
    private val viewModel: LiveViewModel by fragment.activityViewModels()

    private val tvDelete: TextView by lazy { binding.tvDelete }
    private val tvCamera: TextView by lazy { binding.tvCamera }
    private val tvGallery: TextView by lazy { binding.tvGallery }
    private val layoutRepresentImagePicker: LinearLayout by lazy { binding.layoutRepresentImagePicker }

    init {
        initView()
        initObserver()

        // Runs at construction with null, unlike the true and false used when showing and hiding.
        layoutRepresentImagePicker.viewAnimateTranslationY(null) {
            layoutRepresentImagePicker.visible()
        }
    }

    private fun hideRepresentImagePicker() {
        viewModel.setEnableViewPagerUserSwipe(true)
        layoutRepresentImagePicker.viewAnimateTranslationY(false) {
            layoutRepresentImagePicker.visible()
        }
    }

    private fun initObserver() {
        // The event's value decides whether the delete button is shown.
        viewModel.showRepresentImagePicker.observeNonNull(lifecycleOwner) {
            showRepresentImagePicker(it)
        }
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            hideRepresentImagePicker()
        }
    }

    private fun initView() {

        tvCamera.setOnClickListenerWithDebounce {
            fragment.showCamera()
            // The hide request comes back through the hideShowingMenu observer and closes this
            // sheet.
            viewModel.notifyToHideShowingMenu()
        }

        tvGallery.setOnClickListenerWithDebounce {
            fragment.showGallery()
            viewModel.notifyToHideShowingMenu()
        }

        tvDelete.setOnClickListenerWithDebounce {
            // Delete hides only its own button and leaves the sheet open.
            tvDelete.gone()
            viewModel.onDeleteStandByImage()
        }
    }

    /**
     * Swiping stays disabled until a hideShowingMenu event calls hideRepresentImagePicker, which
     * re-enables it before sliding out.
     */
    private fun showRepresentImagePicker(showDeleteButton: Boolean) {
        tvDelete.setVisibilityTrueVisible(showDeleteButton)
        viewModel.addShowingMenu(LiveMenuType.REPRESENT_IMAGE_PICKER, true)
        viewModel.setEnableViewPagerUserSwipe(false)
        layoutRepresentImagePicker.viewAnimateTranslationY(true)
    }
}
