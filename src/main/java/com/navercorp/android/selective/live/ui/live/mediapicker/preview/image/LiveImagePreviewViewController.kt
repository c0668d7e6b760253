package com.navercorp.android.selective.live.ui.live.mediapicker.preview.image

import androidx.fragment.app.viewModels
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.glide.loadGlide
import com.navercorp.android.selective.live.databinding.FragmentImagePreviewBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.LiveMediaPreviewViewModel

/**
 * ViewController for displaying and managing an image preview.
 *
 * This ViewController handles:
 * - Loading and displaying the image using Glide
 * - Managing selection state of the image
 * - Handling clicks on the select button and on the preview
 *
 * @param fragment The [LiveImagePreviewFragment] that this ViewController belongs to.
 * @param binding The view binding of the preview layout.
 * @param item The [BaseMediaViewItem] to be displayed and managed.
 */
class LiveImagePreviewViewController(
    fragment: LiveImagePreviewFragment,
    private val binding: FragmentImagePreviewBinding,
    private var item: BaseMediaViewItem,
) : BaseViewController(fragment) {

    private val layoutSelect by lazy { binding.layoutMediaSelect }
    private val viewSelect by lazy { binding.viewMediaSelect }
    private val imagePreview by lazy { binding.preview }

    private val pickerViewModel by fragment.viewModels<LiveMediaPickerViewModel>(
        ownerProducer = {
            // grand parent(Media picker) fragment 를 가져온다.
            fragment.requireParentFragment().requireParentFragment()
        }
    )

    private val previewViewModel by fragment.viewModels<LiveMediaPreviewViewModel>(
        ownerProducer = {
            // parent(Media preview) fragment 의 ViewModel 을 가져온다.
            fragment.requireParentFragment()
        }
    )

    /**
     * initViews reads pickerViewModel.loaderType, so both ViewModels resolve here in the
     * constructor. The fragment must already sit two levels deep in parent fragments, or
     * requireParentFragment throws.
     */
    init {
        initViews()
        initObservers()
    }

    private fun initObservers() {
        pickerViewModel.mediaSelectChanged.observeNonNull(lifecycleOwner) {
            // Change events arrive for every item, so they are matched by path. Items sharing a
            // path would all update.
            if (item.path == it.path) {
                // 업데이트된 item 을 다시 설정한다. (e.g. selected 상태)
                item = it
                viewSelect.isSelected = it.isSelected
            }
        }
        previewViewModel.controllerVisibility.observeNonNull(lifecycleOwner) {
            // Only viewSelect fades with controller visibility. layoutSelect stays clickable.
            viewSelect.animateFadeInOrOut(it)
        }
    }

    private fun initViews() {
        imagePreview.loadGlide(item.path, useDontTransformOption = true)
        viewSelect.isSelected = item.isSelected
        // The select layout's visibility depends only on whether the loader type is SHORT_CLIP.
        layoutSelect.setVisibilityTrueVisible(pickerViewModel.loaderType != MediaLoaderType.SHORT_CLIP)
        // The lambda reads the item property at click time, so it sends the latest item from the
        // observer, not the constructor value.
        layoutSelect.setOnClickListener { pickerViewModel.onClickSelect(item) }
        imagePreview.setOnClickListener { previewViewModel.onClickPreview() }
    }

}
