/*
 * Connects the colour panel of the live text editor to the edit, template and colour view models,
 * which are shared at activity scope. The controller builds its views first and then subscribes to
 * their LiveData, so visibility, list refreshes, scrolling, the option toggle and the starting
 * alpha are all driven from the colour view model. Clicks and slider moves flow back into that
 * view model. LiveTextAlphaSeekBar owns only the slider and its label, and it turns integer
 * progress into a ratio before reporting it.
 */
package com.navercorp.android.selective.live.ui.live.text.color

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutTextColorBinding
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration.LiveTextColorItemDecoration
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditGnbType
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel

/**
 * 라이브 텍스트 편집화면의 색상 리스트/투명도 등을 관리하는 컨트롤러 클래스
 */
class LiveTextColorViewController(
    fragment: Fragment,
    private val binding: LayoutTextColorBinding,
) : BaseViewController(fragment) {

    /**
     * Stays null until initRecyclerView runs during init; the updateColorList observer refreshes
     * the list through it.
     */
    private var adapter: LiveTextColorListAdapter? = null

    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()
    /**
     * The factory is used only when the activity holds no LiveTextColorViewModel yet, so
     * controllers in the same activity share one instance built on textEditViewModel.dataManager.
     */
    private val textColorViewModel: LiveTextColorViewModel by fragment.activityViewModels {
        ViewModelProviderHelper.getViewModelFactory(
            LiveTextColorViewModel(textEditViewModel.dataManager)
        )
    }
    private val textTemplateViewModel: LiveTextTemplateViewModel by fragment.activityViewModels()

    /**
     * Despite its name, this holds the colour list.
     */
    private val rcvFont: RecyclerView by lazy { binding.rcvColor }
    private val tvAlpha: TextView by lazy { binding.tvAlpha }
    private val sbAlpha: SeekBar by lazy { binding.sbTextColorAlpha }
    private val ivColorOption: ImageView by lazy { binding.ivColorOption }
    private val layoutTextColorView: ConstraintLayout by lazy { binding.layoutTextColorView }

    /**
     * Views are created before observers attach, so a value delivered as soon as an observer
     * attaches already finds the adapter and seek bar.
     */
    init {
        initViews()
        initObservers()
        initOnClickListeners()
    }

    private fun initObservers() {
        // Any request from the edit screen to hide the open menu closes the colour list.
        textEditViewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            textColorViewModel.hideColorList()
        }

        textTemplateViewModel.updateTemplate.observeNonNull(lifecycleOwner) {
            textColorViewModel.onSelectedTemplate()
        }

        // The panel's visibility is applied to the layout and also reported to the edit view
        // model.
        textColorViewModel.colorListVisibility.observeNonNull(lifecycleOwner) { visible ->
            setTextFontListVisibility(visible)
        }

        textColorViewModel.updateColorList.observeNonNull(lifecycleOwner) {
            // Full refresh of the list; the adapter reads its items through textColorViewModel.
            adapter?.notifyDataSetChanged()
        }

        textColorViewModel.scrollToPosition.observeNonNull(lifecycleOwner) { position ->
            rcvFont.scrollToPosition(position!!)
        }

        textColorViewModel.colorOption.observeNonNull(lifecycleOwner) { isSelected ->
            ivColorOption.isSelected = isSelected!!
        }

        // initAlpha is a 0..1 ratio scaled by max 100, so 0.35 becomes progress 35. When the value
        // changes, the listener moves the label and calls onAlphaChanged back into the view model.
        textColorViewModel.initAlpha.observeNonNull(lifecycleOwner) { progress ->
            sbAlpha.progress = (progress!! * sbAlpha.max).toInt()
        }
    }

    private fun initOnClickListeners() {
        ivColorOption.setOnClickListener {
            textColorViewModel.onClickColorOption()
        }
    }

    private fun initRecyclerView() {
        adapter = LiveTextColorListAdapter(textColorViewModel)

        // Horizontal and not reversed, so the first colour sits at the left.
        rcvFont.layoutManager = LinearLayoutManager(rcvFont.context, RecyclerView.HORIZONTAL, false)
        rcvFont.adapter = adapter
        rcvFont.addItemDecoration(LiveTextColorItemDecoration())
    }

    private fun initSeekBar() {
        // The instance is not stored; the listener it installs on sbAlpha keeps it reachable.
        LiveTextAlphaSeekBar(tvAlpha, sbAlpha) { alpha -> textColorViewModel.onAlphaChanged(alpha) }
    }

    private fun initViews() {
        initRecyclerView()
        initSeekBar()
    }

    private fun setTextFontListVisibility(visible: Boolean) {
        layoutTextColorView.setVisibilityTrueVisible(visible)
        // Tells the edit view model whether the COLOR menu is currently showing.
        textEditViewModel.addShowingMenu(LiveTextEditGnbType.COLOR, visible)
    }
}

/**
 * The alpha seek bar of a text edit panel (colour, outline): 0..100 %, its label following the thumb; each change
 * goes to onAlphaChanged as a 0..1 ratio.
 */
internal class LiveTextAlphaSeekBar(
    private val tvAlpha: TextView,
    private val sbAlpha: SeekBar,
    private val onAlphaChanged: (Float) -> Unit,
) {
    /**
     * Track width is the screen width minus the start margin on both sides; a 1080 px screen with
     * a 40 px margin gives 1000.
     */
    private val seekBarWidth: Int by lazy {
        LayoutUtils.getScreenWidth() - (ResourceUtils.getDimensionPixelSize(R.dimen.text_color_seekbar_start_margin) * 2)
    }
    private val seekBarThumbWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_thumb_width)
    }
    private val seekBarTextViewWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_alpha_textview_width)
    }
    private val seekBarStartMargin: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.text_color_seekbar_start_margin)
    }

    init {
        initSeekBar()
    }

    private fun initSeekBar() {
        tvAlpha.text = DEFAULT_PROGRESS_STRING
        sbAlpha.max = MAX_PROGRESS
        sbAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                // Centres the label over the thumb. With track 1000, thumb 40, label 80, margin 40
                // and progress 50 of 100: 960*50/100 = 480, plus 40, minus (80-40)/2 = 20, gives
                // 500. The halving uses integer division.
                tvAlpha.translationX =
                    ((seekBarWidth - seekBarThumbWidth).toFloat() * seekBar.progress / seekBar.max) +
                            seekBarStartMargin - ((seekBarTextViewWidth - seekBarThumbWidth) / 2)
                tvAlpha.text = seekBar.progress.toString() + "%"
                // This reports on every change, including programmatic ones, since fromUser is
                // ignored.
                onAlphaChanged(getAlpha(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // Starts at full opacity. If progress was below 100, this fires the listener, so the label
        // reads "100%" and onAlphaChanged(1.0) runs during construction.
        sbAlpha.progress = MAX_PROGRESS
    }

    private fun getAlpha(progress: Int): Float {
        // Ratio of progress to max; 35 of 100 gives 0.35.
        return progress.toFloat() / sbAlpha.max
    }

    companion object {
        private const val DEFAULT_PROGRESS_STRING = "0%"
        private const val MAX_PROGRESS = 100
    }
}
