/*
 * Hosts modal content in a bottom sheet dialog fragment whose dialog is a
 * ShoppingLiveViewerModalDialog. openModalFragment sets the callback, then the display info, then
 * the child, because setChildFragment may read modalDisplayInfo to build a web view child; only
 * then is the fragment shown. onViewCreated binds view model titles to the view controller, adds
 * the child fragment, binds the dialog and starts listening for web data events. On dismissal it
 * reports hide events to the callback and disposes subscriptions, and if a logout was flagged it
 * asks the callback to switch to the current broadcast URL.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import androidx.fragment.app.FragmentManager

import com.navercorp.android.selective.livecommerceviewer.data.common.model.convertToModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerModalBinding
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getInteger
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fragment is returned right after show(), which commits its transaction asynchronously, so
 * its view and view model are not ready when this returns.
 */
internal fun FragmentManager.openModalFragment(
    requestInfo: ShoppingLiveViewerModalWebViewRequestInfo,
    modalCallback: IShoppingLiveViewerModalCallback? = null,
    modalChildFragment: IShoppingLiveViewerModalChildFragment? = null
): ShoppingLiveViewerModalFragment {
    val modalFragment = ShoppingLiveViewerModalFragment()
    modalFragment.setCallback(modalCallback)
    // Must come before setChildFragment: with a null child, setChildFragment reads
    // modalDisplayInfo.url, and that lateinit would throw if it were still unset.
    modalFragment.setDisplayInfo(requestInfo.convertToModalDisplayInfo())
    modalFragment.setChildFragment(modalChildFragment)

    // Links a supplied child back to this modal; a default web view child receives the link
    // through newInstance instead.
    modalChildFragment?.setModalParentFragment(modalFragment)

    modalFragment.show(this, ShoppingLiveViewerModalFragment.TAG)
    return modalFragment
}

/**
 * 모달 웹뷰 화면의 Fragment
 *
 * 모달 형태의 Bottom Sheet Dialog 의 Fragment 로서, 쇼핑라이브 컨텐츠를 담당하는 자식 Fragment 를 갖는다.
 *
 * @property callback 외부에 전달할 이벤트 콜백
 * @property childFragment 내부 컨텐츠로서의 Fragment
 * @property binding 모달 Fragment View
 * @property modalViewerViewController 모달 웹뷰 화면의 ViewController
 */
