/*
 * Shows a web page for adding a product, starting from a URL passed in its arguments. It builds a
 * WebProductViewController from itself and its view binding, then forwards pause, destroy and back
 * events to it. A back-press callback is registered while the fragment is resumed. It also offers
 * a dialog that asks whether to continue when the site's SSL certificate is invalid.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentWebProductBinding
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment

class WebProductFragment : BaseProductFragment() {

    /**
     * Both are set in onCreateView and cleared in onDestroyView, so they are null outside the
     * view's lifetime.
     */
    private var binding: FragmentWebProductBinding? = null
    private var viewController: WebProductViewController? = null

    /**
     * Added in onResume and removed in onPause, so it handles back presses only while the fragment
     * is resumed.
     */
    private val onBackPressedCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentWebProductBinding.inflate(inflater, container, false).apply {
            // A missing argument gives the controller an empty URL.
            val url = arguments?.getString(WEB_PRODUCT_URL).orEmpty()
            viewController = WebProductViewController(
                this@WebProductFragment,
                this,
                url
            )
        }

        this.binding = binding

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        viewController?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewController?.onDestroy()
        binding = null
        viewController = null
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallBack.remove()
        viewController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
    }

    /**
     * Hands closing to addProductFragment; nothing happens when it is null.
     */
    fun close() {
        addProductFragment?.onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // Returns true only when the controller handled the press; otherwise the back stack is
        // popped and false is returned.
        if (viewController?.onBackPressed() == true) {
            return true
        }
        popBackStack()
        return false
    }

    fun showSslUntrustedDialog(url: String?, okAction: () -> Unit, cancelAction: () -> Unit) {
        LiveTwoButtonsDialog(
            titleRes = R.string.ssl_cert_invalid_title,
            messageStr = String.format("%s%s", url, getString(R.string.ssl_cert_invalid_content)),
            okBtnRes = R.string.common_continue,
            cancelBtnRes = R.string.common_cancel,
            onOkBtnClicked = { okAction() },
            onCancelBtnClicked = { cancelAction() },
        ).show(this)
    }

    companion object {
        const val TAG = "WebProductFragment"

        private const val WEB_PRODUCT_URL = "WEB_PRODUCT_URL"

        /**
         * Stores the URL under the key that onCreateView reads back.
         */
        fun newInstance(url: String): WebProductFragment {
            return WebProductFragment().apply {
                arguments = Bundle().apply {
                    putString(WEB_PRODUCT_URL, url)
                }
            }
        }
    }
}
