/*
 * Runs the short-clip detail screen's views: it wires clicks, text edits and focus changes into
 * ShortClipDetailViewModel, and renders the view model's LiveData back onto the binding.
 * Construction runs initViews and then initObservers, so every listener is attached before the
 * first observed state is drawn. The main shared state is the binding, the main-product adapter
 * and the current LivePrismPlayerManager; the player's lifecycle is tied to the fragment's view.
 * Most taps first close open tooltips and clear focus from the text fields, then either pass the
 * event to the view model or open a local tooltip or dialog. releaseViews undoes the player,
 * adapter and image-loading state when the view goes away.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.graphics.PorterDuff
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleObserver
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.releaseWordWrap
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCorner
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.DatePickerDialog
import com.navercorp.android.selective.common.ui.dialog.TimePickerDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortClipDetailBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.tools.clearGlideResources
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.video.LivePrismPlayerManager
import java.util.Calendar

/**
 * Reads fragment.viewLifecycleOwner as soon as it is constructed, so the fragment's view and
 * binding must already exist. bannerResId is only used as the image of the banner view.
 */
class ShortClipDetailViewController(
    internal val fragment: ShortClipDetailFragment,
    private val binding: FragmentShortClipDetailBinding,
    private val viewModel: ShortClipDetailViewModel,
    private val bannerResId: Int,
) : LifecycleObserver {

    /**
     * Every observer in initObservers is bound to this owner, so updates stop with the fragment's
     * view rather than with the fragment itself.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner
    /**
     * Holds only products whose attachment type is MAIN (see updateProducts). releaseViews
     * detaches it from the RecyclerView.
     */
    private val productListAdapter = ShortClipDetailProductAdapter()

    /**
     * Null until a video with a non-empty path is observed. It is replaced on each such video and
     * finished and cleared in releaseViews.
     */
    var manager: LivePrismPlayerManager? = null

    /**
     * initViews must run before initObservers. Otherwise the first observed state, such as
     * description text, could reach views whose filters and listeners are not yet set.
     */
    init {
        initViews()
        initObservers()
    }

    /**
     * SRC_ATOP paints the color only where the drawable has pixels, so the icon keeps its shape
     * and transparency and only changes hue.
     */
    private fun changeImageColors(@ColorRes colorRes: Int, vararg imageViews: ImageView) {
        imageViews.forEach {
            it.setColorFilter(
                ResourceUtils.getColor(colorRes), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Recolors and enables or disables the notification row. For example, isDarkTheme=true with
     * isEnabled=false gives grayscale_100 title text, grayscale_600 type text and icon, and 0.5
     * alpha on all five views.
     */
    private fun changeNotificationViews(
        isDarkTheme: Boolean, isEnabled: Boolean,
    ) {
        val textColor = if (isDarkTheme) R.color.grayscale_100 else R.color.grayscale_1000
        changeTextColors(textColor, binding.tvNotificationTitle)

        val subTextColor = if (isDarkTheme) R.color.grayscale_600 else R.color.grayscale_800
        changeTextColors(subTextColor, binding.tvNotificationType)

        val secondarySubTextColor = if (isDarkTheme) R.color.grayscale_600 else R.color.grayscale_800
        changeImageColors(secondarySubTextColor, binding.ivNotificationTitleIcon)

        val opacity = if (isEnabled) 1f else 0.5f
        changeViewAlphas(
            opacity,
            binding.ivNotificationTitleIcon,
            binding.tvNotificationTitle,
            binding.ivNotificationInfo,
            binding.tvNotificationType,
            binding.ivNotificationMore
        )

        // Disabling the row and the info icon keeps their click listeners from firing, so the
        // notification dialog and the info tooltip can't be opened while notifications are
        // unavailable.
        binding.layoutNotification.isEnabled = isEnabled
        binding.ivNotificationInfo.isEnabled = isEnabled
    }

    private fun changeTextColors(@ColorRes colorRes: Int, vararg textViews: TextView) {
        textViews.forEach {
            it.setTextColor(ResourceUtils.getColor(colorRes))
        }
    }

    private fun changeTextHintColors(@ColorRes colorRes: Int, vararg textViews: TextView) {
        textViews.forEach {
            it.setHintTextColor(ResourceUtils.getColor(colorRes))
        }
    }

    /**
     * Follows the same pattern as changeNotificationViews for the exposure-time section. With the
     * default isDarkTheme=false it uses the light palette: grayscale_1000 text and grayscale_800
     * secondary text.
     */
    private fun changeTimeViews(isDarkTheme: Boolean = false, isEnabled: Boolean) {
        val textColor = if (isDarkTheme) R.color.grayscale_100 else R.color.grayscale_1000
        changeTextColors(textColor, binding.tvTimeTitle)

        val secondarySubTextColor = if (isDarkTheme) R.color.grayscale_600 else R.color.grayscale_800
        changeImageColors(secondarySubTextColor, binding.ivTimeTitleIcon)

        val subTextColor = if (isDarkTheme) R.color.grayscale_600 else R.color.grayscale_800
        changeTextColors(
            subTextColor,
            binding.tvSettingTime,
            binding.tvTimeNotice,
            binding.tvTimeNoticeView
        )

        val opacity = if (isEnabled) 1f else 0.5f
        changeViewAlphas(
            opacity,
            binding.tvTimeTitle,
            binding.ivTimeTitleIcon,
            binding.tvSettingTime,
            binding.tvTimeNotice,
            binding.tvTimeNoticeView,
            binding.ivTimeStar,
            binding.ivTimeInfo,
            binding.ivTimeMore,
            binding.ivTimeNoticeCheck
        )

        // These four are the time section's tappable views. Disabling them blocks the time dialog,
        // the notice checkbox, the notice popup link and the info tooltip.
        binding.layoutTime.isEnabled = isEnabled
        binding.layoutTimeNoticeCheck.isEnabled = isEnabled
        binding.tvTimeNoticeView.isEnabled = isEnabled
        binding.ivTimeInfo.isEnabled = isEnabled
    }

    /**
     * Switches the title field between two layouts. When the star is visible and there is text,
     * the field stretches between both parent edges (width 0, 20dp end margin). When it is empty,
     * the field wraps its content with a 5dp margin and is anchored only on the left. Non-empty
     * text with no visible star changes nothing. initTitleView calls this before it updates the
     * star, so the star's visibility read here is from before the current edit.
     */
    private fun changeTitleViewWith() {
        val constraintSet = ConstraintSet()
        val binding = binding
        if (binding.ivTitleStar.visibility == View.VISIBLE && binding.evTitle.length() > 0) {
            binding.evTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.width = 0
                this.marginEnd = ResourceUtils.dpToPx(20)
            }
            // Cloning first keeps every other constraint in layoutTitleEdit. applyTo then writes
            // back the whole set, not just the connections added below.
            constraintSet.clone(binding.layoutTitleEdit)
            constraintSet.connect(
                binding.evTitle.id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                0
            )
            constraintSet.connect(
                binding.evTitle.id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                0
            )
            constraintSet.applyTo(binding.layoutTitleEdit)
        } else if (binding.evTitle.length() == 0) {
            binding.evTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                this.marginEnd = ResourceUtils.dpToPx(5)
            }
            constraintSet.clone(binding.layoutTitleEdit)
            constraintSet.connect(
                binding.evTitle.id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                0
            )
            // Clearing the right-hand connection is what lets WRAP_CONTENT take effect. If both
            // sides stayed connected, the empty field would stay centered between the parent
            // edges.
            constraintSet.clear(
                binding.evTitle.id,
                ConstraintSet.RIGHT
            )
            constraintSet.applyTo(binding.layoutTitleEdit)
        }
    }

    private fun changeViewAlphas(alpha: Float, vararg views: View) {
        views.forEach {
            it.alpha = alpha
        }
    }

    private fun changeViewBackgroundColors(@ColorRes colorRes: Int, vararg views: View) {
        views.forEach {
            it.setBackgroundColor(ResourceUtils.getColor(colorRes))
        }
    }

    /**
     * Rebuilds the text from its plain string, so any spans already on the view are dropped. The
     * underline then covers every character; a span flag of 0 is passed.
     */
    private fun drawTextUnderLine(textView: TextView) {
        val content = SpannableStringBuilder(textView.text.toString())
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        textView.text = content
    }

    /**
     * Builds the representative-image tooltip: the prefix string plus a space, followed by the
     * tooltip body, passed through releaseWordWrap. Only the first prefix.length characters are
     * colored red_100. For a three-character prefix, indices 0 to 4 (exclusive) are colored, so
     * the trailing space is included.
     */
    private fun getTooltipSpannable(): Spannable {
        val prefix = "${ResourceUtils.getString(R.string.represent_product_image_tooltip_prefix)} "
        val rawText = (prefix + ResourceUtils.getString(
            R.string.represent_product_image_tooltip
        )).releaseWordWrap()

        // 색상이 적용 될 텍스트 범위 설정
        return SpannableString(rawText).apply {
            val startIndex = 0
            val endIndex = prefix.length
            setSpan(
                ForegroundColorSpan(
                    ResourceUtils.getColor(R.color.red_100)
                ),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Hides the five info tooltip layouts. The representative-product-image tooltip shown by the
     * observer is not one of them.
     */
    private fun hideAllToolTip() {
        binding.layoutOpenTypeDialog.gone()
        binding.layoutTimeDialog.gone()
        binding.layoutRelatedLiveDialog.gone()
        binding.layoutNotificationInfoDialog.gone()
        binding.layoutCategoryTooltipDialog.gone()
    }

    /**
     * Clearing focus from both edit fields is the only keyboard-related step here. No input-method
     * call is made in this method.
     */
    private fun hideKeyboardAndTooltip() {
        hideAllToolTip()
        binding.evDescription.clearFocus()
        binding.evTitle.clearFocus()
    }

    /**
     * Does nothing while manager is null. Otherwise it tears the player down and re-initializes it
     * before setting scale mode 2, rewinding to 0 and starting, so each call restarts playback
     * from the beginning.
     */
    private fun initAndStartPlayer() {
        manager?.apply {
            finish()
            init()
            setScaleMode(2)
            seekTo(0)
            startPlayer()
        }
    }

    /**
     * Tapping the dimmed background is only forwarded to the view model. The sheet itself opens
     * and closes only through the showSelectVideoBottomSheet observer.
     */
    private fun initBottomSheet() {
        binding.layoutBottomSheet.viewAnimateTranslationY(null) {
            binding.layoutBottomSheet.visible()
        }

        binding.viewBottomSheetBackground.setOnClickListener {
            viewModel.onClickBottomSheetBackground()
        }
    }

    /**
     * The preview event is reported before the view model is asked to preview. Preview taps still
     * reach the view model when the button is drawn dimmed, because setPreviewBtnDimState changes
     * only its color.
     */
    private fun initBottomView() {
        binding.tvPreview.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PREVIEW)

            hideKeyboardAndTooltip()
            viewModel.onClickPreview()
        }
    }

    /**
     * The close icon hides all tooltips through hideKeyboardAndTooltip, so the explicit gone()
     * afterwards only repeats that for the category tooltip.
     */
    private fun initCategoryView() {
        binding.ivCategoryInfo.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutCategoryTooltipDialog.visible()
        }
        binding.ivCategoryDialogClose.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutCategoryTooltipDialog.gone()
        }
    }

    /**
     * Edits pass through ShortClipDescriptionInputFilter first and are then capped at
     * MAX_DESCRIPTION_LENGTH (150) characters. The counter suffix shows the same limit.
     */
    private fun initDescriptionView() {
        binding.evDescription.filters = arrayOf(
            ShortClipDescriptionInputFilter(), InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)
        )
        binding.tvDescriptionCountPost.text = ResourceUtils.getString(
            R.string.short_clip_title_post_string,
            MAX_DESCRIPTION_LENGTH
        )
        binding.tvDescriptionCount.text = "0"
        // Restores the shrunken or full font size when the view is rebuilt. It relies on the line
        // count stored in the view model by setDescriptionTextSize, which survives the view.
        if (viewModel.shortClipInfo.value?.description.isNotNullAndNotBlank() && viewModel.descriptionLineCount > 0) {
            setDescriptionTextSize(
                viewModel.descriptionLineCount,
                viewModel.shortClipInfo.value?.description?.length ?: 0
            )
        }

        // The view model may trim extra lines or blanks. The counter and the view model get the
        // trimmed text, but font sizing uses the field's current line count and the untrimmed
        // length. The field's own text is not replaced here; it changes only through
        // updateDescription when shortClipInfo is observed again.
        binding.evDescription.setOnEditTextListener { text ->
            val resultText = viewModel.limitDescriptionMaxLinesAndBlank(text)

            setDescriptionTextSize(binding.evDescription.lineCount, text.length)

            binding.tvDescriptionCount.text = resultText.length.toString()

            viewModel.setDescription(resultText)

            // Only when the text was trimmed is the caret repositioned. It goes to the pre-edit
            // cursor if that still lies inside the trimmed text, and otherwise to the trimmed
            // text's end.
            if (resultText != text) {
                val expectedSelection =
                    binding.evDescription.beforeCursorPosition.takeIf { it >= 0 && it < resultText.length }
                        ?: resultText.length
                val currentText = binding.evDescription.text
                val textLength = currentText?.length ?: 0
                // Clamps to what the field holds right now, which can differ from resultText. For
                // example, with a beforeCursorPosition of 9 and a trimmed length of 8, the
                // expected position is 8; a field holding 5 characters gives 5.
                val selection = expectedSelection.coerceAtMost(textLength)
                // Any selection failure is logged with all four values instead of propagating out
                // of the text callback.
                try {
                    binding.evDescription.setSelection(selection)
                } catch (e: Exception) {
                    LiveLogger.eWithNelo(
                        TAG,
                        "숏클립 설명 selection 오류 ==> resultText: $resultText, currentText: $text, expectedSelection: $expectedSelection, selection: $selection",
                        e
                    )
                }
            }
        }

        // Focusing the description reports the event and closes tooltips, but leaves focus where
        // it is, unlike hideKeyboardAndTooltip.
        binding.evDescription.setOnFocusInListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_DEFIN)

            hideAllToolTip()
        }
    }

    /**
     * Adds top padding equal to the status bar height to the header. The close icon opens the same
     * cancel dialog that the view model can request through showCancelDialog.
     */
    private fun initHeaderView() {
        binding.layoutHeader.addPaddingTopAsStatusBarHeight()
        binding.ivClose.setOnClickListener {
            hideKeyboardAndTooltip()
            showCancelDialog()
        }
    }

    /**
     * The view model's Boolean result decides whether the alarm click event is reported. Tooltips
     * and focus are cleared either way.
     */
    private fun initNotificationView() {
        binding.layoutNotification.setOnClickListener {
            hideKeyboardAndTooltip()
            if (viewModel.onClickNotificationDialog()) {
                LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_ALARM)
            }
        }
        binding.ivNotificationInfo.setOnClickListener {
            hideKeyboardAndTooltip()
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_ALARMTIP)
            binding.layoutNotificationInfoDialog.visible()
        }
        binding.ivNotificationInfoDialogClose.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutNotificationInfoDialog.gone()
        }
    }

    private fun initObservers() {
        // observeNonNull skips null emissions. Each non-null ShortClipInfo redraws every field
        // below from scratch.
        viewModel.shortClipInfo.observeNonNull(lifecycleOwner) {
            updateTitle(it.title.orEmpty())
            updateDescription(it.description.orEmpty())
            // Only an explicit true shows the "on" label; null or false shows "off".
            binding.tvNotificationType.text =
                if (it.sendNotification == true) ResourceUtils.getString(R.string.short_clip_detail_notification_on) else ResourceUtils.getString(
                    R.string.short_clip_detail_notification_off
                )
            // A null or empty product list clears the adapter's current list.
            updateProducts(it.products.orEmpty())

            updateExposeTimeType(it.defaultExposeTimeType, it.defaultSettingTime)
            binding.tvOpentype.setText(it.defaultOpenType.resId)
            // The time section is only ever dimmed here, never re-enabled. The palette depends
            // only on whether a video is attached: with videoInfo present the dark colors are
            // used.
            if (!it.defaultTimeSettingEnabled) changeTimeViews(
                it.videoInfo != null,
                false
            )
            setLiveTitle(it.liveInfo)
            updateTimeNoticeCheck(it.defaultCheckedTimeNotice)
            updateCheckRepresentProductImage(it.defaultCheckedRepresentProductImage)
            // Like the time section, the dark palette is chosen by videoInfo being non-null.
            // Enablement comes from defaultNotificationAvailable.
            changeNotificationViews(
                it.videoInfo != null,
                it.defaultNotificationAvailable
            )

            binding.tvCategory.text = it.categoryName

            // The main and sub counts are recomputed from the info's own product lists on every
            // emission. They are passed as strings next to the fixed "/100" suffix.
            setPreviewBtnDimState(it.checkPreviewDimState())
            setMainProductItemCount(it.getMainProductList().size.toString())
            setSubProductItemCount(it.getSubProductList().size.toString())
        }

        // The method reference lets updateVideo receive each non-null video info, which loads the
        // thumbnail and may rebuild the player.
        viewModel.videoInfo.observeNonNull(lifecycleOwner, ::updateVideo)

        // The emitted pair is destructured. The dark palette is applied only when its first flag
        // is true; with false this observer changes nothing and never switches back to light
        // colors.
        viewModel.isDarkTheme.observeNonNull(lifecycleOwner) { (isFirst, notificationAvailable) ->
            if (isFirst) {
                setDarkTheme(notificationAvailable)
            }
        }

        // Uses plain observe, so any emission, including null, opens the cancel dialog.
        viewModel.showCancelDialog.observe(lifecycleOwner) {
            showCancelDialog()
        }

        viewModel.showToast.observe(lifecycleOwner) {
            LiveToastUtils.show(it)
        }

        // confirmCallback is optional; a null callback makes the OK button just close the dialog.
        viewModel.showOneBtnDialog.observe(lifecycleOwner) { info ->
            LiveOneButtonDialog(
                messageStr = info.messageStr,
                messageRes = info.messageRes,
                subMessageRes = info.subMessageRes,
                onOkBtnClicked = { info.confirmCallback?.invoke() }
            ).show(fragment)
        }

        viewModel.showTwoBtnDialog.observe(lifecycleOwner) { info ->
            val dialog = LiveTwoButtonsDialog(
                messageStr = info.messageStr,
                messageRes = info.messageRes,
                subMessageRes = info.subMessageRes,
                onOkBtnClicked = { info.confirmCallback?.invoke() }
            )
            // The two-button dialog needs the activity. Without one it is not shown and the
            // emission is dropped.
            fragment.activity?.let(dialog::show) ?: return@observe
        }

        // Only starts the date picker; the time picker follows from its onDateSet.
        viewModel.showTimePicker.observe(lifecycleOwner) {
            showDatePickerDialog()
        }

        viewModel.showSelectVideoBottomSheet.observeNonNull(lifecycleOwner) { visible ->
            setBottomSheetVisibility(visible)
        }

        // Closes the other tooltips first, so the representative-image tooltip is the only one
        // left on screen.
        viewModel.showRepresentProductImageTooltip.observe(lifecycleOwner) { isVisible ->
            hideAllToolTip()
            binding.tvToolipRepresentProductImage.setVisibilityTrueVisible(true)
        }
    }

    /**
     * Opening the open-type picker goes through the view model rather than showing a view here.
     */
    private fun initOpenTypeView() {
        binding.layoutOpenType.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_OPEN)
            hideKeyboardAndTooltip()
            viewModel.setOpenTypeDialogVisibility(true)
        }
        binding.ivOpenTypeInfo.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_OPENTIP)
            hideKeyboardAndTooltip()
            binding.layoutOpenTypeDialog.visible()
        }
        binding.ivOpenTypeDialogClose.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutOpenTypeDialog.gone()
        }
    }

    /**
     * Every call finishes the previous manager, builds a new one and replaces the field. The listener replays the clip from
     * the start each time it reaches FINISHED, so playback loops.
     */
    private fun initPrismPlayerManager(videoPath: String) {
        manager?.finish()
        // The player is bound to the view lifecycle and renders into viewVideo.
        val player = LivePrismPlayerManager(
            binding.viewVideo, fragment.viewLifecycleOwner, videoPath
        )
        // The listener captures the local player rather than the field, so it always controls the
        // instance it was attached to, even after manager is replaced.
        player.addEventListener(object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                // 재생이 끝나면 처음부터 다시 재생
                if (state == PrismPlayer.State.FINISHED) {
                    player.seekTo(0)
                    player.startPlayer()
                }
            }
        })
        manager = player
        // Runs after the field is assigned because initAndStartPlayer works on manager and would
        // otherwise restart the previous, already finished instance.
        initAndStartPlayer()
    }

    /**
     * Sets up the product RecyclerView, the add-product and representative-image buttons, and the
     * example link. The tooltip text is built once here and is not rebuilt when state changes.
     */
    private fun initProductListView() {
        val tvRepresentProductImageExample = binding.tvRepresentProductImageExample
        drawTextUnderLine(tvRepresentProductImageExample)
        binding.recyclerviewProduct.adapter = productListAdapter
        binding.layoutProduct.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PRODUCT)
            hideKeyboardAndTooltip()
            // MAIN products appear in the RecyclerView and in the main count. SUB products added
            // from initSubProductListView only affect the sub count.
            viewModel.addProductListFromDetailView(LiveProductAttachmentType.MAIN)
        }
        binding.layoutRepresentProductImageCheck.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PDI)
            hideKeyboardAndTooltip()
            viewModel.onClickRepresentProductImageCheckBtn()
        }

        binding.tvRepresentProductImageExample.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PDIEX)
            hideKeyboardAndTooltip()
            // Opening the example web page goes through the view model with the
            // representative-image template URL.
            viewModel.onSetWebViewUrl(Url.REPRESENT_IMAGE_TEMPLATE)
        }

        binding.tvToolipRepresentProductImage.text = getTooltipSpannable()
    }

    /**
     * Adding and removing the related live both go through the view model's validating methods.
     * This controller only redraws the result in setLiveTitle.
     */
    private fun initRelatedLiveView() {
        binding.layoutRelatedLive.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_REFLIVE)
            hideKeyboardAndTooltip()
            viewModel.addRelatedLiveWithCheckValidation()
        }
        binding.ivLiveInfo.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_REFLIVETIP)
            hideKeyboardAndTooltip()
            binding.layoutRelatedLiveDialog.visible()
        }
        binding.ivLiveRemove.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_REFLIVEX)
            hideKeyboardAndTooltip()
            viewModel.removeRelatedLiveWithCheckValidation()
        }
        binding.ivRelatedLiveDialogClose.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutRelatedLiveDialog.gone()
        }
    }

    /**
     * Sub products have no list view here; after adding, only the sub count text reflects them.
     */
    private fun initSubProductListView() {
        binding.layoutSubProduct.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_OTHER_ITEM)
            hideKeyboardAndTooltip()
            viewModel.addProductListFromDetailView(LiveProductAttachmentType.SUB)
        }
    }

    /**
     * A local function keeps the thumbnail and the empty-video label on the same
     * report-and-forward path. Unlike most taps, it doesn't close tooltips or clear focus.
     */
    private fun initThumbnailView() {
        fun onClickThumbnail() {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_CLIP)
            viewModel.onClickThumbnail()
        }

        binding.ivThumbnail.setOnClickListener {
            onClickThumbnail()
        }
        binding.tvEmptyVideo.setOnClickListener {
            onClickThumbnail()
        }
    }

    /**
     * The underline is drawn once at setup. A later setText on this view would drop it.
     */
    private fun initTimeSettingView() {
        val tvTimeNoticeView = binding.tvTimeNoticeView
        drawTextUnderLine(tvTimeNoticeView)

        binding.layoutTimeNoticeCheck.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TAGREE)
            hideKeyboardAndTooltip()
            viewModel.changeTimeNoticeCheckStatus()
        }

        binding.tvTimeNoticeView.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_MOREVIEW)
            hideKeyboardAndTooltip()
            // The time notice popup is shown directly from here rather than being requested
            // through the view model.
            LiveOneButtonDialog(
                messageRes = R.string.short_clip_time_notice_dialog,
            ).show(fragment)
        }

        binding.layoutTime.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TIME)
            hideKeyboardAndTooltip()
            viewModel.setExposeTimeTypeDialogVisibility(true)
        }

        binding.ivTimeInfo.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TIMETIP)
            hideKeyboardAndTooltip()
            binding.layoutTimeDialog.visible()
        }

        binding.ivTimeDialogClose.setOnClickListener {
            hideKeyboardAndTooltip()
            binding.layoutTimeDialog.gone()
        }
    }

    /**
     * Starts the counter at "0" with MAX_TITLE_LENGTH as its suffix. Each edit updates the layout,
     * the star, the counter and the view model, in that order.
     */
    private fun initTitleView() {
        binding.tvTitleCountPost.text =
            ResourceUtils.getString(R.string.short_clip_title_post_string, MAX_TITLE_LENGTH)
        binding.tvTitleCount.text = "0"
        binding.evTitle.setOnEditTextListener { text ->
            changeTitleViewWith()
            binding.ivTitleStar.setVisibilityTrueGone(
                binding.evTitle.length() != 0
            )
            binding.tvTitleCount.text = text.length.toString()
            viewModel.setTitle(binding.evTitle.text.toString())
        }
        // Returning true for Enter consumes the key, so the title stays on one line. Other keys go
        // through normally.
        binding.evTitle.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_ENTER
        }

        // As with the description, focus only reports the event and closes tooltips.
        binding.evTitle.setOnFocusInListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TITLE)
            hideAllToolTip()
        }
    }

    /**
     * Runs once from init. initBottomSheet is last, so its animation starts after every other view
     * is configured.
     */
    private fun initViews() {
        initHeaderView()
        initThumbnailView()
        initTitleView()
        initDescriptionView()
        initProductListView()
        initSubProductListView()
        initOpenTypeView()
        initNotificationView()
        initTimeSettingView()
        initRelatedLiveView()
        initCategoryView()
        initVitaBannerView()
        initBottomView()
        initBottomSheet()
    }

    /**
     * The banner image comes from the constructor argument. Its tap opens the banner web page
     * through the view model.
     */
    private fun initVitaBannerView() {
        binding.ivVitaBanner.setImageResource(bannerResId)
        binding.ivVitaBanner.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_VITA)
            hideKeyboardAndTooltip()
            viewModel.onSetWebViewUrl(Url.VITA_TEMPLATE_BANNER)
        }
    }

    /**
     * Opening the sheet also closes tooltips and clears text focus. Closing it leaves them as they
     * are.
     */
    private fun setBottomSheetVisibility(visible: Boolean) {
        binding.viewBottomSheetBackground.setVisibilityTrueVisible(visible)
        binding.layoutBottomSheet.viewAnimateTranslationY(visible)
        if (visible) {
            hideKeyboardAndTooltip()
        }
    }

    /**
     * Makes the video and thumbnail area visible and swaps icons, text and hints to light-on-dark
     * colors. It finishes by forcing the notification row to the dark palette with the given
     * availability. Nothing here restores the light palette.
     */
    private fun setDarkTheme(notificationAvailable: Boolean) {
        binding.apply {
            viewVideo.visible()
            viewBg.visible()
            layoutThumbnail.visible()
            changeViewBackgroundColors(R.color.grayscale_100_opacity_10, titleDivider)
            changeViewBackgroundColors(R.color.grayscale_100_opacity_15, viewThumbnailBottomLine)

            changeImageColors(R.color.grayscale_100, ivClose)
            changeImageColors(R.color.grayscale_100_opacity_70, ivLiveRemove)
            val subColor = R.color.grayscale_700
            changeImageColors(
                subColor,
                ivProductTitleIcon, ivSubProductTitleIcon, ivOpenTypeTitleIcon, ivTimeTitleIcon,
                ivRelativeLiveTitleIcon, ivCategoryIcon
            )
            val subTextColor = R.color.grayscale_600
            changeTextColors(
                subTextColor,
                tvProductCount,
                tvSubProductCount,
                tvOpentype,
                tvSettingTime,
                tvTimeNotice,
                tvTimeNoticeView,
                tvLiveTitle,
                tvDescriptionCount,
                tvTitleCount,
                tvCategory
            )

            val textColor = R.color.grayscale_100
            changeTextColors(
                textColor,
                tvHeaderTitle,
                tvProductTitle,
                tvSubProductTitle,
                tvOpenTypeTitle,
                tvTimeTitle,
                tvRelativeLiveTitle,
                tvCategoryTitle,
                evTitle,
                evDescription
            )


            val hintColor = R.color.grayscale_100_opacity_70
            changeTextHintColors(
                hintColor,
                evTitle,
                evDescription
            )


            changeNotificationViews(true, notificationAvailable)
        }
    }

    /**
     * Stores lineCount in the view model for restoration, then resizes with hysteresis. Three or
     * more lines shrink the text to 14dp with tighter spacing, and empty text resets to 16dp. One
     * or two non-empty lines keep the current size. For example, text that reached 3 lines stays
     * at 14dp after being cut back to 2 lines, until it is cleared.
     */
    private fun setDescriptionTextSize(lineCount: Int, textLength: Int) = binding.run {
        viewModel.descriptionLineCount = lineCount
        if (lineCount >= DESCRIPTION_THRESHOLD_LINE_COUNT) {
            evDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MIN_FONT_SIZE.toFloat())
            evDescription.setLineSpacing(-0.5f, 1f)
        } else if (textLength == 0) {
            evDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAX_FONT_SIZE.toFloat())
            evDescription.setLineSpacing(0f, 1f)
        }
    }

    /**
     * A null live info hides both the title and its remove icon, so there is nothing to remove.
     */
    private fun setLiveTitle(liveInfo: ShortClipLiveInfo?) {
        binding.apply {
            if (liveInfo == null) {
                tvLiveTitle.gone()
                ivLiveRemove.gone()
            } else {
                tvLiveTitle.visible()
                tvLiveTitle.text = liveInfo.title.orEmpty()
                ivLiveRemove.visible()
            }
        }
    }

    /**
     * The "/100" denominator is fixed text, not derived from any limit in this class.
     */
    private fun setMainProductItemCount(count: String) {
        binding.tvProductCount.text = count
        binding.tvProductCountPost.text = "/100"
    }

    /**
     * Only the background color changes; the click listener set in initBottomView stays active.
     */
    private fun setPreviewBtnDimState(isDim: Boolean) {
        binding.tvPreview.setBackgroundColor(
            ResourceUtils.getColor(
                if (isDim) R.color.grayscale_600 else R.color.grayscale_1000
            )
        )
    }

    private fun setSubProductItemCount(count: String) {
        binding.tvSubProductCount.text = count
        binding.tvSubProductCountPost.text = "/100"
    }

    /**
     * Reports the close event before the dialog appears. Confirming deletes the backup data and
     * then finishes the activity. Without an activity the method returns without showing anything.
     */
    private fun showCancelDialog() {
        LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_CLOSE)
        LiveTwoButtonsDialog(
            messageRes = R.string.short_clip_cancel_title,
            okBtnRes = R.string.common_no,
            onOkBtnClicked = {
                viewModel.deleteBackUpData()
                fragment.activity?.finish()
            }
        ).show(fragment.activity ?: return)
    }

    /**
     * Passes the current time as both the minimum and the initial selection. The same minimum is
     * handed on to the time picker once a date is chosen.
     */
    private fun showDatePickerDialog() {
        val selectedDate = Calendar.getInstance()
        val min = Calendar.getInstance()
        DatePickerDialog(fragment.requireContext(), min, selectedDate,
            object : DatePickerDialog.OnDatePickerListener {
                override fun onDateSet(selectedDate: Calendar) {
                    showTimePickerDialog(min, selectedDate)
                }

                override fun onCancel() {
                    LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TIMEX)
                }
            }).show()
    }

    /**
     * Only a confirmed time reaches the view model, as a java.util.Date. Cancelling just reports
     * the cancel event.
     */
    private fun showTimePickerDialog(minDate: Calendar, selectionDate: Calendar) {
        TimePickerDialog(fragment.requireContext(), minDate, selectionDate,
            object : TimePickerDialog.OnTimePickerListener {
                override fun onTimeSet(selectedDate: Calendar) {
                    LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TIMEOK)
                    viewModel.setTime(selectedDate.time)
                }

                override fun onCancel() {
                    LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_TIMEX)
                }

            }).show()
    }

    /**
     * The representative-image checkbox reuses the time-check on and off drawables.
     */
    private fun updateCheckRepresentProductImage(isChecked: Boolean) = binding.run {
        if (isChecked) {
            ivCheckRepresentProductImage.setImageResource(R.drawable.ic_img_time_check_on)
        } else {
            ivCheckRepresentProductImage.setImageResource(R.drawable.ic_img_time_check_off)
        }
    }

    /**
     * Skipping equal text avoids a setText that would move the caret and fire the field's
     * text-change callbacks again.
     */
    private fun updateDescription(description: String) {
        binding.evDescription.apply {
            if (description != text.toString()) {
                setText(description)
            }
        }
    }

    /**
     * The stored setting time is shown first and then replaced by the immediate-exposure label
     * when the type is IMMEDIATE.
     */
    private fun updateExposeTimeType(exposeTimeType: ShortClipExposeTimeType, settingTime: String) {
        binding.apply {
            tvSettingTime.text = settingTime
            if (exposeTimeType == ShortClipExposeTimeType.IMMEDIATE) {
                tvSettingTime.text =
                    ResourceUtils.getString(R.string.short_clip_detail_time_immediate_exposure)
            }
        }
    }

    /**
     * Only MAIN products are listed. The list is hidden when empty, and the representative-image
     * row is hidden unless the first MAIN product is a representative image.
     */
    private fun updateProducts(items: List<LiveShoppingProductResult>) {
        val list = items.filter { it.attachmentType == LiveProductAttachmentType.MAIN }
        productListAdapter.submitList(list)
        binding.recyclerviewProduct.setVisibilityTrueGone(list.isEmpty())
        binding.layoutRepresentProductImageCheck.setVisibilityTrueGone(list.isEmpty() || !list.first().isRepresentProductImage())
    }

    /**
     * Shows the on or off check icon for the time notice agreement.
     */
    private fun updateTimeNoticeCheck(isChecked: Boolean) = binding.run {
        if (isChecked) {
            ivTimeNoticeCheck.setImageResource(R.drawable.ic_img_time_check_on)
        } else {
            ivTimeNoticeCheck.setImageResource(R.drawable.ic_img_time_check_off)
        }
    }

    /**
     * Same guard as updateDescription, so an observed title equal to the field's content leaves
     * the caret alone.
     */
    private fun updateTitle(title: String) {
        binding.evTitle.apply {
            if (title != text.toString()) {
                setText(title)
            }
        }
    }

    /**
     * The thumbnail falls back to the video path when no thumbnail path exists, and is resized and
     * drawn with a corner radius of 2. An empty path updates the thumbnail and duration but leaves
     * any existing player running.
     */
    private fun updateVideo(videoInfo: ShortClipVideoInfo?) {
        videoInfo?.apply {
            binding.ivThumbnail.loadGlideWithRoundedCorner(
                (thumbnailPath ?: path).getResizeUrl(ThumbnailType.F240_360_Q90),
                2
            )
            binding.tvVideoDuration.text = DateUtil.getHMMSS(duration)
            if (path.isNotEmpty()) {
                initPrismPlayerManager(path)
            }
        }
    }

    /**
     * Call when the view is torn down. It finishes and drops the player, detaches the adapter,
     * removes the RecyclerView from the root and clears the thumbnail's Glide resources.
     */
    fun releaseViews() {
        manager?.finish()
        manager = null
        binding.recyclerviewProduct.adapter = null
        binding.root.removeView(binding.recyclerviewProduct)
        binding.ivThumbnail.clearGlideResources()
    }

    companion object {
        private const val TAG = "ShortClipDetailViewController"

        /**
         * Three or more description lines trigger the smaller MIN_FONT_SIZE; sizes are in dp.
         */
        private const val DESCRIPTION_THRESHOLD_LINE_COUNT = 3
        private const val MAX_FONT_SIZE = 16
        private const val MIN_FONT_SIZE = 14

        /**
         * These limits are public. Only the description length is enforced by an input filter
         * here; the title limit is only shown in its counter label.
         */
        const val MAX_TITLE_LENGTH = 24
        const val MAX_DESCRIPTION_LENGTH = 150
    }
}
