/*
 * Shows a web page in an embedded web view and lets the user register the page's address as a
 * product. The constructor sets up views, click handlers and observers. The URL bar loads typed
 * addresses, and the web view writes each finished page's URL back into the bar. A register click
 * sends the web view's current URL to a screen-level view model, whose add events go on to a view
 * model owned by the parent fragment. The host fragment forwards back, pause and destroy calls
 * here, and SSL identity errors are passed to a dialog on the fragment.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import android.os.Handler
import android.view.View
import android.webkit.SslErrorHandler
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.hide
import com.navercorp.android.selective.common.tools.extension.isEmptyThen
import com.navercorp.android.selective.common.tools.extension.playAnimation
import com.navercorp.android.selective.common.tools.extension.show
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.common.ui.webview.CommonWebView
import com.navercorp.android.selective.live.databinding.FragmentWebProductBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.addproduct.AddProductViewModel
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

/**
 * All setup runs in the init block, so the binding must already be inflated when the controller is
 * constructed.
 */
class WebProductViewController(
    private val fragment: WebProductFragment,
    private val binding: FragmentWebProductBinding,
    url: String,
) : BaseViewController(fragment) {
    interface OnActionListener {
        fun onClickRegisterItem(url: String)
    }

    /**
     * Assigned in initViews after the first page load, so it must not be read before construction
     * finishes.
     */
    private lateinit var interaction: WebProductViewsInteraction

    // 부모 Fragment 와 ViewModel 공유
    private val addProductOwner by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved on first view model access; requireParentFragment throws if the fragment has no
        // parent, so this controller only works inside a nested fragment.
        fragment.requireParentFragment()
    }
    /**
     * Stored in the parent's ViewModelStore, so it is shared with the parent. The parent's default
     * factory and extras are used when it provides them; otherwise the fragment's factory is used
     * with empty extras.
     */
    private val addProductViewModel: AddProductViewModel by fragment.createViewModelLazy(
        viewModelClass = AddProductViewModel::class,
        storeProducer = { addProductOwner.viewModelStore },
        extrasProducer = {
            (addProductOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (addProductOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        },
    )

    // 부모 Fragment 와 ViewModel 공유
    private val productAddHistoryOwner by lazy(LazyThreadSafetyMode.NONE) {
        fragment.requireParentFragment()
    }
    /**
     * Same parent scoping as above; here it is read only for isShortClipMode, to pick the logged
     * event.
     */
    private val productAddHistoryViewModel by fragment.createViewModelLazy(
        viewModelClass = ProductAddHistoryViewModel::class,
        storeProducer = { productAddHistoryOwner.viewModelStore },
        extrasProducer = {
            (productAddHistoryOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (productAddHistoryOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        },
    )

    /**
     * Created during construction, unlike the shared view models, from a new WebProductViewModel
     * passed to ViewModelProviderHelper with the fragment.
     */
    private val webProductViewModel: WebProductViewModel = (
        ViewModelProviderHelper.createViewModel(
            fragment,
            WebProductViewModel(),
        )
    )

    /**
     * The view references are read lazily from the binding, and the first read happens during
     * init.
     */
    private val layoutWebView: CommonWebView by lazy {
        binding.layoutWebview.layoutCommonWebview
    }
    private val viewDimmed: View by lazy { binding.viewDimmed }
    private val euvUrl: EditUrlView by lazy { binding.euvUrl }
    private val btnRegisterItem: TextView by lazy { binding.btnRegisterItem }
    private val btnRefresh: ImageView by lazy { binding.btnRefresh }
    private val btnForward: ImageView by lazy { binding.btnForward }
    private val btnBack: ImageView by lazy { binding.btnBack }
    private val btnClose: ImageView by lazy { binding.btnClose }
    /**
     * Internal rather than private, so code in the same module can reach it; it is removed from
     * the layout while the URL bar is being edited.
     */
    internal val layoutWebBottomMenu: ConstraintLayout by lazy { binding.layoutWebBottomMenu }
    private val viewLoading: LottieAnimationView by lazy { binding.viewLoading }

    /**
     * initViews loads the starting page and wires the listeners before the observers are attached.
     */
    init {
        initViews(url)
        initObserver()
    }

    /**
     * Returns the web view's result, so the host can tell whether back was handled inside the
     * page.
     */
    fun onBackPressed(): Boolean {
        return layoutWebView.onBackPressed()
    }

    fun onDestroy() {
        layoutWebView.loadAboutBlankUrl()
    }

    fun onPause() {
        // Hides the keyboard 200 ms later on the current thread's looper; the posted runnable
        // keeps a reference to euvUrl until it runs.
        Handler().postDelayed({
            KeyboardController.hide(euvUrl)
        }, 200)
    }

    private fun initClickListeners() {
        btnRegisterItem.setOnClickListener {
            // Logs one of two events, chosen by the shared view model's short clip mode, before
            // the URL is handed on.
            LiveCyneMex.requestClick(
                if (productAddHistoryViewModel.isShortClipMode) {
                    LiveAceEvent.SHORT_CLIP_SCADD_ADD_URL_P
                } else {
                    LiveAceEvent.BROADCAST_ITEM_ADD_URL_ITEM
                }
            )

            // Sends the web view's current URL, not the bar's text, so an address typed but not
            // loaded is not registered.
            webProductViewModel.onClickRegisterItem(layoutWebView.url)
        }

        btnRefresh.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SELF_URL_REFRESH)
            layoutWebView.reload()
        }

        btnForward.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SELF_URL_NEXT)
            layoutWebView.goForward()
        }

        btnBack.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SELF_URL_PREV)
            layoutWebView.goBack()
        }

        btnClose.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SELF_URL_CLOSE)
            // Uses the activity's back handling; nothing happens if the fragment is detached.
            fragment.activity?.onBackPressed()
        }
    }

    private fun initObserver() {
        webProductViewModel.apply {
            loading.observe(lifecycleOwner) {
                // Each loading value is passed straight to playAnimation on the Lottie view.
                viewLoading.playAnimation(it)
            }
            addProduct.observe(lifecycleOwner) {
                // Both parts of the emitted pair go to the parent-scoped view model's
                // addProductIfNeed.
                addProductViewModel.addProductIfNeed(
                    it.first,
                    it.second,
                )
            }
        }
    }

    private fun initViews(url: String) {
        initWebView()
        initClickListeners()
        // An empty starting URL falls back to about:blank, which is then loaded and shown in the
        // bar.
        loadUrl(url.isEmptyThen("about:blank"))
        // Built after the first load, and initPosition must be called right after construction.
        interaction = WebProductViewsInteraction(layoutWebView, euvUrl, viewDimmed)
        interaction.initPosition()
    }

    private fun initWebView() {
        // Both buttons start disabled; the setNextPageEnabled and setPrevPageEnabled callbacks
        // below turn them on as history allows.
        btnForward.isEnabled = false
        btnBack.isEnabled = false
        // Typed addresses go through loadUrl, so the page and the bar text stay in step.
        euvUrl.loadUrlListener = { loadUrl(it) }
        euvUrl.writingListener = object : EditUrlView.WritingListener {
            override fun start() {
                viewDimmed.show()
                layoutWebBottomMenu.gone()
            }

            override fun finish() {
                // The bottom menu comes back only after the dim overlay has finished hiding,
                // through the hide callback.
                viewDimmed.hide {
                    layoutWebBottomMenu.visible()
                }
            }
        }
        layoutWebView.init(object : CommonWebView.CommonWebViewAction {
            override fun onPageFinished(url: String) {
                // Replaces the bar text with the URL that finished loading, which may differ from
                // the one requested.
                euvUrl.setUrlText(url)
            }

            override fun onReceivedSslErrorIdMismatch(url: String, handler: SslErrorHandler) {
                // The user decides in the dialog; its two callbacks call proceed or cancel on the
                // handler.
                showSslUntrustedDialog(url, handler)
            }

            override fun setNextPageEnabled(enabled: Boolean) {
                btnForward.isEnabled = enabled
            }

            override fun setPrevPageEnabled(enabled: Boolean) {
                btnBack.isEnabled = enabled
            }
        })
    }

    private fun loadUrl(url: String) {
        layoutWebView.loadUrl(url)
        // Sets the bar text at once; onPageFinished overwrites it later with the loaded URL.
        euvUrl.setUrlText(url)
    }

    private fun showSslUntrustedDialog(
        url: String,
        handler: SslErrorHandler,
    ) {
        fragment.showSslUntrustedDialog(
            url,
            { handler.proceed() },
            { handler.cancel() },
        )
    }
}
