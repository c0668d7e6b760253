/*
 * Drives the text-editing screen by linking the edit layout's views to five activity-scoped view
 * models and the shared live view model. LiveData events become view changes, and user input
 * becomes view-model calls. Construction runs view setup first, then observers, then click
 * listeners, so the edit view's callback and the keyboard listener are in place before any
 * observed event reaches them. A start event loads text data into the animated edit view and
 * passes the start mode on to the template, color, font and outline view models. Their update
 * events all end in one full refresh of that view, and focus changes together with keyboard
 * detection decide whether the header, bottom bar and keyboard spacer show.
 */
package com.navercorp.android.selective.live.ui.live.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.KeyboardDetector
import com.navercorp.android.selective.common.tools.KeyboardOnOffListener
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setGoneTopMargin
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setMatchConstraintPercentHeight
import com.navercorp.android.selective.common.tools.extension.setOnClickListener
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutTextEditBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.tools.setOnClickListenerWithAceEvent
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedEditTextView
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.AnimatedEditTextBorderLayout
import com.navercorp.android.selective.live.ui.live.overlay.core.text.view.TextSizerView
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewModel
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewModel
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewModel
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel

class LiveTextEditViewController(
    private val fragment: Fragment,
    private val binding: LayoutTextEditBinding,
    private val viewModel: LiveCommonViewModel,
) : BaseViewController(fragment) {
    /**
     * All five view models come from activityViewModels, so the instances are shared with any
     * other fragment in the same activity that asks for the same types. Each delegate resolves on
     * first access, which happens in initObservers during init.
     */
    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()
    private val textTemplateViewModel: LiveTextTemplateViewModel by fragment.activityViewModels()
    private val textFontViewModel: LiveTextFontViewModel by fragment.activityViewModels()
    private val textColorViewModel: LiveTextColorViewModel by fragment.activityViewModels()
    private val textOutlineViewModel: LiveTextOutlineViewModel by fragment.activityViewModels()

    /**
     * Each view is read from the binding on first use and cached by the lazy delegate, so every
     * later access returns the same view.
     */
    private val layoutTextEditView: ConstraintLayout by lazy { binding.layoutTextEditView }
    private val layoutHeader: ConstraintLayout by lazy { binding.layoutTextEditHeader }
    private val ivCancel: ImageView by lazy { binding.ivCancel }
    private val tvComplete: TextView by lazy { binding.tvComplete }

    private val layoutBorder: AnimatedEditTextBorderLayout by lazy { binding.layoutBorder }
    private val etAnimated: AnimatedEditTextView by lazy { binding.etAnimated }
    private val viewTextSizer: TextSizerView by lazy { binding.viewTextSizer }

    private val layoutGnb: ConstraintLayout by lazy { binding.layoutGnb }
    private val ivTemplateList: ImageView by lazy { binding.ivTemplateList }
    private val ivKeyboard: ImageView by lazy { binding.ivKeyboard }
    private val tvFontList: TextView by lazy { binding.tvFontList }
    private val ivColorList: ImageView by lazy { binding.ivColorList }
    private val ivOutlineList: ImageView by lazy { binding.ivOutlineList }
    private val ivAlignment: ImageView by lazy { binding.ivAlignment }

    private val viewKeyboardSpace: View by lazy { binding.viewKeyboardSpace }

    /**
     * Registered in initViews. The keyboard height it measures sizes viewKeyboardSpace, and it
     * does so only the first time the keyboard shows.
     */
    private val keyboardDetector = KeyboardDetector()

    /**
     * The order matters: initViews must run before initObservers, because observers such as
     * initTextEdit and textEditVisibility act on the edit view, whose callback must already be
     * attached.
     */
    init {
        initViews()
        initObservers()
        initOnClickListeners()
    }

    private fun initObservers() {
        textEditViewModel.run {
            initTextEdit.observeNonNull(lifecycleOwner) { onStartTextEdit(it) }
            textEditVisibility.observeNonNull(lifecycleOwner) { setTextEditVisibility(it) }
            clearTextEditFocus.observeNonNull(lifecycleOwner) { etAnimated.clearFocused() }
            textEditPercentHeight.observeNonNull(lifecycleOwner) { layoutBorder.setMatchConstraintPercentHeight(it) }
            textAlignmentType.observeNonNull(lifecycleOwner) { setAlignment(it) }
            // Size, font, color and outline updates all go through updateTextEdit, which
            // re-applies the current text data through updateAll.
            updateTextSize.observeNonNull(lifecycleOwner) { updateTextEdit() }
            // This only changes the button's color, full or 50% opacity. The click listener below
            // always calls onClickComplete, so any gating must happen in the view model.
            enableTextEditComplete.observeNonNull(lifecycleOwner) {
                tvComplete.setTextColor(
                    ResourceUtils.getColor(
                        if (it) R.color.grayscale_100
                        else R.color.grayscale_100_opacity_50
                    )
                )
            }
            // Moves the size slider to the emitted offset without going through the progress
            // listener registered in initViews.
            initTextSizerOffset.observeNonNull(lifecycleOwner) { viewTextSizer.setInitialProgress(it) }
        }
        textTemplateViewModel.run {
            templateListVisibility.observeNonNull(lifecycleOwner) { onChangedTemplateListVisibility(it) }
            updateTemplate.observeNonNull(lifecycleOwner) { updateTemplate() }
            // Choosing the template that is already selected only replays its animation;
            // updateTemplate is not run again.
            reselectedTemplate.observeNonNull(lifecycleOwner) { etAnimated.startAnimation() }
        }
        textFontViewModel.run {
            fontListVisibility.observeNonNull(lifecycleOwner) { onChangedFontListVisibility(it) }
            updateFont.observeNonNull(lifecycleOwner) { updateTextEdit() }
        }
        textColorViewModel.run {
            colorListVisibility.observeNonNull(lifecycleOwner) { onChangedColorListVisibility(it) }
            updateColor.observeNonNull(lifecycleOwner) { updateTextEdit() }
        }
        textOutlineViewModel.run {
            outlineListVisibility.observeNonNull(lifecycleOwner) { onChangedOutlineListVisibility(it) }
            updateOutline.observeNonNull(lifecycleOwner) { updateTextEdit() }
        }

        viewModel.run {
            // Only the first element of the emitted pair is used. If it is null, the lambda
            // returns without notifying the edit view model.
            viewpagerIndex.observeNonNull(lifecycleOwner) { textEditViewModel.onChangeViewpagerIndex(it.first ?: return@observeNonNull) }
        }
    }

    /**
     * Every menu button except alignment calls notifyToHideShowingMenu before opening its own
     * list, so at most one menu is open at a time. The keyboard button takes focus instead of
     * opening a list.
     */
    private fun initOnClickListeners() {
        ivCancel.setOnClickListener { textEditViewModel.onClickClose() }
        ivTemplateList.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_TEM) {
            textEditViewModel.notifyToHideShowingMenu()
            textTemplateViewModel.onClickTemplateList()
        }
        ivKeyboard.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_KEY) {
            textEditViewModel.notifyToHideShowingMenu()
            etAnimated.requestFocused()
        }
        tvFontList.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_FONT) {
            textEditViewModel.notifyToHideShowingMenu()
            textFontViewModel.onClickFontList()
        }
        ivColorList.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_COLOR) {
            textEditViewModel.notifyToHideShowingMenu()
            textColorViewModel.onClickColorList()
        }
        ivOutlineList.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_FONT_EDIT) {
            textEditViewModel.notifyToHideShowingMenu()
            textOutlineViewModel.onClickOutlineList()
        }
        ivAlignment.setOnClickListenerWithAceEvent(LiveAceEvent.BROADCAST_STUDIO_LAYOUT) {
            textEditViewModel.onClickAlignment()
        }
        tvComplete.setOnClickListener { textEditViewModel.onClickComplete() }
        // A tap on the surrounding screen is reported to the view model and also stops the text
        // animation.
        binding.setOnClickListener {
            textEditViewModel.onClickScreen()
            etAnimated.stopAnimation()
        }
    }

    private fun initViews() {
        layoutHeader.setMarginTopAsStatusBarHeight()
        etAnimated.setCallback(object : AnimatedEditTextView.Callback {
            // On touch, the edit view takes focus through requestFocused and returns true.
            override fun beforeTouchFocus(): Boolean {
                etAnimated.requestFocused()
                return true
            }

            // drawBorder is a plain property, so invalidate is needed for the border to redraw.
            // While focused, the keyboard is recorded as the showing menu, and the header and
            // bottom bar are hidden.
            override fun onFocusChanged(hasFocus: Boolean) {
                layoutBorder.drawBorder = hasFocus
                layoutBorder.invalidate()
                textEditViewModel.run {
                    notifyToHideShowingMenu()
                    addShowingMenu(LiveTextEditGnbType.KEYBOARD, hasFocus)
                }
                layoutHeader.setVisibilityTrueVisible(!hasFocus)
                layoutGnb.setVisibilityTrueVisible(!hasFocus)
                // The spacer is toggled only after onKeyboardShow has given it a height. Until
                // then, a height of zero leaves its visibility alone.
                if (viewKeyboardSpace.height != 0) {
                    viewKeyboardSpace.setVisibilityTrueVisible(hasFocus)
                }
            }

            override fun onTextChanged(isEmpty: Boolean) {
                textEditViewModel.onTextChanged(isEmpty)
            }

            override fun onViewSizeChanged() {
                textEditViewModel.onChangedTextSize()
            }
        })
        // If the fragment has no activity at this point, no keyboard listener is registered and
        // the spacer never gets a height.
        fragment.activity?.let { activity ->
            keyboardDetector.setKeyboardOnOffListener(
                activity,
                object : KeyboardOnOffListener {
                    override fun onKeyboardShow() {
                        // The spacer is sized once, on the first show. For example, if the
                        // keyboard reports 800 px, the spacer stays 800 px tall from then on.
                        // After that its visibility follows focus, which is why onKeyboardHide
                        // does nothing.
                        if (viewKeyboardSpace.height == 0) {
                            viewKeyboardSpace.setHeight(keyboardDetector.keyBoardHeight)
                            viewKeyboardSpace.visible()
                        }
                    }

                    override fun onKeyboardHide() {}
                })
        }
        viewTextSizer.addProgressListener(object : TextSizerView.OnChangedProgressListener {
            override fun onChangedProgress(progress: Float) {
                textEditViewModel.onChangedTextSizeProgress(progress)
            }
        })
        // ConstraintLayout applies a gone margin when the view this edge is constrained to is
        // gone. In that case the border still keeps a status-bar-height gap at the top.
        layoutBorder.setGoneTopMargin(LayoutUtils.getStatusBarHeight())
    }

    /**
     * The color, font and outline handlers work the same way: the button's selected state mirrors
     * the list, and opening the list stops the animation. Closing the list does not restart it.
     */
    private fun onChangedColorListVisibility(visible: Boolean) {
        ivColorList.isSelected = visible
        if (visible) {
            etAnimated.stopAnimation()
        }
    }

    private fun onChangedFontListVisibility(visible: Boolean) {
        tvFontList.isSelected = visible
        if (visible) {
            etAnimated.stopAnimation()
        }
    }

    private fun onChangedOutlineListVisibility(visible: Boolean) {
        ivOutlineList.isSelected = visible
        if (visible) {
            etAnimated.stopAnimation()
        }
    }

    /**
     * Unlike the other lists, the template list hides the size slider and the header while it is
     * open, and it starts the animation so the template can be previewed.
     */
    private fun onChangedTemplateListVisibility(visible: Boolean) {
        viewTextSizer.setVisibilityTrueGone(visible)
        layoutHeader.setVisibilityTrueGone(visible)
        if (visible) {
            etAnimated.startAnimation()
        }
    }

    /**
     * pair.first is the text to edit and pair.second is the start mode passed to each style view
     * model. The spacer is hidden here and comes back only when focus returns and its height is
     * already set.
     */
    private fun onStartTextEdit(pair: Pair<AnimatedTextData, LiveTextEditStartMode>) {
        etAnimated.run {
            textData = pair.first
            setEditable(true)
        }
        viewKeyboardSpace.gone()
        textTemplateViewModel.onStartTextEdit(pair.second)
        textColorViewModel.onStartTextEdit(pair.second)
        textFontViewModel.onStartTextEdit(pair.second)
        textOutlineViewModel.onStartTextEdit(pair.second)
    }

    /**
     * Only "Left", "Right" and "Center" change the icon. Any other string leaves the current icon
     * as it is, but the text is still refreshed.
     */
    private fun setAlignment(type: String) {
        val resId: Int? = when (type) {
            "Left" -> R.drawable.icon_text_alignment_left
            "Right" -> R.drawable.icon_text_alignment_right
            "Center" -> R.drawable.icon_text_alignment_center
            else -> null
        }
        resId?.let {
            ivAlignment.setImageDrawable(ContextCompat.getDrawable(context, it))
        }
        updateTextEdit()
    }

    /**
     * While the editor is visible, view-pager swiping is disabled. Hiding the editor re-enables
     * swiping, closes any open menu and dismisses the keyboard.
     */
    private fun setTextEditVisibility(visible: Boolean) {
        layoutTextEditView.setVisibilityTrueVisible(visible)
        viewModel.setEnableViewPagerUserSwipe(!visible)
        if (!visible) {
            textEditViewModel.notifyToHideShowingMenu()
            KeyboardController.hide(etAnimated)
        }
    }

    /**
     * The size slider is reset last because it reads initialTextSizeFloat from the text data after
     * updateAll has applied the new template.
     */
    private fun updateTemplate() {
        etAnimated.setEditable(true)
        etAnimated.updateAll()
        etAnimated.waitedStartAnimation()
        textEditViewModel.onSelectedTemplate()
        viewTextSizer.setInitialProgress(etAnimated.textData.initialTextSizeFloat)
    }

    /**
     * This is the single refresh path shared by the size, font, color, outline and alignment
     * events.
     */
    private fun updateTextEdit() {
        etAnimated.updateAll()
    }
}
