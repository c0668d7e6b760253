/*
 * Connects a media picker screen to its view model. It builds a three-column paged media grid and
 * a bucket list, and observes the view model's LiveData to update the bucket title, the selection
 * count and each item's selection. It also collects the paging adapter's load states to switch
 * between the loading bar and the grid. The controller registers itself as a lifecycle observer,
 * so in short-clip mode it can release or restart the camera preview of the first visible record
 * item on pause, resume and destroy. A back press first closes an open bucket list.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.annotation.SuppressLint
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.getEllipsize
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.live.databinding.FragmentMediaPickerBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * 미디어 선택 화면 컨트롤러
 */
class LiveMediaPickerViewController(
    private val fragment: LiveMediaPickerFragment,
    private val viewModel: LiveMediaPickerViewModel,
    private val binding: FragmentMediaPickerBinding
) : BaseViewController(fragment), DefaultLifecycleObserver {

    /**
     * A paging adapter: it receives PagingData from the view model and supplies snapshot() and
     * loadStateFlow for the selection and loading logic below. It is built at construction with
     * the base controller's lifecycleOwner.
     */
    private val mediaListAdapter = LiveMediaPickerListAdapter(
        lifecycleOwner,
        viewModel
    )
    private val bucketListAdapter = LiveBucketListAdapter(viewModel)

    /**
     * The view references are lazy, so each binding child is looked up on first use and then
     * reused.
     */
    private val layoutHeader by lazy { binding.layoutHeader }

    private val rcvMediaList by lazy { binding.rcvMedia }
    private val rcvBucketList by lazy { binding.rcvBucket }
    private val tvBucketTitle by lazy { binding.tvBucketTitle }
    private val tvBucketTitleArrow by lazy { binding.tvBucketTitleArrow }
    private val layoutAdd by lazy { binding.layoutAdd }
    private val tvMediaCount by lazy { binding.tvCount }
    private val tvCancel by lazy { binding.tvCancel }
    private val liveCameraLayout by lazy { binding.viewLivePipContainer.layoutLiveCameraContainer }

    /**
     * The observer is added before anything else so the later pause, resume and destroy callbacks
     * reach this controller. Then the views, the LiveData observers and the load-state collectors
     * are set up, in that order.
     */
    init {
        fragment.lifecycle.addObserver(this)
        initViews()
        initObservers()
        observeMediaLoadState()
    }

    /**
     * 화면에 보이는 아이템 중 첫 번째 녹화 아이템 ViewHolder 탐색
     */
    private fun findMediaPickerRecordItemViewHolder(): LiveMediaPickerRecordItemViewHolder? {
        // This is null when the layout manager is not a GridLayoutManager.
        val manager = rcvMediaList.layoutManager as? GridLayoutManager
        // When nothing is visible, RecyclerView reports NO_POSITION (-1), so the loop checks only
        // -1. That position finds no holder, and the method returns null.
        val startPosition: Int = manager?.findFirstVisibleItemPosition() ?: 0
        val endPosition: Int = manager?.findLastVisibleItemPosition() ?: 0
        // Scans the visible positions and returns the first record item holder. With no
        // GridLayoutManager both bounds are 0, so only position 0 is checked.
        for (index in startPosition..endPosition) {
            val foundHolder = rcvMediaList.findViewHolderForAdapterPosition(index) as? LiveMediaPickerRecordItemViewHolder
            if (foundHolder != null) {
                return foundHolder
            }
        }
        return null
    }

    /**
     * 미디어 아템 역역 초기화
     */
    private fun initMediaList() {
        rcvMediaList.apply {
            // A grid of three spans. Header items take all 3 spans, so a header at position 0
            // fills its own row and positions 1 to 3 share the next row.
            layoutManager = GridLayoutManager(fragment.context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (mediaListAdapter.getItemViewType(position) == BaseMediaViewItem.ViewType.HEADER.id) 3 else 1
                    }
                }
            }

            addItemDecoration(
                object : RecyclerView.ItemDecoration() {}
            )

            adapter = mediaListAdapter
        }
        // The preview pages through the media the list shows.
        mediaListAdapter.addOnPagesUpdatedListener { viewModel.updatePreviewList(mediaListAdapter.snapshot().items) }
    }

    /**
     * 버킷 목록 초기화
     */
    private fun initBucketList() {
        rcvBucketList.apply {
            layoutManager = LinearLayoutManager(fragment.context)
            adapter = bucketListAdapter
        }
    }

    /**
     * 헤더 초기화
     */
    private fun initHeader() {
        layoutHeader.apply {
            // The header grows by the status bar height. Its title, add and cancel children get a
            // matching top margin so they sit below the status bar.
            setHeight(layoutParams.height + LayoutUtils.getStatusBarHeight())
        }

        // The title's selected state is the open flag of the bucket list, so each click toggles
        // the list.
        tvBucketTitle.setOnClickListener {
            setBucketListVisibility(isVisible = !tvBucketTitle.isSelected)
        }
        tvBucketTitle.setMarginTopAsStatusBarHeight()

        layoutAdd.setOnClickListenerWithDebounce {
            viewModel.onClickAdd()
        }
        layoutAdd.setMarginTopAsStatusBarHeight()

        tvCancel.setOnClickListener {
            fragment.finish()
        }
        tvCancel.setMarginTopAsStatusBarHeight()

        // The count label's visibility depends on the loader type not being SHORT_CLIP.
        tvMediaCount.setVisibilityTrueVisible(viewModel.loaderType != MediaLoaderType.SHORT_CLIP)
    }

    /**
     * 옵저버 초기화
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {
        // Each new PagingData replaces the grid's content. It is bound to the fragment's view
        // lifecycle rather than to lifecycleOwner.
        viewModel.mediaPagedList.observeNonNull(lifecycleOwner) { pagingData ->
            mediaListAdapter.submitData(fragment.viewLifecycleOwner.lifecycle, pagingData)
        }
        // Any change to the bucket list redraws the whole bucket list.
        viewModel.bucketList.observeNonNull(lifecycleOwner) {
            bucketListAdapter.notifyDataSetChanged()
        }
        viewModel.currentBucket.observeNonNull(lifecycleOwner) {
            // The bucket name is shortened with getEllipsize at TITLE_MAX_LENGTH (15). Choosing a
            // bucket also closes the list.
            tvBucketTitle.text = it.bucketName.getEllipsize(TITLE_MAX_LENGTH)
            setBucketListVisibility(isVisible = false)
        }
        // The add button's visibility depends on the count being above zero. For example, a count
        // of 0 hides the choice to add, and 2 shows it with the label "2".
        viewModel.selectedMediaCount.observeNonNull(lifecycleOwner) { count ->
            layoutAdd.setVisibilityTrueVisible(count > 0)
            tvMediaCount.text = count.toString()
        }
        // The changed item is found by equality in the loaded snapshot. At -1 it is not among the
        // loaded items and is ignored. Otherwise its selection is copied onto the snapshot item
        // and only that position is rebound.
        viewModel.mediaSelectChanged.observeNonNull(lifecycleOwner) { item ->
            val itemIndex: Int = mediaListAdapter.snapshot().items.indexOf(item)
            if (itemIndex != -1) {
                mediaListAdapter.snapshot().items[itemIndex].isSelected = item.isSelected
                mediaListAdapter.notifyItemChanged(itemIndex)
            }
        }
    }

    /**
     * 초기화
     */
    private fun initViews() {
        // The camera container is set up with the lifecycle owner and the activity before the
        // lists are built.
        liveCameraLayout.init(lifecycleOwner, fragment.activity)

        initMediaList()
        initBucketList()
        initHeader()
    }

    /**
     * 미디어 목록 로드 상태 관찰
     */
    private fun observeMediaLoadState() {
        // Three collectors share loadStateFlow. Each one drops emissions whose refresh state has
        // not changed, so a change in append state alone never triggers them. This one shows the
        // loading bar and makes the grid invisible while it keeps its layout.
        fragment.lifecycleScope.launch {
            mediaListAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.Loading }
                .collect {
                    binding.loadingBar.isVisible = true
                    rcvMediaList.isInvisible = true
                }
        }
        // This one fires when paging has reached its end and the adapter holds no items, and it
        // hides both the loading bar and the grid.
        fragment.lifecycleScope.launch {
            mediaListAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter {
                    it.append.endOfPaginationReached && mediaListAdapter.itemCount < 1
                }
                .collect {
                    binding.loadingBar.isVisible = false
                    rcvMediaList.isVisible = false
                }
        }
        // This one fires when a refresh finishes, whether it succeeds or fails. It hides the
        // loading bar and shows the grid.
        fragment.lifecycleScope.launch {
            mediaListAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter {
                    it.refresh is LoadState.NotLoading || it.refresh is LoadState.Error
                }
                .collect {
                    binding.loadingBar.isVisible = false
                    rcvMediaList.isVisible = true
                }
        }
    }

    /**
     * Bucket 계층 가시성 설정
     */
    private fun setBucketListVisibility(isVisible: Boolean) {
        // The title and the arrow mirror the open state. The title's value is also what the title
        // click reads to toggle the list.
        tvBucketTitle.isSelected = isVisible
        tvBucketTitleArrow.isSelected = isVisible
        rcvBucketList.setVisibilityTrueVisible(isVisible)
    }

    /**
     * Returns true when the back press was used up by closing the bucket list, and false to let
     * the caller handle it.
     */
    fun onBackPressed(): Boolean {
        return if (rcvBucketList.isVisible) {
            setBucketListVisibility(false)
            true
        } else {
            false
        }
    }

    /**
     * This runs only in short-clip mode, and it releases the first visible record item when the
     * screen is paused.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (viewModel.loaderType.isShortClip) {
            findMediaPickerRecordItemViewHolder()?.release()
        }
    }

    /**
     * In short-clip mode the first visible record item shows its camera preview again on resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (viewModel.loaderType.isShortClip) {
            findMediaPickerRecordItemViewHolder()?.showCameraPreview()
        }
    }

    /**
     * The record item is released before the observer is removed, so no later lifecycle callbacks
     * reach this controller.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (viewModel.loaderType.isShortClip) {
            findMediaPickerRecordItemViewHolder()?.release()
        }
        fragment.lifecycle.removeObserver(this)
    }

    /**
     * TITLE_MAX_LENGTH is the length passed to getEllipsize for the bucket title.
     */
    companion object {
        // 타이틀 최대 글자수
        const val TITLE_MAX_LENGTH = 15
    }
}