class ShoppingLiveViewerModalFragment
    : BottomSheetDialogFragment(),
    IShoppingLiveViewerModalFragment {

    private lateinit var modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo
    // The factory captures modalDisplayInfo on first access, so that access must come after
    // setDisplayInfo; ViewModelProvider then returns the same instance for this fragment.
    private val shoppingLiveViewerModalViewModel: ShoppingLiveViewerModalViewModel by lazy {
        ViewModelProvider(
            this,
            ShoppingLiveViewerModalViewModelFactory(
                modalDisplayInfo
            )
        )[ShoppingLiveViewerModalViewModel::class.java]
    }

    // Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
    // span.
    private var binding: FragmentLiveViewerModalBinding? = null
    private lateinit var modalViewerViewController: ShoppingLiveViewerModalViewController

    private var callback: IShoppingLiveViewerModalCallback? = null
    private var childFragment: IShoppingLiveViewerModalChildFragment? = null

    // Set through setNaverLogoutRequest, then checked and cleared in onDismiss.
    private var naverLogoutRequested: Boolean = false
    // Holds the event bus subscription made in subscribeToEvents and is disposed in onDismiss.
    private val disposables by lazy { CompositeDisposable() }

    fun setDisplayInfo(modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo) {
        this.modalDisplayInfo = modalDisplayInfo
    }

    internal fun setChildFragment(modalChildFragment: IShoppingLiveViewerModalChildFragment?) {
        // With no child supplied, a ShoppingLiveViewerModalWebViewFragment is created for the
        // display info URL, with this fragment as its parent.
        this.childFragment = (modalChildFragment
            ?: ShoppingLiveViewerModalWebViewFragment.newInstance(
                url = modalDisplayInfo.url,
                modalParentFragment = this
            ))
    }

    fun setCallback(modalCallback: IShoppingLiveViewerModalCallback?) {
        this@ShoppingLiveViewerModalFragment.callback = modalCallback
    }

    // Returns null when there is no child; the dialog treats only true as blocking dismissal on
    // back press.
    fun isChildReady() = childFragment?.canHandleBackPress()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Fits the sheet height to the new configuration; this relies on onViewCreated having
        // created the view controller.
        modalViewerViewController.setResizeModalLayout()
    }

    // The dialog theme comes from the display info, so setDisplayInfo must run before the dialog
    // is created.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ShoppingLiveViewerModalDialog(
        context = requireContext(),
        theme = modalDisplayInfo.fullScreenStyleResource,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLiveViewerModalBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        binding = null
        // Detaches the controller's keyboard detector so it stops acting on this view's window.
        modalViewerViewController.release()
        super.onDestroyView()
    }

    override fun onDismiss(iDialog: DialogInterface) {
        // The start and end hide events are sent one right after the other, with nothing in
        // between.
        callback?.run {
            onWebModalHideStart()
            onWebModalHideEnd()
        }

        disposables.dispose()

        // Acts only when a logout was requested and a current broadcast URL exists: the flag is
        // cleared first, then the callback switches live to that URL.
        if (naverLogoutRequested && ShoppingLiveViewerSdkConfigsManager.getCurrentBroadcastUrl().isNotNullOrBlank()) {
            setNaverLogoutRequest(false)
            callback?.onChangLive(url = ShoppingLiveViewerSdkConfigsManager.getCurrentBroadcastUrl()!!)
        }

        super.onDismiss(iDialog)
    }

    override fun onPause() {
        // Window animations are replaced on pause, and applyWindowAnimationsDelayed restores the
        // R.style.I4 animations 100 ms after resume.
        resetWindowAnimations()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        applyWindowAnimationsDelayed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = requireBinding()
        modalViewerViewController = ShoppingLiveViewerModalViewController(binding)

        // Each source is passed through distinctUntilChanged and observed on the view lifecycle,
        // so repeated equal values do not re-render and updates stop when the view is destroyed.
        shoppingLiveViewerModalViewModel.getCombinedTitle().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setWebTitle)
        shoppingLiveViewerModalViewModel.getSubTitle().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setSubTitle)
        shoppingLiveViewerModalViewModel.getTitleResId().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setSubTitleStyle)
        shoppingLiveViewerModalViewModel.getIconResId().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setCartIcon)
        shoppingLiveViewerModalViewModel.getTitleImageUrl().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setThumbnail)
        shoppingLiveViewerModalViewModel.getStoreFlag().distinctUntilChanged().observeNonNull(viewLifecycleOwner, modalViewerViewController::setTitleImageVisible)

        // Adds the child's fragment into the container inside this fragment's view; with no child
        // nothing is added.
        replaceChildFragment()

        // The dialog is cast with as?, so a dialog of another type passes null, and the controller
        // then skips the show listener and the dialog wiring.
        modalViewerViewController.bindModal(
            bottomDialog = dialog as? ShoppingLiveViewerModalDialog,
            modalChildFragment = childFragment,
            modalDisplayInfo = modalDisplayInfo,
            fragment = this
        )

        subscribeToEvents()

        // The show events are sent only after the view, the child and the dialog binding are set
        // up.
        callback?.run {
            onWebModalShowStart()
            onWebModalShowEnd()
        }
    }

    override fun loadUrl(url: String) {
        // The modal is dismissed before the callback is asked to switch live to the new URL.
        dismissAllowingStateLoss()
        callback?.onChangLive(url = url)
    }

    fun showNewWindowWebView(url: String) {
        // In the internal viewer the dialog closes and, after a resource-defined delay, a
        // new-window web view opens. The coroutine runs in the parent fragment's view lifecycle
        // scope, so it outlives this dismissed modal; with no parent or context nothing opens. In
        // the external viewer a ShowModalWebView event with the expanded view type is posted
        // instead.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) {
            dialog?.dismiss()

            parentFragment?.run {
                val context = context ?: return
                viewLifecycleOwner.lifecycleScope.launch {
                    val delayTime = context.getInteger(R.integer.k)
                    delay(delayTime.toLong())
                    ShoppingLiveViewerSdkConfigsManager.showWebView(
                        context,
                        info = ShoppingLiveViewerWebViewRequestInfo(
                            url = url,
                            newWindow = true,
                        )
                    )
                    callback?.onWebViewActivityOpened()
                }
            }
        } else {
            EventBus.post(
                Events.ShowModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                        headerType = ShoppingLiveViewerModalWebViewHeaderType.create(),
                        url = url,
                    )
                )
            )
        }
    }

    override fun dismissModal() {
        // dismissAllowingStateLoss throws when the fragment is not attached to a fragment manager;
        // that failure is reported to the logger instead of propagated.
        runCatching {
            dismissAllowingStateLoss()
        }
            .getOrElse {
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "$TAG > hide fail",
                    it
                )
            }
    }

    override fun setTitleInfo(titleInfo: ShoppingLiveViewerWebModalTitleType) {
        shoppingLiveViewerModalViewModel.applyWebModalTitle(titleInfo)
    }

    override fun setHeaderView(view: View?) {
        // Header and content views both become the behavior's nested scroll view, so whichever was
        // set last is the one used.
        modalViewerViewController.setNestedScrollView(view)
    }

    // A child tab hands its scrolling view, which the modal then drags with.
    override fun updateContentView(view: View) {
        modalViewerViewController.setNestedScrollView(view)
    }

    override fun setCloseButtonEnabled(enable: Boolean) {
        // The close-button flag is applied to the forward icon's enabled state.
        modalViewerViewController.setForwardEnabled(enable)
    }

    override fun setTitleEnabled(enable: Boolean) {
        // The same flag toggles the backward icon and goes to the bottom navigation.
        modalViewerViewController.setBackwardEnabled(enable)
        modalViewerViewController.setBottomNavigationVisible(enable)
    }

    override fun setModalState(state: Int) {
        // Goes to the dialog's behavior; nothing happens if bindModal received no dialog.
        modalViewerViewController.setDialogState(state)
    }

    override fun setNaverLogoutRequest(isNaverLogoutRequest: Boolean) {
        this.naverLogoutRequested = isNaverLogoutRequest
    }

    private fun requireBinding(): FragmentLiveViewerModalBinding = binding!!

    private fun subscribeToEvents() {
        // onWebModalData checks the type again because the subscriber receives values typed as
        // Any.
        EventBus.observe()
            .filter { it is Events.WebModalData }
            .subscribe(this@ShoppingLiveViewerModalFragment::onWebModalData)
            .addTo(disposables)
    }

    private fun onWebModalData(data: Any) {
        if (data is Events.WebModalData) {
            callback?.onReceiveDataFromWeb(json = data.jsonString)
        }
    }

    private fun replaceChildFragment() {
        val containerViewId = R.id.H3

        childFragment?.run {
            childFragmentManager.addFragment(
                getChildFragment(),
                containerViewId,
            )
        }
    }

    private fun resetWindowAnimations() {
        dialog?.window?.setWindowAnimations(-1)
    }

    private fun applyWindowAnimationsDelayed() {
        // The post is never cancelled; if the dialog or its window is gone when it runs, the
        // null-safe calls do nothing.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                dialog?.window?.setWindowAnimations(R.style.I4)
            },
            ANIMATION_DELAY_MS
        )
    }

    companion object {
        val TAG: String = ShoppingLiveViewerModalFragment::class.java.simpleName
        const val ANIMATION_DELAY_MS = 100L
    }
}
