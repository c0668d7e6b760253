/*
 * A settings screen for running short-clip API tests. The user picks a video, a product is taken
 * from saved add-product history, and a title and description are typed in, all gathered into
 * apiTestInfo. Each test button rebuilds apiTestInfo from the current inputs and, after a
 * confirmation dialog, passes it to LiveSdkManager.startShortClipApiTestMode. On every resume the
 * product list is reloaded from Room and LiveSdkManager.shortClipApiTestInfo is checked: a
 * finished run shows a result dialog, and a pending case relaunches test mode after three seconds.
 * binding is non-null only between onCreateView and onDestroyView, so every view access goes
 * through it.
 */
package com.navercorp.android.selective.ui.setting.apitest.shortclip

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCorner
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.databinding.FragmentShortClipApiTestBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestType
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShortClipApiTestFragment : BaseFragment() {
    companion object {
        const val TAG = "ShortClipApiTestFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that outlive the view see null
     * and skip their UI updates.
     */
    private var binding: FragmentShortClipApiTestBinding? = null

    /**
     * Lives as long as the fragment, not the view, so a chosen video and products survive view
     * recreation; startTest replaces the whole object.
     */
    private var apiTestInfo = ShortClipApiTestInfo()

    /**
     * Lazy, so the database is first opened inside filterHistory, which runs on the IO dispatcher.
     */
    private val productHistoryDao: ProductAddHistoryDao by lazy {
        val db = ProductRoomDb.getDatabase()
        db.getProductAddHistoryDao()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        FragmentShortClipApiTestBinding.inflate(inflater, container, false).run {
            root.addPaddingTopAsStatusBarHeight()
            this@ShortClipApiTestFragment.binding = this
            bindVideoInfo()
            initClickListeners()
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so products added elsewhere and test progress from
        // test mode are picked up.
        loadProductList()
        checkTestCase()
    }

    // API 실행 시 필요한 파라미터 모두 존재하는지 체크 후 실행
    private fun checkInfo(action: () -> Unit) {
        // An empty message means every required input is present; otherwise that same message
        // becomes the dialog text.
        if (apiTestInfo.getInputRequiredDialogMessage().isEmpty()) {
            val startButtonDialog = TwoButtonsDialog(
                titleRes = R.string.live_api_test_start_dialog_title,
                messageStr = getString(R.string.short_clip_api_test_start_dialog_message)
                        + apiTestInfo.getBroadcasterInfoMessage(),
                okBtnRes = R.string.live_api_test_start_dialog_ok_button,
                cancelBtnRes = R.string.live_api_test_start_dialog_cancel_button,
                onOkBtnClicked = action
            )
            // Without an attached activity no dialog is shown, and action never runs.
            activity?.let {
                startButtonDialog.show(it)
            }
        } else {
            val inputRequiredDialog = OneButtonDialog(
                titleRes = R.string.live_api_test_input_required,
                messageStr = apiTestInfo.getInputRequiredDialogMessage(),
            )
            activity?.let {
                inputRequiredDialog.show(it)
            }
        }
    }

    // 모든 테스트 케이스가 종료되었는지 체크
    private fun checkTestCase() = with(LiveSdkManager) {
        // Clearing the manager's info makes the finish dialog appear once, and the null also makes
        // the check below skip the relaunch.
        if (shortClipApiTestInfo?.isFinish() == true) {
            shortClipApiTestInfo = null
            val finishDialog = OneButtonDialog(
                titleRes = R.string.live_api_test_finish,
                messageRes = R.string.live_api_test_finish_message,
            )
            // With no activity this returns from the whole with block, so the result text below is
            // not set either.
            finishDialog.show(activity ?: return@with)
            // The result text comes from this fragment's apiTestInfo, not from the manager's info
            // that was just cleared.
            binding?.tvTestResult?.text = apiTestInfo.getTestResultMessage()
        }
        // An unfinished run with a remaining case is restarted with this fragment's apiTestInfo.
        if (shortClipApiTestInfo?.getCurrentTestCase() != null) {
            ToastUtils.show(R.string.live_next_api_test)
            viewLifecycleOwner.lifecycleScope.safeLaunch(TAG, Dispatchers.IO) {
                // The coroutine is tied to the view lifecycle, so leaving the screen within these
                // 3000 ms cancels the relaunch.
                delay(3000)
                LiveSdkManager.startShortClipApiTestMode(activity ?: return@safeLaunch, apiTestInfo)
            }
        }
    }

    /**
     * Reads the history saved for this user and build flavor; with no stored record it returns an
     * empty entity instead of null.
     */
    private fun filterHistory(userId: String): ProductAddHistoryEntity {
        val productHistoryData: ProductAddHistoryEntity =
            productHistoryDao.getProductHistoryData(userId, BuildHelper.getFlavor().name)
                ?: return ProductAddHistoryEntity(userId, arrayListOf(), BuildHelper.getFlavor().name)

        val filterSampleProductHistory = arrayListOf<ProductResult>()
        val productResultList = arrayListOf<ProductResult>()

        // ItemSearchResult entries are converted to LiveShoppingProductResult and every other type
        // is dropped.
        productHistoryData.history.filter { it is ItemSearchResult || it is LiveShoppingProductResult }
            .mapTo(filterSampleProductHistory) {
                if (it is ItemSearchResult) {
                    LiveShoppingProductResult.newInstance(it)
                } else it
            }

        // Only products with a non-null, non-zero productNo remain: an ItemSearchResult, a
        // LiveShoppingProductResult with productNo 0 and an entry of another type yield at most
        // one product.
        productResultList.addAll(
            filterSampleProductHistory.filter {
                (it as? LiveShoppingProductResult)?.productNo.isNotNullAndNotZero()
            }
        )

        return ProductAddHistoryEntity(
            userId,
            productResultList,
            BuildHelper.getFlavor().name
        )
    }

    private fun loadProductList() {
        viewLifecycleOwner.lifecycleScope.safeLaunch(TAG) {
            val data = withContext(Dispatchers.IO) {
                // The list is cleared before each reload so repeated resumes do not pile up
                // duplicates.
                apiTestInfo.productList.clear()
                filterHistory(LiveSdkManager.configs.userId)
            }
            if (data.history.isNotEmpty()) {
                val history = data.history.filterIsInstance<LiveShoppingProductResult>()
                // indexOf(product) < 1 puts only the first product, and any equal copies of it,
                // into first; a history of four distinct products leaves one in productList.
                val shoppingHistory = history
                    .partition { product ->
                        history.indexOf(product) < 1
                    }
                apiTestInfo.productList.addAll(shoppingHistory.first)
            }
            // The hint shows how many products will be sent, normally 0 or 1.
            binding?.tvProduct?.text = ResourceUtils.getString(
                R.string.live_api_test_product_hint,
                apiTestInfo.productList.size
            )
        }
    }

    /**
     * Redisplays a video kept in apiTestInfo when the view is recreated; without a thumbnailPath
     * the empty-video prompt stays.
     */
    private fun bindVideoInfo() {
        // Lets the test result text scroll when it is longer than its view.
        binding?.tvTestResult?.movementMethod = ScrollingMovementMethod()
        apiTestInfo.videoInfo?.thumbnailPath?.also {
            binding?.tvEmptyVideo?.gone()
            binding?.layoutThumbnail?.visible()
            binding?.ivThumbnail?.loadGlideWithRoundedCorner(
                it.getResizeUrl(ThumbnailType.F240_360_Q90),
                2
            )
            binding?.tvVideoDuration?.text = DateUtil.getHMMSS(apiTestInfo.videoInfo?.duration ?: 0L)
        }
    }

    private fun showMediaPicker() {
        // The binding captured here is used by the picker callback, so the callback assumes the
        // view is still alive when a video is chosen.
        val binding = binding ?: return
        LiveSdkManager.startMediaPickerFragment(
            activity = activity ?: return,
            fragmentManager = childFragmentManager,
            lifecycleOwner = viewLifecycleOwner,
            containerViewId = R.id.fragment_layout
        ) { media ->
            val model = media.convertShortClipModel()
            apiTestInfo.videoInfo = model
            binding.tvEmptyVideo.gone()
            binding.layoutThumbnail.visible()
            binding.ivThumbnail.loadGlideWithRoundedCorner(
                (model.thumbnailPath ?: model.path).getResizeUrl(ThumbnailType.F240_360_Q90),
                cornerDp = 2,
            )
            binding.tvVideoDuration.text = DateUtil.getHMMSS(model.duration)
        }
    }

    /**
     * Does nothing once the view is gone; otherwise it takes title and description from the fields
     * as they are now, keeping the video and products already chosen.
     */
    private fun startTest(testType: ShortClipApiTestType) {
        binding?.let {
            apiTestInfo = ShortClipApiTestInfo(
                videoInfo = apiTestInfo.videoInfo,
                productList = apiTestInfo.productList,
                description = it.etDescription.text.toString(),
                title = it.etTitle.text.toString(),
                apiTestType = testType,
            )
            // The test only starts if the user confirms the dialog, and checkInfo validates the
            // new apiTestInfo built just above.
            checkInfo {
                LiveSdkManager.startShortClipApiTestMode(
                    activity ?: return@checkInfo, apiTestInfo
                )
            }
        }
    }

    /**
     * Every listener here reads state when clicked, so the buttons can be wired once right after
     * inflation.
     */
    private fun initClickListeners() = binding?.run {
        imageviewBack.setOnClickListener {
            activity?.onBackPressed()
        }
        tvStartApiTest.setOnClickListener {
            startTest(ShortClipApiTestType.ALL)
        }
        // Opens the product picker only when hosted by MainHomeActivity; the choices are read back
        // through the history on the next onResume.
        tvProduct.setOnClickListener {
            (activity as? MainHomeActivity)?.showFragment(
                AddProductFragment.newInstance(
                    AddProductFragmentRequestInfo(arrayListOf(), 30, false, LiveProductAttachmentType.MAIN)
                ),
                "AddProductFragment"
            )
        }
        tvApiTest1.setOnClickListener {
            startTest(ShortClipApiTestType.CREATE_SHORT_CLIP)
        }
        tvApiTest2.setOnClickListener {
            startTest(ShortClipApiTestType.UPDATE_SHORT_CLIP)
        }
        // Both the empty prompt and an existing thumbnail open the picker, so a chosen video can
        // be replaced.
        tvEmptyVideo.setOnClickListener {
            showMediaPicker()
        }
        layoutThumbnail.setOnClickListener {
            showMediaPicker()
        }
    }
}
