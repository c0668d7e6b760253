/*
 * Drives the live broadcast screen's views for a LiveMainFragment. User actions from clicks, edit
 * texts and the zoom track go to LiveViewModel and the related view models. LiveData from those
 * view models comes back to set visibility, texts, colors and animations. Construction runs in a
 * fixed order: notify the view model that LiveManager setup is done, set up views and default
 * states, register observers, then add API-test callbacks when the start type calls for it. The
 * zoom track turns a clamped touch Y into one of six steps and a raw zoom distance for
 * LiveManager, and reports the thumb position back so it can be restored. Shared mutable state is
 * the countdown timer with its started flag, and the tab-ready flag that holds back tab scrolling
 * until the tab list has laid out once.
 */
package com.navercorp.android.selective.live.ui.live

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeRoundToInt
import com.navercorp.android.selective.common.tools.extension.getDimen
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.makeColorSpan
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setEmptyOnClickListener
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueInvisibleFalseVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.DatePickerDialog
import com.navercorp.android.selective.common.ui.dialog.TimePickerDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.databinding.FragmentLiveBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.model.live.LiveOnAirBadgeType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipType
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipVisibilityInfo
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveUsbDeviceAttachedLogger
import com.navercorp.android.selective.live.ui.LiveApiTestViewModelFactory
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.apitest.LiveApiTestViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
import com.navercorp.android.selective.live.ui.live.reserve.LiveReserveCompleteViewModel
import com.navercorp.android.selective.live.ui.live.resolution.LiveResolutionSettingViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.view.LiveEditText
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.ceil

/**
 * lifecycleOwner and context, used throughout, are not declared here and reach this class through
 * BaseViewController, which is built from the same fragment. Every view field reads lazily from
 * the binding passed in.
 */
