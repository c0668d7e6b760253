/*
 * Connects the outline panel of the text editor to LiveTextOutlineViewModel: view events go to the
 * view model, and its LiveData drive the color list, option icon, seek bar and panel visibility.
 * All three view models are scoped to the activity, so their state is shared with anything else in
 * that activity that uses them. Setup runs in init, which builds the views before it attaches
 * observers and click listeners.
 */
package com.navercorp.android.selective.live.ui.live.text.outline

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.databinding.LayoutTextOutlineBinding
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration.LiveTextColorItemDecoration
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditGnbType
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextAlphaSeekBar
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel

/**
 * 라이브 텍스트 편집화면의 외곽선 색상 리스트/투명도/사용 여부를 관리하는 컨트롤러 클래스
 */
class LiveTextOutlineViewController(
    fragment: Fragment,
    private val binding: LayoutTextOutlineBinding,
) : BaseViewController(fragment) {

    private var adapter: LiveTextOutlineListAdapter? = null

    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()
    /**
     * The factory is used only if the activity does not yet hold a LiveTextOutlineViewModel. It
     * passes in the edit view model's dataManager, so reading this delegate first also creates
     * textEditViewModel.
     */
    private val textOutlineViewModel: LiveTextOutlineViewModel by fragment.activityViewModels {
        ViewModelProviderHelper.getViewModelFactory(
            LiveTextOutlineViewModel(textEditViewModel.dataManager)
        )
    }
    private val textTemplateViewModel: LiveTextTemplateViewModel by fragment.activityViewModels()

    private val rcvOutline: RecyclerView by lazy { binding.rcvOutline }
    private val tvAlpha: TextView by lazy { binding.tvAlpha }
    private val sbAlpha: SeekBar by lazy { binding.sbTextOutlineAlpha }
    private val ivOutlineOption: ImageView by lazy { binding.ivOutlineOption }
    private val viewEmptySeekbar by lazy { binding.viewEmptySeekbar }
    private val layoutTextOutlineView: ConstraintLayout by lazy { binding.layoutTextOutlineView }

    /**
     * initViews runs first so the adapter exists before any updateOutlineList value arrives.
     * Otherwise the safe call would silently drop that refresh.
     */
    init {
        initViews()
        initObservers()
        initOnClickListeners()
    }

    private fun initObservers() {
        textEditViewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            textOutlineViewModel.hideOutlineList()
        }

        textTemplateViewModel.updateTemplate.observeNonNull(lifecycleOwner) {
            textOutlineViewModel.onSelectedTemplate()
        }

        textOutlineViewModel.outlineListVisibility.observeNonNull(lifecycleOwner) { visible ->
            setTextOutlineListVisibility(visible)
        }

        // The adapter is built from the view model rather than a submitted list, so each change is
        // redrawn by a full refresh with no diff.
        textOutlineViewModel.updateOutlineList.observeNonNull(lifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }

        textOutlineViewModel.scrollToPosition.observeNonNull(lifecycleOwner) { position ->
            rcvOutline.scrollToPosition(position)
        }

        // With the outline off, the seek bar is covered so it takes no touch.
        textOutlineViewModel.outlineOption.observeNonNull(lifecycleOwner) { isSelected ->
            ivOutlineOption.isSelected = isSelected
            viewEmptySeekbar.setVisibilityTrueGone(isSelected)
        }

        // initAlpha is a ratio that is scaled to the seek bar's max and truncated, so 0.555 with a
        // max of 100 sets 55.
        textOutlineViewModel.initAlpha.observeNonNull(lifecycleOwner) { progress ->
            sbAlpha.progress = (progress * sbAlpha.max).toInt()
        }
    }

    private fun initOnClickListeners() {
        ivOutlineOption.setOnClickListener {
            textOutlineViewModel.onClickOutlineOption()
        }
        // Tapping the cover over the seek bar toggles the option, just as the icon does.
        viewEmptySeekbar.setOnClickListener {
            textOutlineViewModel.onClickOutlineOption()
        }
    }

    private fun initRecyclerView() {
        adapter = LiveTextOutlineListAdapter(textOutlineViewModel)

        rcvOutline.layoutManager = LinearLayoutManager(rcvOutline.context, RecyclerView.HORIZONTAL, false)
        rcvOutline.adapter = adapter
        rcvOutline.addItemDecoration(LiveTextColorItemDecoration())
    }

    private fun initSeekBar() {
        // The controller keeps no reference to the helper. Each change comes back as a ratio,
        // which is passed to onAlphaChanged.
        LiveTextAlphaSeekBar(tvAlpha, sbAlpha) { ratio -> textOutlineViewModel.onAlphaChanged(ratio) }
    }

    private fun initViews() {
        initRecyclerView()
        initSeekBar()
    }

    /**
     * Besides showing or hiding the panel, this reports the state to the edit view model under
     * OUTLINE. The hideShowingMenu observer above then closes the list through hideOutlineList.
     */
    private fun setTextOutlineListVisibility(visible: Boolean) {
        layoutTextOutlineView.setVisibilityTrueVisible(visible)
        textEditViewModel.addShowingMenu(LiveTextEditGnbType.OUTLINE, visible)
    }
}
