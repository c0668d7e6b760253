/*
 * Hosts the coupon list as a child page of a modal. The fragment inflates its binding, then in
 * onViewCreated builds a ShoppingLiveViewerModalCouponViewController from the
 * ShoppingLiveViewerRequestInfo stored in its arguments. The lifecycle callbacks drive that
 * controller: onStart registers its adapter observer and onStop removes it, while onResume hands
 * rvCoupon to the parent modal through setHeaderView. The binding exists only between onCreateView
 * and onDestroyView, so any method that reads requireBinding must run inside that window.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalCouponBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalChildFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment

internal class ShoppingLiveViewerModalCouponFragment :
    Fragment(),
    IShoppingLiveViewerModalChildFragment {

    companion object {
        fun newInstance(
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            modalParentFragment: IShoppingLiveViewerModalFragment?
        ): ShoppingLiveViewerModalCouponFragment {
            val fragment = ShoppingLiveViewerModalCouponFragment()
            // The request info goes into the arguments bundle under the same key that
            // setUpViewController reads back, but the parent is kept only in a field.
            fragment.arguments = bundleOf(
                "liveViewerRequestInfo" to viewerRequestInfo
            )
            fragment.setModalParentFragment(modalParentFragment)
            return fragment
        }
    }

    private var binding: FragmentShoppingLiveViewerModalCouponBinding? = null

    private var viewController: ShoppingLiveViewerModalCouponViewController? = null

    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null at those
     * times.
     */
    private val requireBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        this.binding = FragmentShoppingLiveViewerModalCouponBinding.inflate(
            inflater, container, false
        )
        return this.requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        modalParentFragment?.setHeaderView(
            requireBinding.rvCoupon
        )
    }

    override fun onStart() {
        super.onStart()

        // onViewCreated runs before onStart, so the controller already exists here. If the
        // arguments had no request info, the controller stays null and this call is skipped.
        viewController?.registerAdapterObserver()
    }

    override fun onStop() {
        super.onStop()

        viewController?.unregisterAdapterObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpViewController()
    }

    private fun setUpViewController() {
        // Reads the request info back from the arguments; if no request info is found,
        // viewController is left null instead of failing.
        this.viewController = arguments
            ?.getParcelableCompat(
                key = "liveViewerRequestInfo",
                clazz = ShoppingLiveViewerRequestInfo::class.java
            )
            ?.let { viewerRequestInfo ->
                ShoppingLiveViewerModalCouponViewController(
                    binding = requireBinding,
                    viewerType = viewerRequestInfo.viewerType,
                    fragment = this
                )
            }
    }

    override fun getContentView(): View {
        return requireBinding.rvCoupon
    }

    override fun getChildFragment(): Fragment = this

    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }
}
