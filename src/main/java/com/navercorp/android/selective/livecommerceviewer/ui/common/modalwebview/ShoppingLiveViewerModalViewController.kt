/*
 * Drives the modal's header widgets and sheet sizing for ShoppingLiveViewerModalFragment.
 * bindModal must run first: it stores the child, display info and dialog, styles the header and
 * attaches a keyboard detector, while the sheet itself is configured only once the dialog is
 * shown. resizeModal recomputes the sheet height from the behavior state and a reference height,
 * and it runs on each state change, on configuration changes and on keyboard visibility changes.
 * The other public setters are driven by the fragment's view model observers and its modal
 * interface calls.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerModalBinding
import com.navercorp.android.selective.livecommerceviewer.tools.KeyboardVisibleDetector
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setRoundedOutline
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextWithDrawable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadWithPlaceholder
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import resources.DrawableResources
import kotlin.math.ceil

private val TAG: String = ShoppingLiveViewerModalViewController::class.java.simpleName

internal fun getTag(): String {
    return TAG
}

private const val defaultSize = 20

private const val titleTextSize = 15F
private const val bodyTextSize = 17F

internal class ShoppingLiveViewerModalViewController(
    val binding: FragmentLiveViewerModalBinding
) {
    /**
     * Null until bindModal receives a dialog; until then every lookup made through it returns
     * null.
     */
    private var modalDialog: ShoppingLiveViewerModalDialog? = null
    private var childFragment: IShoppingLiveViewerModalChildFragment? = null
    private var displayInfo: ShoppingLiveViewerModalDisplayInfo? = null
    /**
     * At most one detector is kept: a new bind replaces it, and release detaches it.
     */
    private var keyboardDetector: KeyboardVisibleDetector? = null

    /**
     * Header views are fetched lazily from the binding when first used.
     */
    private val layoutHeader by lazy { binding.headerBottom.root }
    private val tvTitle: AppCompatTextView by lazy { binding.headerBottom.titleText }
    private val ivTitle: AppCompatImageView by lazy { binding.headerBottom.seventhIcon }
    private val tvSubTitle: AppCompatTextView by lazy { binding.headerBottom.subtitleText }
    private val ivModalBack: AppCompatImageView by lazy { binding.headerBottom.fifthIcon }
    private val layoutBottomNavigation by lazy { binding.headerTop.root }
    private val ivGoBackward: AppCompatImageView by lazy { binding.headerTop.thirdIcon }
    private val ivGoForward: AppCompatImageView by lazy { binding.headerTop.fourthIcon }
    private val modalCard: ConstraintLayout by lazy { binding.modalContainer }
    private val scrollHandler: AppCompatImageView by lazy { binding.closeButton }
    private val ivRightIcon: AppCompatImageView by lazy { binding.headerBottom.sixthIcon }
    private val ivCloseIcon: AppCompatImageView by lazy { binding.headerBottom.firstIcon }
    private val ivDivider: AppCompatImageView by lazy { binding.headerBottom.secondIcon }
    private val viewShadowFirst: View by lazy { binding.dividerView }
    private val viewShadowSecond: View by lazy { binding.touchOutside }

    private fun findBottomSheetView(): View? {
        return modalDialog?.findViewById(R.id.f2)
    }

    private fun findModalLayout(): FrameLayout? {
        return modalDialog?.findViewById(R.id.y2)
    }

    private fun setSubTitleVisible(visible: Boolean) {
        tvSubTitle.applyVisibleIfSet(visible)
    }

    /**
     * The detector gets the visible display height measured at bind time. When its callback fires,
     * the sheet is resized with a freshly measured visible height, but only while the sheet is
     * expanded or half expanded, or collapsed with the keyboard hidden.
     */
    private fun resizeIfKeyboardVisibleChanged(modalFragment: Fragment) {
        val displayInfo = displayInfo ?: return
        val activity = modalFragment.activity ?: return
        val activityWindow = activity.window
        val rect = Rect()
        activityWindow.decorView.getWindowVisibleDisplayFrame(rect)
        val contentHeight = rect.height()

        // Detaches any earlier detector so that repeated binds do not stack listeners.
        keyboardDetector?.detach()
        keyboardDetector =
            KeyboardVisibleDetector(contentHeight, activityWindow) { isVisible ->
                val modalLayout = findModalLayout() ?: return@KeyboardVisibleDetector
                val behavior = ShoppingLiveViewerModalBehavior.findBehavior(modalLayout)
                val currentState = behavior.state
                val dialog = modalDialog ?: return@KeyboardVisibleDetector

                // A collapsed sheet is not resized while the keyboard shows, and dragging or
                // hidden states are never resized here, so the hidden branch's cancel cannot run
                // from this path.
                if (currentState == BottomSheetBehavior.STATE_EXPANDED ||
                    currentState == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                    (currentState == BottomSheetBehavior.STATE_COLLAPSED && !isVisible)
                ) {
                    // Measured again because the visible frame changes with the keyboard, e.g. a
                    // frame going from 2000 to 1200 px resizes an expanded sheet to 1200.
                    activityWindow.decorView.getWindowVisibleDisplayFrame(rect)
                    resizeModal(modalLayout, dialog, displayInfo, currentState, rect.height())
                }
            }
    }

    private fun setHeaderStyle(modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo) {
        // Full-screen modals draw the status bar background in the given color with dark status
        // icons, and the header's top padding grows by the status bar height so its content sits
        // below the bar.
        if (modalDisplayInfo.isFullScreen) {
            modalDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            modalDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            modalDialog?.window?.statusBarColor = ResourceUtils.getColor(R.color.A0)
            modalDialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            layoutHeader.setPadding(
                0,
                layoutHeader.paddingTop + LayoutUtils.getStatusBarHeight(),
                0,
                0
            )
        }

        // The header background takes priority; the card is colored only when the header flag is
        // off, and both use headerColor.
        if (modalDisplayInfo.isSetColorHeaderBackground) {
            layoutHeader.setBackgroundColor(ResourceUtils.getColor(modalDisplayInfo.headerColor))
        } else if (modalDisplayInfo.isSetColorCardBackground) {
            modalCard.setBackgroundColor(ResourceUtils.getColor(modalDisplayInfo.headerColor))
        }

        ivModalBack.applyVisibleIfSet(modalDisplayInfo.isVisibleModalBack)

        scrollHandler.applyVisibleIfSet(modalDisplayInfo.isVisibleScrollHandler)

        layoutHeader.applyVisibleIfSet(modalDisplayInfo.isVisibleHeader)

        ivGoBackward.applyVisibleIfSet(modalDisplayInfo.isVisibleBackward)

        ivGoForward.applyVisibleIfSet(modalDisplayInfo.isVisibleForward)

        ivRightIcon.applyVisibleIfSet(modalDisplayInfo.isVisibleRightIcon)

        ivCloseIcon.applyVisibleIfSet(modalDisplayInfo.isVisibleCloseIcon)

        ivDivider.applyVisibleIfSet(modalDisplayInfo.isVisibleDivider)

        setSubTitleVisible(modalDisplayInfo.isDefaultBarHeader)

        // Solid and default-bar headers align the title to the start; every other style centers
        // it.
        tvTitle.gravity = when {
            modalDisplayInfo.isSolidHeader || modalDisplayInfo.isDefaultBarHeader -> Gravity.START or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }

        // The padding is computed on the next pre-draw, when the icon widths are measured, e.g.
        // backward 40 plus forward 40 against close 48 plus right 0 gives 80 on both sides.
        if (!modalDisplayInfo.isSolidHeader && !modalDisplayInfo.isDefaultBarHeader) {
            // Keep the centered title clear of the wider icon group on either side
            tvTitle.doOnPreDraw { _ ->
                val padding =
                    if (ivGoBackward.width + ivGoForward.width > ivCloseIcon.width + ivRightIcon.width) {
                        ivGoBackward.width + ivGoForward.width
                    } else {
                        ivCloseIcon.width + ivRightIcon.width
                    }
                tvTitle.setPadding(
                    padding,
                    tvTitle.paddingTop,
                    padding,
                    tvTitle.paddingBottom
                )
            }
        }

        // Round headers pass a radius of 20 to setRoundedOutline, and other styles pass 0.
        val radius = if (modalDisplayInfo.isRoundHeader) {
            20
        } else {
            0
        }
        modalCard.setRoundedOutline(radius)

        ivGoBackward.setImageDrawable(
            ContextCompat.getDrawable(
                ivGoBackward.context,
                modalDisplayInfo.leftImage
            )
        )

        ivGoForward.setImageDrawable(
            ContextCompat.getDrawable(
                ivGoForward.context,
                modalDisplayInfo.rightImage
            )
        )

        ivCloseIcon.setImageDrawable(
            ContextCompat.getDrawable(
                ivCloseIcon.context,
                modalDisplayInfo.closeImage
            )
        )

        (ivCloseIcon.layoutParams as ViewGroup.MarginLayoutParams)
            .also { it.marginEnd = modalDisplayInfo.closeImageMargin }
            .also { ivCloseIcon.layoutParams = it }

        (ivGoBackward.layoutParams as ViewGroup.MarginLayoutParams)
            .also { it.marginStart = modalDisplayInfo.leftImageMargin }
            .also { ivGoBackward.layoutParams = it }

        // The backward, forward and right icons call the child's setHeaderStyle, resetHeaderStyle
        // and updateHeaderStyle, whose defaults do nothing.
        ivGoBackward.setOnClickListener {
            childFragment?.setHeaderStyle(modalDisplayInfo.headerType)
        }

        ivGoForward.setOnClickListener {
            childFragment?.resetHeaderStyle(modalDisplayInfo.headerType)
        }

        // The close icon and the modal-back icon both dismiss the dialog directly.
        ivCloseIcon.setOnClickListener {
            modalDialog?.dismiss()
        }

        ivRightIcon.setOnClickListener {
            childFragment?.updateHeaderStyle(modalDisplayInfo.headerType)
        }

        ivModalBack.setOnClickListener {
            modalDialog?.dismiss()
        }
    }

    /**
     * Sets the container height from coordinateHeight: expanded uses the full height, half
     * expanded and dragging use halfViewRatio, and collapsed uses collapsedViewRatio, each rounded
     * up. Hidden cancels the dialog, and any other state changes nothing. For example, 1800 at
     * ratio 0.55 gives 990, and 1801 gives ceil(990.55) = 991.
     */
    private fun resizeModal(
        container: ViewGroup,
        dialog: ShoppingLiveViewerModalDialog,
        modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo,
        currentState: Int,
        coordinateHeight: Int
    ) {
        when (currentState) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                container.layoutParams = container.layoutParams.apply {
                    height =
                        ceil(coordinateHeight * modalDisplayInfo.halfViewRatio).toInt()
                }
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                container.layoutParams = container.layoutParams.apply {
                    height = coordinateHeight
                }
                // The scroll handle is hidden when expanded only if the half ratio counts as full
                // screen; resizeModal never shows it again.
                if (modalDisplayInfo.isHalfViewRatioIsFullScreen) {
                    scrollHandler.applyVisibleIfSet(false)
                }
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                container.layoutParams = container.layoutParams.apply {
                    height =
                        ceil(coordinateHeight * modalDisplayInfo.collapsedViewRatio).toInt()
                }
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                dialog.cancel()
            }

            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                container.layoutParams = container.layoutParams.apply {
                    height =
                        ceil(coordinateHeight * modalDisplayInfo.halfViewRatio).toInt()
                }
                if (modalDisplayInfo.isHideScrollHandler) {
                    scrollHandler.applyVisibleIfSet(false)
                }
            }
        }
    }

    private fun setupBottomSheet(
        dialog: ShoppingLiveViewerModalDialog,
        modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo
    ) {
        // Runs from the dialog's show listener, after the sheet views exist. The modal layout's
        // minimum height becomes the bottom sheet's height, the behavior takes the display info,
        // the start state is sized, and each later state change is resized through a callback.
        val modalLayout = findModalLayout()
        val bottomSheetView = findBottomSheetView()

        // Without either view the sheet stays unconfigured, and the error is reported to the
        // logger instead of thrown.
        if (modalLayout == null || bottomSheetView == null) {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "ShoppingLiveViewerModalDialog.defaultSetting ==> design_bottom_sheet is null"
            )
            return
        }

        modalLayout.minimumHeight = bottomSheetView.height
        val behavior = ShoppingLiveViewerModalBehavior.findBehavior(modalLayout)
        behavior.applyDisplayInfo(modalDisplayInfo, modalLayout)
        resizeModal(
            modalLayout,
            dialog,
            modalDisplayInfo,
            modalDisplayInfo.startState,
            bottomSheetView.height
        )
        // Every call adds another callback; the bottom sheet height is read again at each change,
        // so the latest height is used.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                resizeModal(
                    modalLayout,
                    dialog,
                    modalDisplayInfo,
                    newState,
                    bottomSheetView.height
                )
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    fun setWebTitle(webTitle: String) {
        tvTitle.text = webTitle
    }

    fun setForwardEnabled(enable: Boolean) {
        ivGoForward.isEnabled = enable
    }

    /**
     * A resource id of 0 hides the subtitle; any other id sets the text with that drawable and
     * shows it.
     */
    fun setSubTitleStyle(styleResId: Int) {
        tvSubTitle.apply {
            if (styleResId == 0) {
                setSubTitleVisible(false)
            } else {
                setTextWithDrawable(styleResId)
                setSubTitleVisible(true)
            }
        }
    }

    fun setThumbnail(url: String) {
        // The URL is adjusted for the large square thumbnail type before it is loaded with a
        // placeholder.
        ivTitle.loadWithPlaceholder(url.applyThumbnailType(ThumbnailType.LARGE_SQUARE))
    }

    fun setTitleImageVisible(visible: Boolean) {
        ivTitle.applyVisibleIfSet(visible)
    }

    fun setBottomNavigationVisible(visible: Boolean) {
        layoutBottomNavigation.apply {
            if (!visible) return
            applyVisibleIfSet(visible)
        }
    }

    fun release() {
        keyboardDetector?.detach()
        keyboardDetector = null
    }

    /**
     * Called on configuration changes. Only expanded or half-expanded sheets are resized, and only
     * at the next pre-draw, so the bottom sheet view already has its new height.
     */
    fun setResizeModalLayout() {
        val dialog = modalDialog ?: return
        val modalLayout = findModalLayout() ?: return
        val bottomsheetView = findBottomSheetView() ?: return
        val displayInfo = displayInfo ?: return
        val currentState =
            ShoppingLiveViewerModalBehavior.findBehavior(modalLayout).state

        // Update the height of the modal
        if (currentState == BottomSheetBehavior.STATE_EXPANDED ||
            currentState == BottomSheetBehavior.STATE_HALF_EXPANDED
        ) {
            dialog.window?.decorView?.doOnPreDraw {
                resizeModal(
                    container = modalLayout,
                    dialog = dialog,
                    modalDisplayInfo = displayInfo,
                    currentState = currentState,
                    coordinateHeight = bottomsheetView.height
                )
            }
        }
    }

    fun setCartIcon(cartResId: Int) {
        // When the SDK settings hide the cart, the icon stays hidden whatever id arrives;
        // otherwise 0 hides it and a non-zero id shows that drawable.
        if (!ShoppingLiveViewerSdkUiConfigsManager.isCartShow()) {
            ivRightIcon.applyVisibleIfSet(false)
            return
        }
        if (cartResId == 0) {
            ivRightIcon.applyVisibleIfSet(false)
        } else {
            ivRightIcon.applyVisibleIfSet(true)
            ivRightIcon.setImageDrawable(
                DrawableResources.getDrawable(ivRightIcon.context, cartResId)
            )
        }
    }

    /**
     * An empty subtitle hides the subtitle view and sets the title to 17 dip; a non-empty subtitle
     * shows it and sets the title to 15 dip.
     */
    fun setSubTitle(subTitle: String) {
        tvSubTitle.apply {
            setSubTitleVisible(subTitle.isNotEmpty())
            tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                if (subTitle.isNotEmpty()) {
                    15f
                } else {
                    17f
                }
            )
            text = subTitle
        }
    }

    /**
     * Does nothing until a dialog is bound, because the modal layout is looked up through it.
     */
    fun setNestedScrollView(scrollingChildView: View?) {
        findModalLayout()?.also { modalLayout ->
            ShoppingLiveViewerModalBehavior.findBehavior(modalLayout)
                .setNestedScrollView(nestedScrollView = scrollingChildView)
        }
    }

    /**
     * The dialog's child fragment is set to the hosting modal fragment rather than the content
     * child, so back presses inspect the modal's child manager. Sheet setup waits for the show
     * listener, while the header style and the keyboard detector are applied at once.
     */
    fun bindModal(
        bottomDialog: ShoppingLiveViewerModalDialog?,
        modalChildFragment: IShoppingLiveViewerModalChildFragment?,
        modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo,
        fragment: Fragment
    ) {
        childFragment = modalChildFragment
        displayInfo = modalDisplayInfo
        bottomDialog?.also { dialog ->
            dialog.setOnShowListener { setupBottomSheet(dialog, modalDisplayInfo) }
            dialog.setChildFragment(fragment)
            modalDialog = dialog
        }
        setHeaderStyle(modalDisplayInfo = modalDisplayInfo)

        if (modalDisplayInfo.isFullViewType) {
            viewShadowFirst.hide()
            viewShadowSecond.hide()
        }
        resizeIfKeyboardVisibleChanged(fragment)
    }

    fun setBackwardEnabled(enable: Boolean) {
        ivGoBackward.isEnabled = enable
    }

    /**
     * Needs a bound dialog, and ShoppingLiveViewerModalDialog.setBehaviorState also requires that
     * its content has been set.
     */
    fun setDialogState(state: Int) {
        modalDialog?.setBehaviorState(state)
    }
}