class LiveMainViewController(
    private val fragment: LiveMainFragment,
    private val binding: FragmentLiveBinding
) : BaseViewController(fragment) {
    /**
     * Activity-scoped through activityViewModels, so the same LiveViewModel instance is shared
     * with other fragments of this activity.
     */
    internal val viewModel: LiveViewModel by fragment.activityViewModels()

    private val filterEffectViewModel: LiveFilterEffectViewModel by fragment.activityViewModels()

    private val effectViewModel: LiveEffectViewModel by fragment.activityViewModels()

    /**
     * Created by the factory the first time it is read, which only happens in initApiTestIfNeed.
     * When LiveSdkManager.liveApiTestInfo is null, a default LiveApiTestInfo is used. The factory
     * reads reserveCompleteViewModel, which is declared below; this works because both are
     * delegates resolved on first access.
     */
    private val apiTestViewModel: LiveApiTestViewModel by fragment.activityViewModels {
        LiveApiTestViewModelFactory(
            LiveSdkManager.liveApiTestInfo ?: LiveApiTestInfo(),
            viewModel,
            reserveCompleteViewModel,
        )
    }

    /**
     * Scoped to the fragment, unlike the three activity-scoped view models above, so its state is
     * tied to this fragment rather than shared across the activity.
     */
    private val reserveCompleteViewModel: LiveReserveCompleteViewModel by fragment.viewModels()

    /**
     * Also fragment-scoped. Its resolutionType drives the resolution label, and
     * onResolutionChanged pushes new values into it.
     */
    private val resolutionSettingViewModel: LiveResolutionSettingViewModel by fragment.viewModels()

    /**
     * Read once during construction, which also forces the activity-scoped LiveViewModel to be
     * created at that point. A later reassignment of viewModel.liveManager would not change this
     * field.
     */
    private var liveManager: LiveManager = viewModel.liveManager

    /**
     * Clamps a touch Y into the usable track, from 0 at the top to cameraScaleSeekBarHeight at the
     * bottom, so a drag past either end pins the thumb. With a 300 px track, -12 gives 0 and 340
     * gives 300.
     */
    private fun adjustPositionY(positionY: Float): Float {
        return when {
            positionY < 0 -> 0f
            positionY > cameraScaleSeekBarHeight -> cameraScaleSeekBarHeight
            else -> positionY
        }
    }

    /**
     * A null mode is ignored. Otherwise the thumb is first moved to the bottom of the track, which
     * also sends LiveManager a zero zoom distance. Only then is the camera mode switched, so every
     * mode change starts at step 1.
     */
    private fun changeCameraMode(mode: Int?) {
        mode ?: return

        updateCameraScaleSeekBarThumbPosition(cameraScaleSeekBarHeight)

        liveManager.changeCameraMode(mode)
    }

    /**
     * Swaps the read-only description text for the editor, and uses a different hint while
     * editing. Focus and the keyboard are requested only when entering edit mode; leaving edit
     * mode does not hide the keyboard here.
     */
    private fun changeDescriptionEditMode(edit: Boolean) {
        tvLiveDescription.setVisibilityTrueGone(edit)
        etLiveDescription.setVisibilityTrueVisible(edit)
        etLiveDescription.setHint(
            if (edit) ResourceUtils.getString(R.string.live_description_hint_when_focus)
            else ResourceUtils.getString(R.string.live_description_hint)
        )
        if (edit) {
            etLiveDescription.requestFocus()
            KeyboardController.show(etLiveDescription)
        }
    }

    /**
     * Same swap for the title, without a hint change. The keyboard is shown only when entering
     * edit mode.
     */
    private fun changeTitleEditMode(edit: Boolean) {
        tvLiveTitle.setVisibilityTrueGone(edit)
        etTitle.setVisibilityTrueVisible(edit)

        if (edit) {
            etTitle.requestFocus()
            KeyboardController.show(etTitle)
        }
    }

    /**
     * Triggered by the finishLive LiveData. In API-test mode the same event also reaches the
     * ApiTestFinishLiveCallback registered in initApiTestIfNeed.
     */
    private fun finishLive() {
        liveManager.finishLive()
    }

    /**
     * showInAppReview defaults to false, which is what the unauthorized add-product path uses. The
     * finishLiveActivity observer passes the flag carried by its event.
     */
    private fun finishLiveActivity(showInAppReview: Boolean = false) {
        fragment.finish(showInAppReview)
    }

    /**
     * 방송 모듈 활용하기 위한 LiveViewModel Observe 설정 (Api Test)
     */
    private fun initApiTestIfNeed() {
        // Does nothing outside the API test start type, so apiTestViewModel and its factory are
        // never created in normal use.
        if (!viewModel.startType.isApiTest()) {
            return
        }

        val apiTest = apiTestViewModel

        // The three callbacks share one API-test view model. finishLive is also observed in
        // initObserver, so both observers receive each finish event.
        viewModel.liveStart.observeNonNull(lifecycleOwner, ApiTestStartLiveCallback(apiTest))
        viewModel.reserveFinishLiveResult.observeNonNull(
            lifecycleOwner,
            ApiTestReserveLiveCallback(apiTest)
        )
        viewModel.finishLive.observeNonNull(lifecycleOwner, ApiTestFinishLiveCallback(apiTest))
    }

    /**
     * Tells the view model that LiveManager setup is done. It runs first in init, before any view
     * or observer is set up.
     */
    private fun initBroadcast() {
        viewModel.onCompleteInitLiveManger()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCameraScaleSeekBar() {
        // The track is raised above its siblings, and then a raw touch listener moves the thumb on
        // press and drag and reports the chosen step on release.
        viewSeekBar.run {
            bringToFront()
            setOnTouchListener { view, event ->
                when (event?.action) {
                    MotionEvent.ACTION_MOVE -> {
                        updateCameraScaleSeekBarThumbPosition(adjustPositionY(event.y))
                    }

                    // A press moves the thumb only when the track is clickable. The
                    // enableCameraScale observer in initObserver sets that flag.
                    MotionEvent.ACTION_DOWN -> {
                        if (view.isClickable) {
                            updateCameraScaleSeekBarThumbPosition(adjustPositionY(event.y))
                        }
                    }

                    // On release, a click event is sent for the step now shown on the thumb label.
                    MotionEvent.ACTION_UP -> {
                        requestCameraScaleAceEvent()
                    }
                }
                // Returning the view's own onTouchEvent result lets its clickable state decide
                // whether the rest of the gesture is delivered. A non-clickable view returns false
                // on ACTION_DOWN, so the moves and the release of that gesture do not reach this
                // listener.
                view?.onTouchEvent(event) ?: true
            }
        }

        // Returning false consumes nothing, so the label's own onTouchEvent still runs for every
        // event.
        tvSeekBarThumb.setOnTouchListener { _, _ ->
            return@setOnTouchListener false
        }

        // Records the bottom of the track as the starting thumb position in the view model. The
        // thumb view itself is not moved here.
        viewModel.onChangeCameraScaleThumbPosition(cameraScaleSeekBarHeight)
    }

    /**
     * The new-mark dot shows while the "live_filter_effect_new" preference is true. It also shows
     * when the preference has never been written, because the default passed is true.
     */
    private fun initFilterNewMark() {
        viewFilterEffectNetDot.setVisibilityTrueVisible(DefaultPreference.getBoolean("live_filter_effect_new", true))
    }

    /**
     * Registers every LiveData observer against lifecycleOwner. It runs after initView, so values
     * delivered here replace the defaults set there, such as the empty description text.
     */
    private fun initObserver() {
        LiveLogger.iWithNelo(TAG, "LiveView.initObserver()")
        viewModel.showTimeSet.observe(lifecycleOwner) { layoutTimeSet.setVisibilityTrueVisible(it) }
        viewModel.reserveTime.observe(lifecycleOwner) { setReserveTime(it) }
        viewModel.showStandByImageCamera.observe(lifecycleOwner) { ivRepresentImageCamera.setVisibilityTrueVisible(it) }
        viewModel.showStandByImage.observe(lifecycleOwner) { layoutRepresentImage.setVisibilityTrueVisible(it) }
        viewModel.showDatePickerDialog.observeNonNull(lifecycleOwner, ::showDatePickerDialog)
        // Only the text color reflects the enabled state. The click listener set in initView still
        // forwards every tap to onClickStartButton.
        viewModel.startButtonEnabled.observeNonNull(lifecycleOwner) { enabled ->
            val colorResId = if (enabled) R.color.grayscale_100 else R.color.grayscale_100_opacity_50

            tvStartLive.run { setTextColor(ResourceUtils.getColor(colorResId)) }
        }
        // Same pattern for the reserve-complete and modify-complete buttons: red at full opacity
        // when enabled, reduced opacity otherwise.
        viewModel.reserveCompleteButtonEnabled.observeNonNull(lifecycleOwner) { enabled ->
            val colorResId = if (enabled) R.color.red_100 else R.color.red_100_opacity_20

            tvReserveComplete.run { setTextColor(ResourceUtils.getColor(colorResId)) }
        }
        viewModel.reserveLiveModifyCompleteButtonEnabled.observeNonNull(lifecycleOwner) {
            val colorResId = if (it) R.color.red_100 else R.color.red_100_opacity_20

            tvModifyComplete.run { setTextColor(ResourceUtils.getColor(colorResId)) }
        }
        // Tab changes that arrive before the tab list's first layout are dropped by
        // setCurrentTabIfNeed.
        viewModel.currentTab.observe(lifecycleOwner) { setCurrentTabIfNeed(it) }
        // enableCameraScale changes only whether the track is clickable. That flag gates presses
        // in the touch listener from initCameraScaleSeekBar.
        viewModel.enableCameraScale.observe(lifecycleOwner) { viewSeekBar.isClickable = it }
        viewModel.title.observe(lifecycleOwner) { setTitle(it) }
        viewModel.titleEdit.observe(lifecycleOwner) { changeTitleEditMode(it) }
        viewModel.startCountDown.observeNonNull(lifecycleOwner) { startCountDown(it) }
        viewModel.cameraMode.observe(lifecycleOwner) { changeCameraMode(it) }
        // A null or -1 position means there is nothing to restore.
        viewModel.restoreCameraScaleThumbPosition.observe(lifecycleOwner) { restoreCameraScaleThumbPosition(it) }
        viewModel.finishLiveActivity.observeNonNull(lifecycleOwner) { finishLiveActivity(it.showInAppReview) }
        viewModel.finishLive.observeNonNull(lifecycleOwner) { finishLive() }
        viewModel.standByImage.observe(lifecycleOwner) { loadStandByImage(it) }
        // liveStatus drives most control visibility through setAllViewVisibility. Several of the
        // same views also have their own observers here: header, representative image,
        // description, category, the allow menus and settings. For each of these views, whichever
        // value arrives last decides.
        viewModel.liveStatus.observe(lifecycleOwner) { setAllViewVisibility(it) }
        viewModel.headerShown.observe(lifecycleOwner) { layoutHeader.animateFadeInOrOut(it) }
        viewModel.viewerCountShown.observe(lifecycleOwner) { layoutViewerLikeCount.animateFadeInOrOut(it) }
        viewModel.resolutionBadgeShown.observe(lifecycleOwner) { badge1080p.animateFadeInOrOut(it) }
        viewModel.resolutionSettingLayoutShown.observe(lifecycleOwner) {
            layoutResolutionSetting.setVisibilityTrueVisible(it)
        }

        // Null values are skipped, so the notice controls keep their current fade state.
        viewModel.chatViewModel.editNoticeMode.observe(lifecycleOwner) { editNoticeMode ->
            if (editNoticeMode != null) {
                setEditNoticeMode(editNoticeMode!!)
            }
        }

        viewModel.reserveListShowVisibility.observe(lifecycleOwner) {
            tvReserveList.setVisibilityTrueVisible(it)
        }

        // Like and viewer counts come from the socket manager and are shown as plain numbers with
        // no formatting.
        viewModel.socketManager.likeCount.observeNonNull(lifecycleOwner, ::setLikeCount)
        viewModel.socketManager.viewerCount.observeNonNull(lifecycleOwner, ::setViewerCount)
        viewModel.showIndicatorMediator.observeNonNull(lifecycleOwner, ::setLiveStudioVisibility)
        viewModel.backgroundVisibility.observeNonNull(lifecycleOwner) { viewBackground.setVisibilityTrueVisible(it) }
        viewModel.networkCheckProgressVisibility.observeNonNull(lifecycleOwner, ::setNetworkCheckLoadingVisibility)
        viewModel.descriptionEdit.observeNonNull(lifecycleOwner, ::changeDescriptionEditMode)
        viewModel.descriptionText.observeNonNull(lifecycleOwner, ::setDescriptionText)
        viewModel.showDescription.observeNonNull(lifecycleOwner) { layoutDescription.setVisibilityTrueVisible(it) }
        viewModel.showCategory.observeNonNull(lifecycleOwner) { layoutCategory.setVisibilityTrueVisible(it) }
        viewModel.reserveLiveModifyMode.observeNonNull(lifecycleOwner, ::setReserveLiveModify)
        // The pair holds shown and hidden product counts, and the badge shows their sum. For
        // example, (2, 1) shows 3.
        viewModel.productListViewModel.updateProductList.observeNonNull(lifecycleOwner) { product ->
            val shownProductCount = product.first
            val hiddenProductCount = product.second

            setProductCount(shownProductCount + hiddenProductCount)
        }

        viewModel.tooltipVisibility.observeNonNull(lifecycleOwner, ::setTooltipVisibility)
        // The pair carries the add-product result code and the returned product list, in that
        // order.
        viewModel.onAddProductFragmentFinished.observeNonNull(lifecycleOwner) { resultCode ->
            onAddProductFinishResult(resultCode.first, resultCode.second)
        }
        viewModel.onAirBadge.observeNonNull(lifecycleOwner, ::setOnAirBadgeVisibility)
        viewModel.searchAllowType.observeNonNull(lifecycleOwner, ::setSearchAllowType)
        viewModel.alarmAllowType.observeNonNull(lifecycleOwner, ::setAlarmAllowType)
        // true dims the alarm allow label and its icons; false restores full color.
        viewModel.setDimAlarmMenu.observeNonNull(lifecycleOwner) {
            binding.tvAlarmAllow.let { alarmAllow ->
                setBtnDim(it, alarmAllow)
            }
        }
        viewModel.showSearchAndAlarmAllowMenu.observe(lifecycleOwner) {
            layoutSearchAllow.setVisibilityTrueVisible(it)
            layoutAlarmAllow.setVisibilityTrueVisible(it)
        }
        viewModel.settingVisibility.observe(lifecycleOwner) { ivSetting.setVisibilityTrueVisible(it) }

        viewModel.resolutionTypeChanged.observe(lifecycleOwner) {
            onResolutionChanged(it)
        }

        resolutionSettingViewModel.resolutionType.observeNonNull(lifecycleOwner, ::setResolutionSettingType)

        viewModel.categories.observe(lifecycleOwner) { setCategoryName(it) }

        // Screen taps made while the filter effect panel shows are forwarded to the effect view
        // model.
        viewModel.isClickScreenWhenFilterEffectShowing.observeNonNull(lifecycleOwner) {
            effectViewModel.onClickScreen()
        }

        // The Boolean here is the filter effect panel's visibility; setLayoutFooterVisibility
        // hides the footer when it is true.
        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(lifecycleOwner, ::setLayoutFooterVisibility)

        // Bridges the other way: when the effect view model asks to hide its menu, LiveViewModel
        // is notified.
        effectViewModel.hideShowingMenu.observe(lifecycleOwner) {
            viewModel.notifyToHideShowingMenu()
        }
    }

    /**
     * Sets up the horizontal tab strip with snapping. The global layout listener waits for the
     * first layout, then marks tabs as ready, tells the view model, attaches the scroll listener
     * and removes itself, so that block runs once.
     */
    private fun initTabIfNeed() {
        rvTab.run {
            val adapter = LiveTabRecyclerViewAdapter(fragment, viewModel)

            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(this)
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    initializeTab = true
                    viewModel.onFinishInitTab()
                    // this@LiveMainViewController is passed because a plain this inside this
                    // object refers to the layout listener.
                    addOnScrollListener(TabScrollListener(adapter, snapHelper, this@LiveMainViewController))
                    rvTab.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Sets up views, listeners and default texts. It is called from init before any observer is
     * registered.
     */
    private fun initView() {
        initTabIfNeed()
        initCameraScaleSeekBar()
        initFilterNewMark()

        ivLiveClose.setMarginTopAsStatusBarHeight()

        ResourceUtils.getString(R.string.live_studio_tooltip).run {
            tvLiveStudioTooltip.text = this.makeColorSpan(context, R.color.red_100, 0, 8)
        }

        ResourceUtils.getString(R.string.live_filter_effect_tooltip).run {
            tvFilterEffectTipRect.text = this.makeColorSpan(context, R.color.red_100, 0, 3)
        }

        // Debounced listeners are used for the time-set, start, reserve, modify, close,
        // reserve-list and finish actions. The other controls use plain listeners that forward
        // every tap.
        layoutTimeSet.setOnClickListenerWithDebounce { viewModel.onClickReserveTimeSet() }
        layoutRepresentImage.setOnClickListener { viewModel.onClickStandByImage() }
        tvStartLive.setOnClickListenerWithDebounce { viewModel.onClickStartButton() }
        tvReserveComplete.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH)
            viewModel.onClickReserveCompleteButton()
        }
        tvModifyComplete.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_LIVE)
            viewModel.onClickReserveLiveModifyCompleteButton()
        }
        layoutTitle.setOnClickListener { viewModel.onClickTitleEdit() }
        // The close icon passes false, and the finish button below passes true, to the same
        // onClickClose.
        ivLiveClose.setOnClickListenerWithDebounce { viewModel.onClickClose(false) }
        tvReserveList.setOnClickListenerWithDebounce {
            viewModel.onClickReserveList()
        }
        ivProductList.setOnClickListener { viewModel.onClickProductList() }
        ivCameraMode.setOnClickListener { viewModel.onClickChangeCameraMode() }
        layoutLiveFinishButton.setOnClickListenerWithDebounce {
            viewModel.onClickClose(true)
        }
        // Taps on the pause overlay and on the dim background both go to onClickScreen.
        layoutLivePause.setOnClickListener { viewModel.onClickScreen() }
        layoutFooter.setEmptyOnClickListener()
        ivNotice.setOnClickListener { viewModel.onClickEditNotice() }
        viewBackground.setOnClickListener { viewModel.onClickScreen() }
        // Taps on the network check overlay only show a toast and are not forwarded to the view
        // model.
        layoutNetworkCheckLoading.setOnClickListener {
            LiveToastUtils.showFullSize(
                R.string.live_network_checking_message,
                LiveToastUtils.Position.BOTTOM
            )
        }
        layoutDescription.setOnClickListener { viewModel.onClickDescription() }
        // Puts the description into its empty state, with the hint shown dimmed, until
        // descriptionText delivers a value.
        setDescriptionText("")
        layoutSearchAllow.setOnClickListener{
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_SOP)
            viewModel.onClickSearchAllowList()
        }
        layoutAlarmAllow.setOnClickListener{
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_ALARM)
            viewModel.onClickAlarmAllowList()
        }
        layoutResolutionSetting.setOnClickListener{
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_RESOL)
            resolutionSettingViewModel.showResolutionSetting()
        }
        // Focus and text changes from both editors go straight to the view model. Edit mode and
        // displayed text come back through the titleEdit, title, descriptionEdit and
        // descriptionText observers.
        etTitle.listener = object : LiveEditText.OnLiveEditTextListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                viewModel.onTitleFocusChanged(hasFocus)
            }

            override fun onTextChanged(text: String) {
                viewModel.onTitleChanged(text)
            }
        }
        etLiveDescription.listener = object : LiveEditText.OnLiveEditTextListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                viewModel.onDescriptionFocusChanged(hasFocus)
            }

            override fun onTextChanged(text: String) {
                viewModel.onDescriptionChanged(text)
            }
        }

        // The badge animation loops indefinitely from the start. Whether it is seen depends on
        // setAllViewVisibility and setOnAirBadgeVisibility.
        lottieLiveBadge.repeatCount = LottieDrawable.INFINITE
        lottieLiveBadge.playAnimation()
        ivLiveStudio.setOnClickListener {
            // Sends the LIVING and LIVEREADY variants of the studio event, then switches the pager
            // to the studio page, passing the true flag through unchanged.
            LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_STUDIO, LiveAceEvent.BROADCAST_LIVEREADY_STUDIO)
            viewModel.setViewPagerIndex(LiveViewPagerIndex.STUDIO, true)
        }

        // The time-set label starts dimmed and stays dimmed until setReserveTime runs.
        setBtnDim(true, tvTimeSet)
    }

    /**
     * A null path passes a null URL to loadGlideAsBitmap. When a bitmap loads, the camera overlay
     * icon is made visible. Both listener methods return false, which under Glide's
     * RequestListener contract lets Glide go on to apply the result or failure to the target
     * itself.
     */
    private fun loadStandByImage(path: String?) {
        ivRepresentImage.loadGlideAsBitmap(
            path?.getThumbnailResizerUrl("f180_180_q90", "f300_300_q90"),
            2,
            placeHolderResId = R.drawable.live_image_placeholder,
            listener = object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    error: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    ivRepresentImageCamera.visible()
                    return false
                }
            })
    }

    /**
     * A LIVE_UNAUTHORIZED result takes precedence over every other code.
     */
    private fun onAddProductFinishResult(resultCode: Int, productList: ArrayList<LiveShoppingProductResult>?) {
        // A LIVE_UNAUTHORIZED result code closes the screen instead of adding products.
        if (resultCode == AddProductFragment.LIVE_UNAUTHORIZED) {
            finishLiveActivity()
            return
        }

        // RESULT_OK passes the returned list. Any other code, including a cancel, passes null to
        // addProduct.
        viewModel.productListViewModel.addProduct(if (resultCode == Activity.RESULT_OK) productList else null)
    }

    /**
     * Pushes the new resolution into the fragment-scoped view model. It then asks LiveViewModel to
     * recompute the resolution layout visibility, using the overload without a status.
     */
    internal fun onResolutionChanged(resolutionType: LiveResolutionType) {
        resolutionSettingViewModel.setResolution(resolutionType)
        viewModel.setResolutionLayoutVisibility()
    }

    private fun requestCameraScaleAceEvent() {
        // The step is read back from the thumb label set by updateCameraScaleSeekBarThumbPosition,
        // which holds 1 to 6 for any Y within the track. Labels 1 to 5 map to their own events,
        // and any other value falls through to the 6x events.
        val number = tvSeekBarThumb.text.toString().toInt()

        when (number) {
            1 -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_1X, LiveAceEvent.BROADCAST_LIVEREADY_1X)
            2 -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_2X, LiveAceEvent.BROADCAST_LIVEREADY_2X)
            3 -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_3X, LiveAceEvent.BROADCAST_LIVEREADY_3X)
            4 -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_4X, LiveAceEvent.BROADCAST_LIVEREADY_4X)
            5 -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_5X, LiveAceEvent.BROADCAST_LIVEREADY_5X)
            else -> LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_6X, LiveAceEvent.BROADCAST_LIVEREADY_6X)
        }
    }

    /**
     * A null or -1 position means there is nothing to restore. Otherwise the move is posted 500 ms
     * later on a Handler tied to the calling thread's looper, and each call posts its own move.
     */
    private fun restoreCameraScaleThumbPosition(position: Float?) {
        if (position == null || position == -1f) {
            return
        }

        Handler().postDelayed({
            updateCameraScaleSeekBarThumbPosition(position)
        }, 500)
    }

    /**
     * The label always comes from type.resId. The icon changes only for NOT_ALLOW and ALLOW; any
     * other type keeps the current icon.
     */
    private fun setAlarmAllowType(type: AlarmAllowType) {
        binding.tvAlarmAllow.setText(type.resId)
        when(type) {
            AlarmAllowType.NOT_ALLOW -> {
                binding.ivAlarm.setImageResource(R.drawable.iv_alarm_off)
            }
            AlarmAllowType.ALLOW -> {
                binding.ivAlarm.setImageResource(R.drawable.icn_alarm)
            }
            else -> {}
        }
    }

    /**
     * Maps one LiveStatus to the visibility of nearly every control. For example, in the paused
     * state the pause overlay shows, and the finish button, close icon and header are raised in
     * z-order and faded in.
     */
    private fun setAllViewVisibility(status: LiveStatus) {
        layoutHeaderBackground.setVisibilityTrueGone(status.isEnded())
        layoutHeader.animateFadeInOrOut(!status.isEnded())
        layoutViewerLikeCount.setVisibilityTrueGone(status.isEnded() || status.isNone())
        lottieLiveBadge.setVisibilityTrueVisible(status.isLiveOnAir())
        layoutRepresentImage.setVisibilityTrueVisible(status.isNone())
        layoutTab.setVisibilityTrueVisible(status.isNone())
        ivProductList.setVisibilityTrueGone(status.isLiveStop())
        ivNotice.setVisibilityTrueVisibleFalseInvisible(status.isStarted() || status.isResumed())
        ivSetting.setVisibilityTrueGone(status.isLiveStop())
        ivCameraMode.setVisibilityTrueGone(status.isLiveStop())
        ivFilterEffect.setVisibilityTrueGone(status.isLiveStop())
        // The start button is hidden while on air or ended, using the helper that keeps its layout
        // space.
        tvStartLive.setVisibilityTrueInvisibleFalseVisible(status.isLiveOnAir() || status.isEnded())
        layoutCameraScaleSeekBar.setVisibilityTrueGone(status.isLiveStop())
        layoutLivePause.setVisibilityTrueVisible(status.isPaused())
        layoutLiveFinishButton.setVisibilityTrueVisible(status.isLiveOnAir())
        ivLiveStudio.setVisibilityTrueGone(status.isEnded())
        layoutCategory.setVisibilityTrueVisible(status.isNone())
        layoutDescription.setVisibilityTrueVisible(status.isNone())
        layoutSearchAllow.setVisibilityTrueVisible(status.isNone())
        layoutAlarmAllow.setVisibilityTrueVisible(status.isNone())

        if (status.isPaused()) {
            layoutLiveFinishButton.bringToFront()
            ivLiveClose.bringToFront()
            layoutHeader.bringToFront()

            layoutHeader.animateFadeInOrOut(true)
            layoutViewerLikeCount.animateFadeInOrOut(true)
        }

        // Finally, the status is passed to the view model so it can set the resolution layout
        // visibility for that status.
        viewModel.setResolutionLayoutVisibility(status)
    }

    /**
     * Dims or restores a text view. The text and every non-null compound drawable get the same
     * color, and SRC_IN paints each drawable's opaque pixels in that color whatever their original
     * colors.
     */
    private fun setBtnDim(isDim: Boolean, view: TextView) {
        val colorRes = if (isDim) R.color.grayscale_100_opacity_70 else R.color.grayscale_100

        view.setTextColor(ResourceUtils.getColor(colorRes))
        val drawables = view.compoundDrawables
        drawables.forEach { drawable ->
            drawable?.let {
                it.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(view.context, colorRes),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    private fun setCategoryName(categories: List<String>) {
        // An empty list shows the default category name as the parent.
        val parentCategoryName = if (categories.isEmpty()) {
            ResourceUtils.getString(R.string.live_category_default)
        } else {
            categories.first()
        }

        tvLiveParentCategory.text = parentCategoryName

        // A second entry is shown as a child category only when it is not empty.
        // For example, ["A", ""] shows only the parent, while an empty list shows the default
        // category name.
        val hasChildCategory = categories.size > 1 && categories[1].isNotEmpty()
        tvLiveChildCategory.setVisibilityTrueVisible(hasChildCategory)
        viewCategoryDot.setVisibilityTrueVisible(hasChildCategory)

        if (hasChildCategory) {
            tvLiveChildCategory.text = categories[1]
        }
    }

    /**
     * Ignored until the tab list has finished its first layout. After that, it smoothly scrolls to
     * the adapter position equal to tab.ordinal; if the layout manager is not a
     * LinearLayoutManager, no scroll happens. It then shows either the start button or the
     * reserve-complete button, and the other keeps its space.
     */
    private fun setCurrentTabIfNeed(tab: LiveTab) {
        if (!initializeTab) {
            return
        }

        rvTabSmoothScroller.setTargetPosition(tab.ordinal)
        (rvTab.layoutManager as? LinearLayoutManager)?.startSmoothScroll(rvTabSmoothScroller)

        tvStartLive.setVisibilityTrueVisibleFalseInvisible(!tab.isReserve)
        tvReserveComplete.setVisibilityTrueVisibleFalseInvisible(tab.isReserve)
    }

    /**
     * Empty text shows the hint string, dimmed, in the read-only view, while the editor gets the
     * raw empty text rather than the hint. Non-empty text is shown at full color in both.
     */
    private fun setDescriptionText(text: String) {
        val descriptionText: String = when {
            text.isEmpty() -> {
                ResourceUtils.getString(R.string.live_description_hint)
            }
            else -> text
        }

        setBtnDim(text.isEmpty(), tvLiveDescription)
        tvLiveDescription.text = descriptionText
        etLiveDescription.setTextIfNeed(text)
    }

    /**
     * The footer is hidden while the filter effect panel is visible. The preference is read again
     * here with the same default of true, so the new-mark dot follows the flag's current value
     * each time the panel opens or closes.
     */
    private fun setLayoutFooterVisibility(visible: Boolean) {
        layoutFooter.setVisibilityTrueGone(visible)
        viewModel.onChangeFilterEffectVisibility(visible)
        viewFilterEffectNetDot.setVisibilityTrueVisible(DefaultPreference.getBoolean("live_filter_effect_new", true))
    }

    /**
     * Shows the raw count with no grouping or abbreviation.
     */
    private fun setLikeCount(count: Long) {
        tvLike.text = "$count"
    }

    /**
     * Hiding the studio button also asks the view model to hide the tooltip.
     */
    private fun setLiveStudioVisibility(visible: Boolean) {
        ivLiveStudio.setVisibilityTrueVisibleFalseInvisible(visible)

        if (!visible) {
            viewModel.hideTooltip()
        }
    }

    /**
     * The lottie animation runs only while the network check overlay is shown and is cancelled
     * when it is hidden.
     */
    private fun setNetworkCheckLoadingVisibility(visible: Boolean) {
        layoutNetworkCheckLoading.setVisibilityTrueVisible(visible)

        if (visible) {
            lottieNetworkCheck.playAnimation()
        } else {
            lottieNetworkCheck.cancelAnimation()
        }
    }

    /**
     * NONE hides the whole badge area. LIVE shows the looping badge, and REHEARSAL shows the
     * static rehearsal image. The live badge is also set by setAllViewVisibility, so the later
     * call wins.
     */
    private fun setOnAirBadgeVisibility(type: LiveOnAirBadgeType) {
        layoutBadge.setVisibilityTrueGone(type == LiveOnAirBadgeType.NONE)
        lottieLiveBadge.setVisibilityTrueVisible(type == LiveOnAirBadgeType.LIVE)
        ivRehearsalBadge.setVisibilityTrueVisible(type == LiveOnAirBadgeType.REHEARSAL)
    }

    /**
     * A zero count hides the badge; the text is updated either way.
     */
    private fun setProductCount(count: Int) {
        tvProductCount.setVisibilityTrueVisible(count.isNotNullAndNotZero())
        tvProductCount.text = "$count"
    }

    /**
     * Exactly one of the three bottom buttons is visible: modify-complete in modify mode,
     * otherwise reserve-complete on a reserve tab, or start on any other tab. The hidden ones keep
     * their layout space.
     */
    private fun setReserveLiveModify(pair: Pair<Boolean, LiveTab>) {
        val isReserveLiveModifyMode = pair.first
        val currentTab = pair.second

        tvModifyComplete.setVisibilityTrueVisibleFalseInvisible(isReserveLiveModifyMode)
        tvReserveComplete.setVisibilityTrueVisibleFalseInvisible(!isReserveLiveModifyMode && currentTab.isReserve)
        tvStartLive.setVisibilityTrueVisibleFalseInvisible(!isReserveLiveModifyMode && !currentTab.isReserve)
    }

    /**
     * Also undims the label, even when date is null.
     */
    private fun setReserveTime(date: Date?) {
        tvTimeSet.text = DateUtil.getMdaKmm(date)
        setBtnDim(false, tvTimeSet)
    }

    /**
     * Any resolution that is not 1080p shows the 720p label.
     */
    internal fun setResolutionSettingType(resolutionType: LiveResolutionType) {
        tvResolutionType.text = context.getString(if (resolutionType.is1080P()) R.string.live_resolution_1080p else R.string.live_resolution_720p)
    }

    private fun setSearchAllowType(type: SearchAllowType) {
        tvSearchAllowType.setText(type.resId)
    }

    private fun setTitle(title: String) {
        tvLiveTitle.text = title
        etTitle.setTextIfNeed(title)
    }

    /**
     * A STUDIO type toggles the studio tooltip, and any other type toggles the filter effect
     * tooltip. Each show schedules hideTooltip after STUDIO_TOOLTIP_DELAY, 2 seconds, whatever the
     * type. Earlier scheduled hides are not cancelled.
     */
    private fun setTooltipVisibility(visibilityInfo: LiveTooltipVisibilityInfo) {
        when (visibilityInfo.type) {
            LiveTooltipType.STUDIO -> layoutLiveStudioTooltip.setVisibilityTrueVisibleFalseInvisible(
                visibilityInfo.show
            )
            else -> layoutLiveFilterEffectTooltip.setVisibilityTrueVisible(visibilityInfo.show)
        }

        if (visibilityInfo.show) {
            Handler().postDelayed({ viewModel.hideTooltip() }, STUDIO_TOOLTIP_DELAY)
        }
    }

    private fun setViewerCount(count: Long) {
        tvViewer.text = "$count"
    }

    /**
     * The date picker opens on the given date, with a minimum of one minute from now. Calendar's
     * default lenient mode rolls minute 60 into the next hour, so at 10:59 the minimum is 11:00.
     * The dim background stays visible across the date-then-time flow and is hidden on either
     * cancel or once a time is set.
     */
    private fun showDatePickerDialog(date: Date) {
        val currentDate = Calendar.getInstance()
        currentDate.time = date
        val minDate = Calendar.getInstance().also { it[Calendar.MINUTE] = it[Calendar.MINUTE] + 1 }
        viewBackground.setVisibilityTrueVisible(true)

        DatePickerDialog(context, minDate, currentDate, object : DatePickerDialog.OnDatePickerListener {
            override fun onCancel() {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_TIME_C)
                viewBackground.setVisibilityTrueVisible(false)
            }

            // Choosing a date opens the time picker with the same minimum, and the background
            // stays visible between the two dialogs.
            override fun onDateSet(selectedDate: Calendar) {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_TIME_OK)
                showTimePickerDialog(minDate, selectedDate)
            }
        }).show()
    }

    private fun showTimePickerDialog(minDate: Calendar, selectionDate: Calendar) {
        TimePickerDialog(context, minDate, selectionDate, object : TimePickerDialog.OnTimePickerListener {
            override fun onCancel() {
                viewBackground.setVisibilityTrueVisible(false)
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_TIME_C)
            }

            override fun onTimeSet(selectedDate: Calendar) {
                // The chosen date and time go to the view model as a single Date. The label is
                // refreshed through the reserveTime observer rather than here.
                viewModel.onSetReserveTime(selectedDate.time)
                viewBackground.setVisibilityTrueVisible(false)
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_TIME_OK)
            }
        }).show()
    }

    /**
     * Starting freezes the tab list's layout and scrolling through suppressLayout, and a second
     * start while one is running is ignored. Stopping releases the tab list, cancels the timer,
     * clears the flag and restores the start button's 18sp regular text.
     */
    private fun startCountDown(start: Boolean) {
        rvTab.suppressLayout(start)

        if (!start) {
            timer?.cancel()
            timerStarted = false
            tvStartLive.text = tvStartLive.context.getText(R.string.start)
            tvStartLive.textSize = 18f
            tvStartLive.typeface = Typeface.DEFAULT
            return
        }

        if (timerStarted) {
            return
        }

        timerStarted = true

        // Runs for 3000 ms in 1000 ms ticks. Each tick shows the remaining seconds rounded in 22sp
        // bold, so the label reads about 3, 2, 1; for example, 2998 ms rounds to 3.
        timer = object : CountDownTimer(MILL_IS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                tvStartLive.run {
                    textSize = 22f
                    typeface = Typeface.DEFAULT_BOLD
                    text = "${(millisUntilFinished / 1000f).safeRoundToInt()}"
                }
            }

            // Finishing clears the flag but leaves the countdown text and the frozen tab list in
            // place until startCountDown(false) is called. It then notifies the view model and
            // sends the USB device log with the fragment's context.
            override fun onFinish() {
                timerStarted = false
                viewModel.onFinishCountdown()

                usbDeviceAttachedLogger.sendLog(fragment.context)
            }
        }.start()
    }

    /**
     * Moves the thumb to the given Y and derives both the step label and the zoom distance. Worked
     * numbers with a 300 px track and 50 px sections: Y 0 gives 7 - 0 = 7, capped to 6, with
     * distance 300. Y 120 gives 7 - ceil(2.4) = 4, with distance 180. Y 300 gives step 1 with
     * distance 0. The Y is then stored in the view model and the thumb raised above the track.
     */
    private fun updateCameraScaleSeekBarThumbPosition(touchDownY: Float) {
        viewSeekBarThumb.y = touchDownY
        val number = MAX_CAMERA_SCALE + 1 - ceil(touchDownY / cameraScaleSeekBarSectionHeight).toInt()
        val currentScaleNumber = if (number > MAX_CAMERA_SCALE) MAX_CAMERA_SCALE else number

        tvSeekBarThumb.text = "$currentScaleNumber"

        liveManager.changeCameraScale(
            abs(touchDownY - cameraScaleSeekBarHeight).toInt(),
            cameraScaleSeekBarHeight
        )

        viewModel.onChangeCameraScaleThumbPosition(touchDownY)
        viewSeekBarThumb.bringToFront()
    }

    /**
     * Public close entry that asks the view model to finish with the review result.
     */
    fun onClickClose() {
        viewModel.finishLiveWithReviewResult()
    }

    /**
     * Entering notice edit mode fades out the zoom bar, camera mode, close and setting controls,
     * and leaving it fades them back in. ivSetting is also driven by settingVisibility and
     * liveStatus.
     */
    fun setEditNoticeMode(editNotice: Boolean) {
        if (editNotice) {
            AnimUtils.fadeOut(layoutCameraScaleSeekBar)
            AnimUtils.fadeOut(ivCameraMode)
            AnimUtils.fadeOut(ivLiveClose)
            AnimUtils.fadeOut(ivSetting)
        } else {
            AnimUtils.fadeIn(layoutCameraScaleSeekBar)
            AnimUtils.fadeIn(ivCameraMode)
            AnimUtils.fadeIn(ivLiveClose)
            AnimUtils.fadeIn(ivSetting)
        }
    }

    /**
     * Delegates to the fragment, which owns fragment transactions; this controller only forwards
     * the request info.
     */
    fun startAddProductFragment(requestInfo: AddProductFragmentRequestInfo) {
        fragment.startAddProductFragment(requestInfo)
    }

    fun startOrderProductFragment() {
        fragment.startOrderProductFragment()
    }

    // ********************************************************************************************
    // region Companion Object
    // ********************************************************************************************

    companion object {
        private const val TAG = "LiveMainViewController"
        /**
         * Countdown tick interval in milliseconds; each tick updates the start button's number.
         */
        private const val COUNT_DOWN_INTERVAL = 1000L
        /**
         * Total countdown length in milliseconds, giving three ticks at the interval above.
         */
        private const val MILL_IS_IN_FUTURE = 3000L
        /**
         * Number of zoom steps. It caps the thumb label and divides the track into sections.
         */
        private const val MAX_CAMERA_SCALE = 6
        /**
         * Delay before hideTooltip is called. It applies to every tooltip type, not only the
         * studio one.
         */
        private const val STUDIO_TOOLTIP_DELAY = 2000L
    }

    // ********************************************************************************************
    // endregion Companion Object
    // ********************************************************************************************

    // ********************************************************************************************
    // region View
    // ********************************************************************************************

    private val ivLiveClose by lazy { binding.ivLiveClose }
    private val layoutTimeSet by lazy { binding.layoutTimeSet }
    private val layoutRepresentImage by lazy { binding.layoutRepresentImage }
    private val tvStartLive by lazy { binding.tvStartLive }
    private val tvReserveComplete by lazy { binding.tvReserveComplete }
    private val tvModifyComplete by lazy { binding.tvModifyComplete }
    private val layoutTitle by lazy { binding.layoutTitle }
    private val tvReserveList by lazy { binding.tvReserveList }
    private val ivProductList by lazy { binding.ivProductList }
    private val ivSetting by lazy { binding.ivSetting }
    private val ivCameraMode by lazy { binding.ivCameraMode }
    private val layoutLiveFinishButton by lazy { binding.layoutLiveFinishButton }
    private val layoutLivePause by lazy { binding.layoutLivePause }
    private val layoutFooter by lazy { binding.layoutFooter }
    private val ivNotice by lazy { binding.ivNotice }
    private val ivFilterEffect by lazy { binding.ivFilterEffect }
    private val viewBackground by lazy { binding.viewBackground }
    /**
     * Read from the nested network-check layout inside the binding rather than from the top level.
     */
    private val layoutNetworkCheckLoading by lazy { binding.layoutNetworkCheckLoading.layoutNetworkCheckLoadingView }
    private val layoutDescription by lazy { binding.layoutDescription }
    private val layoutSearchAllow by lazy { binding.layoutSearchAllow }
    private val layoutAlarmAllow by lazy { binding.layoutAlarmAllow }
    private val tvSearchAllowType by lazy { binding.tvSearchAllowType }
    private val layoutResolutionSetting by lazy { binding.layoutResolutionSetting }

    private val etTitle by lazy { binding.etTitle }
    private val lottieLiveBadge by lazy { binding.lottieLiveBadge }
    private val ivRehearsalBadge by lazy { binding.ivRehearsalBadge }
    private val ivLiveStudio by lazy { binding.ivLiveStudio }
    /**
     * Internal, unlike the other view fields, so other classes in the module can read the tab
     * list.
     */
    internal val rvTab by lazy { binding.rvTab }
    private val viewSeekBar by lazy { binding.viewSeekBar }
    private val viewSeekBarThumb by lazy { binding.viewSeekBarThumb }
    private val tvSeekBarThumb by lazy { binding.tvSeekBarThumb }
    private val viewFilterEffectNetDot by lazy { binding.viewFilterEffectNewDot }

    // ********************************************************************************************
    // endregion View
    // ********************************************************************************************

    // ********************************************************************************************
    // region Top Area
    // ********************************************************************************************
    private val ivRepresentImage by lazy { binding.ivRepresentImage }
    private val ivRepresentImageCamera by lazy { binding.ivRepresentImageCamera }

    // ********************************************************************************************
    // endregion Top Area
    // ********************************************************************************************

    // ********************************************************************************************
    // region Header Area
    // ********************************************************************************************

    private val layoutHeader by lazy { binding.layoutHeader }
    private val layoutHeaderBackground by lazy { binding.layoutHeaderBackground }
    private val layoutViewerLikeCount by lazy { binding.layoutViewerLikeCount }
    private val badge1080p by lazy { binding.badge1080p }
    private val layoutBadge by lazy { binding.layoutBadge }
    private val layoutCategory by lazy { binding.layoutCategory }
    private val tvLiveParentCategory by lazy { binding.tvLiveParentCategory }
    private val tvLiveChildCategory by lazy { binding.tvLiveChildCategory }
    private val viewCategoryDot by lazy { binding.viewCategoryDot }

    // ********************************************************************************************
    // endregion Header Area
    // ********************************************************************************************

    // ********************************************************************************************
    // region Some Views
    // ********************************************************************************************
    private val tvTimeSet by lazy { binding.tvTimeSet }
    private val layoutCameraScaleSeekBar by lazy { binding.layoutCameraScaleSeekBar }
    private val tvProductCount by lazy { binding.tvProductCount }
    private val tvLiveTitle by lazy { binding.tvLiveTitle }
    private val layoutTab by lazy { binding.layoutTab }
    private val tvLike by lazy { binding.tvLike }
    private val tvViewer by lazy { binding.tvViewer }
    /**
     * Taken from the same nested network-check layout as layoutNetworkCheckLoading.
     */
    private val lottieNetworkCheck by lazy { binding.layoutNetworkCheckLoading.lottieNetworkCheck }
    private val tvLiveDescription by lazy { binding.tvLiveDescription }
    private val etLiveDescription by lazy { binding.etLiveDescription }
    private val layoutLiveStudioTooltip by lazy { binding.layoutLiveStudioTooltip }
    /**
     * Bound to binding.tvAlarmTip; initView writes the studio tooltip text into it.
     */
    private val tvLiveStudioTooltip by lazy { binding.tvAlarmTip }
    private val layoutLiveFilterEffectTooltip by lazy { binding.layoutLiveFilterEffectTooltip }
    private val tvFilterEffectTipRect by lazy { binding.tvFilterEffectTipRect }
    private val tvResolutionType by lazy { binding.tvResolutionType }

    // ********************************************************************************************
    // endregion Some Views
    // ********************************************************************************************

    // ********************************************************************************************
    // region Live Camera Scale
    // ********************************************************************************************

    private val cameraScaleSeekBarHeight: Float by lazy {
        // Usable track length: the seek bar height minus the thumb width dimension. Thumb Y values
        // run from 0 up to this length. It is computed on first use from resources.
        tvSeekBarThumb.getDimen(R.dimen.live_camera_scale_seekbar_height)
            .minus(tvSeekBarThumb.getDimen(R.dimen.live_camera_scale_seekbar_thumb_width))
    }

    /**
     * Height of one of the six zoom steps; a 300 px track gives 50 px sections.
     */
    private val cameraScaleSeekBarSectionHeight: Float by lazy {
        cameraScaleSeekBarHeight.div(MAX_CAMERA_SCALE)
    }

    /**
     * The running countdown, if any. It is replaced on each new start and cancelled on stop.
     */
    private var timer: CountDownTimer? = null
    /**
     * Blocks a second countdown while one runs. It is cleared on finish and on stop.
     */
    private var timerStarted = false
    /**
     * Set once by the tab list's first global layout. Until then, setCurrentTabIfNeed does
     * nothing.
     */
    private var initializeTab = false

    /**
     * One scroller reused for every tab change and retargeted on each call.
     */
    private val rvTabSmoothScroller = CenterSmoothScroller(context)
    /**
     * Used once per finished countdown to send its log.
     */
    private val usbDeviceAttachedLogger = LiveUsbDeviceAttachedLogger()

    // ********************************************************************************************
    // endregion Live Camera Scale
    // ********************************************************************************************

    // Runs after all properties above are initialized.
    init {
        initBroadcast()
        // Views and listeners are set up before observers so that delivered values override the
        // defaults, and API-test observers are added last.
        initView()
        initObserver()
        initApiTestIfNeed()
    }
}
