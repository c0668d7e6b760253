/*
 * Runs live-broadcast API tests from a settings screen: the user picks a representative image,
 * enters a title and description, and the fragment takes shopping products from the stored
 * add-product history before passing a LiveApiTestInfo to LiveSdkManager.startLiveApiTestMode.
 * Each test button rebuilds testInfo with its own LiveApiTestType and goes through checkInfo,
 * which either lists missing input or asks for confirmation before starting. Each onResume reloads
 * the products, checks the shared LiveSdkManager.liveApiTestInfo for a finished run or a next
 * case, and redraws the chosen image. The binding exists only between onCreateView and
 * onDestroyView, so all view access goes through it as nullable.
 */
package com.navercorp.android.selective.ui.setting.apitest.live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.runIfNotNullAndBlank
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.glide.loadGlide
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.databinding.FragmentLiveApiTestBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestType
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class LiveApiTestFragment : BaseFragment() {

    companion object {
        const val TAG = "LiveApiTestFragment"
    }

    /**
     * Null before onCreateView and after onDestroyView; every use goes through ?. so that calls
     * made at those times do nothing.
     */
    private var binding: FragmentLiveApiTestBinding? = null
    /**
     * startTest replaces this with a new instance that carries over the image path and product
     * list; onImagePicked and getProductList change this instance in place.
     */
    private var testInfo: LiveApiTestInfo = LiveApiTestInfo()
    /**
     * The database is first opened here on first access, which happens inside the
     * Dispatchers.Default block of getProductList.
     */
    private val productHistoryDao by lazy { ProductRoomDb.getDatabase().getProductAddHistoryDao() }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started; picker results arrive in onImagePicked.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onImagePicked
    )
    /**
     * A non-empty input-required message means a field is missing, so only the error dialog is
     * shown and onStartClicked never runs. If activity is null, neither dialog is shown and
     * nothing starts.
     */
    private fun checkInfo(onStartClicked: ()->Unit){
        if (testInfo.getInputRequiredDialogMessage().isNotEmpty()) {
            OneButtonDialog(
                titleRes = R.string.live_api_test_input_required,
                messageStr = testInfo.getInputRequiredDialogMessage()
            ).show(activity ?: return)
        } else {
            TwoButtonsDialog(
                titleRes = R.string.live_api_test_start_dialog_title,
                messageStr = getString(R.string.live_api_test_start_dialog_message) + testInfo.getBroadcasterInfoMessage(),
                okBtnRes = R.string.live_api_test_start_dialog_ok_button,
                cancelBtnRes = R.string.live_api_test_start_dialog_cancel_button,
                onOkBtnClicked = { onStartClicked.invoke() }).show(activity ?: return)
        }
    }

    /**
     * Reads the globally held test run: a finished run is cleared, reported in a dialog, and its
     * results are written to testResultText.
     */
    private fun checkTestCase(){
        LiveSdkManager.liveApiTestInfo?.let {
            if (it.isFinish()) {
                LiveSdkManager.liveApiTestInfo = null
                OneButtonDialog(
                    titleRes = R.string.live_api_test_finish,
                    messageRes = R.string.live_api_test_finish_message
                ).show(activity ?: return)
                binding?.testResultText?.text = testInfo.getTestResultMessage()
            }
        }
        // After a finished run is cleared, this second lookup finds null, so no further case is
        // scheduled. Otherwise a pending case is relaunched after 3000 ms, and leaving the view
        // sooner cancels it, because the coroutine is tied to viewLifecycleOwner.
        LiveSdkManager.liveApiTestInfo?.getCurrentTestCase()?.let {
            ToastUtils.show(R.string.live_next_api_test)
            viewLifecycleOwner.lifecycleScope.safeLaunch(TAG, Dispatchers.Default) {
                delay(3000L)
                LiveSdkManager.startLiveApiTestMode(activity ?: return@safeLaunch, testInfo)
            }
        }
    }

    /**
     * Returns without feedback if the read permission is denied, the picker was cancelled or no
     * URI came back. The picked image is copied to a file, and a blank path means the copy failed.
     */
    private fun onImagePicked(result: ActivityResult) {
        activity?.let { activity ->
            if (permissionCheckUtils.isReadExternalStoragePermissionDenied(activity))
                return

            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data

                val uri = intent?.data ?: return
                val filePath = ImageUtils.copyImageFromUri(activity, uri)

                if (filePath.isBlank()) {
                    ToastUtils.show(R.string.common_error_retry)
                    return
                }

                binding?.representImage?.loadGlide(filePath)
                // Stored so that onResume can redraw the preview after the view is recreated.
                testInfo.representImagePath = filePath
            }
        }
    }

    /**
     * A missing row produces an empty history for this user and flavor. Only ItemSearchResult and
     * LiveShoppingProductResult entries are kept, with search results converted to shopping
     * products, and then only products with a non-null, non-zero productNo stay. For example, a
     * converted result with productNo 0, a shopping product with productNo 123 and an entry of
     * some other ProductResult type leave just the 123 product.
     */
    private fun loadProductHistory(loginId: String): ProductAddHistoryEntity {
        val historyEntity = productHistoryDao.getProductHistoryData(loginId, BuildHelper.getFlavor().name)
        if (historyEntity == null) {
            return ProductAddHistoryEntity(loginId, ArrayList(), BuildHelper.getFlavor().name)
        }

        val favoriteList: ArrayList<ProductResult> = arrayListOf()
        val productList: ArrayList<ProductResult> = arrayListOf()

        val history = historyEntity.history
        history
            .filter { it is ItemSearchResult || it is LiveShoppingProductResult }
            .mapTo(favoriteList) {
                if (it is ItemSearchResult) {
                    LiveShoppingProductResult.newInstance(it)
                } else {
                    it
                }
            }
            .filter { product ->
                (product as? LiveShoppingProductResult)?.productNo.isNotNullAndNotZero() }.let(productList::addAll)

        return ProductAddHistoryEntity(loginId, productList, BuildHelper.getFlavor().name)
    }

    /**
     * The list is cleared on the background dispatcher right before the reload, so the count shown
     * below always reflects this load.
     */
    private fun getProductList() {
        viewLifecycleOwner.lifecycleScope.safeLaunch(TAG) {
            val history = withContext(Dispatchers.Default) {
                testInfo.productList.clear()
                loadProductHistory(LiveSdkManager.configs.userId)
            }
            if (history.history.isNotEmpty()) {
                // Only the first two shopping products of the history are used
                history.history
                    .filterIsInstance<LiveShoppingProductResult>()
                    .let { shoppingList -> shoppingList.partition { product -> shoppingList.indexOf(product) < 2 } }
                    .let { (particalList, _) -> particalList }
                    .let(testInfo.productList::addAll)
            }
            binding?.productText?.text = ResourceUtils.getString(R.string.live_api_test_product_hint, testInfo.productList.size)
        }
    }

    /**
     * This handler and the similar ones ignore the clicked view and pass a fixed LiveApiTestType
     * to startTest.
     */
    private fun onModifyReserveClick(v: View) {
        startTest(LiveApiTestType.MODIFY_RESERVE_LIVE)
    }

    private fun onStartReserveClick(v: View) {
        startTest(LiveApiTestType.START_RESERVE_LIVE)
    }

    private fun onStartTestPresettingClick(v: View) {
        startTest(LiveApiTestType.START_TEST_PRESETTING_LIVE)
    }

    private fun onStartRealPresettingClick(v: View) {
        startTest(LiveApiTestType.START_REAL_PRESETTING_LIVE)
    }

    private fun onReserveHighQualityClick(v: View) {
        startTest(LiveApiTestType.RESERVE_HIGH_QUALITY_LIVE)
    }

    private fun onStartReserveHighQualityClick(v: View) {
        startTest(LiveApiTestType.START_RESERVE_HIGH_QUALITY_LIVE)
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }

    /**
     * The eight apiTest buttons run single test types, startApiTestText runs ALL, and productText
     * opens the add-product screen instead of starting a test.
     */
    private fun initClickListeners() {
        binding?.apply {
            backImage.setOnClickListener(::onBackClick)
            representImageLayout.setOnClickListener(::onGalleryClick)
            startApiTestText.setOnClickListener(::onAllTestClick)
            productText.setOnClickListener(::onAddProductClick)
            apiTest1Text.setOnClickListener(::onStartOpenClick)
            apiTest2Text.setOnClickListener(::onReserveLiveClick)
            apiTest3Text.setOnClickListener(::onModifyReserveClick)
            apiTest4Text.setOnClickListener(::onStartReserveClick)
            apiTest5Text.setOnClickListener(::onStartTestPresettingClick)
            apiTest6Text.setOnClickListener(::onStartRealPresettingClick)
            apiTest7Text.setOnClickListener(::onReserveHighQualityClick)
            apiTest8Text.setOnClickListener(::onStartReserveHighQualityClick)
        }
    }

    private fun onGalleryClick(view: View) {
        showGallery()
    }

    private fun onAllTestClick(view: View) {
        startTest(LiveApiTestType.ALL)
    }

    /**
     * Opens the add-product screen only when the host is MainHomeActivity; with any other host the
     * click does nothing.
     */
    private fun onAddProductClick(view: View) {
        (activity as? MainHomeActivity)?.showFragment(
            AddProductFragment.newInstance(AddProductFragmentRequestInfo(ArrayList(), 30, false, LiveProductAttachmentType.MAIN)),
            "AddProductFragment",
        )
    }

    private fun onStartOpenClick(view: View) {
        startTest(LiveApiTestType.START_OPEN_LIVE)
    }

    private fun onReserveLiveClick(view: View) {
        startTest(LiveApiTestType.RESERVE_LIVE)
    }

    /**
     * Lets long result text scroll inside the TextView itself.
     */
    private fun enableResultScrolling() {
        binding?.testResultText?.movementMethod = ScrollingMovementMethod()
    }

    /**
     * Does nothing without a binding. The title and description are read at click time and the
     * test type is fixed here, but the test starts only after the confirmation dialog's OK button
     * is pressed.
     */
    private fun startTest(testType: LiveApiTestType) {
        binding?.run {
            testInfo = LiveApiTestInfo(
                testInfo.representImagePath,
                testInfo.productList,
                descriptionInput.text.toString(),
                titleInput.text.toString(),
                testType
            )
            checkInfo { activity?.let { activity -> LiveSdkManager.startLiveApiTestMode(activity, testInfo) } }
        }
    }

    private fun showGallery() {
        activity.executeIfValid { val it = this
            it.lifecycleScope.safeLaunch(TAG) {
                // first() waits for the first permission result, and the image picker opens only
                // if access is granted.
                if (permissionCheckUtils.checkPermission(it, permissionCheckUtils.readExternalStoragePermission).first()) {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    pickImageLauncher.launch(intent)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must be set before enableResultScrolling and initClickListeners, because
        // both do nothing while it is null.
        binding = FragmentLiveApiTestBinding.inflate(inflater, container, false).apply {
            root.addPaddingTopAsStatusBarHeight()
        }
        enableResultScrolling()
        initClickListeners()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops view references once the view is gone; later coroutine callbacks that touch
        // binding become no-ops.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs again on return from the test flow or the add-product screen, so the product count
        // and test progress are refreshed each time.
        getProductList()
        checkTestCase()
        testInfo.representImagePath.runIfNotNullAndBlank { binding?.representImage?.loadGlide(it) }
    }
}
