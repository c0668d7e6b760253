/*
 * Runs the live-stream chat panel: a reversed chat list, a pinned notice banner, a notice editor
 * tied to the soft keyboard, and a row of Lottie like animations. Construction sets up the views
 * first and then subscribes to LiveData from the chat view model and the socket manager. Chat-list
 * and like signals go into PublishSubjects, are throttled, and are handled on the main thread. The
 * scroll listener and the chat subscriber share two flags, chatListScrolled and
 * firstScrollAfterReachingBottom, which decide when the adapter is refreshed. onDestroyView
 * disposes every Rx subscription made here.
 */
package com.navercorp.android.selective.live.ui.live.chat

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.tools.IntWithMaxValue
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.KeyboardDetector
import com.navercorp.android.selective.common.tools.KeyboardOnOffListener
import com.navercorp.android.selective.common.tools.StringLengthChecker
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.getDimen
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.removeAnimatorListener
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.listener.DefaultAnimatorListener
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveChatBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.LiveMainViewController
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * parentView is only told when notice editing starts or ends, and socketManager only supplies like
 * counts.
 */
class LiveChatViewController(
    private val fragment: LiveMainFragment,
    private val parentView: LiveMainViewController,
    private val socketManager: ShoppingLiveSocketManager,
    private val binding: LayoutLiveChatBinding,
) : BaseViewController(fragment) {

    companion object {
        private const val TAG = "LiveChatView"

        /**
         * throttleLatest is called with emitLast true, so an update that arrives inside a 500 ms
         * window is still delivered when the window closes rather than dropped.
         */
        private const val CHAT_THROTTLE_THRESHOLD: Long = 500

        /**
         * Caps one burst of likes at 6 animations, the same as the number of Lottie views in
         * lottieViewList.
         */
        private const val LIKE_MAX_COUNT = 6L
        private const val LIKE_THROTTLE_THRESHOLD: Long = 2000

        /**
         * initEtNotice passes this value times 4 to StringLengthChecker, so the limit handed over
         * is 400.
         */
        private const val NOTICE_MAX_CHAR_COUNT = 100
    }

    /**
     * The chat view model is taken from the activity-scoped LiveViewModel, so other controllers
     * under the same activity share it.
     */
    private val viewModel = ViewModelProvider(fragment.requireActivity())[LiveViewModel::class.java].chatViewModel

    /**
     * Counts how many animations are left in the current burst; the like subscriber sets it and
     * playLikeAnimation counts it down.
     */
    private var likeAnimationPlayCount = 0L
    private val rcvChat by lazy { binding.rcvChat }
    private val layoutLikeLottie by lazy { binding.layoutLikeLottie }
    private val lottieLikeOne by lazy { binding.lottieLikeOne }
    private val lottieLikeTwo by lazy { binding.lottieLikeTwo }
    private val lottieLikeThree by lazy { binding.lottieLikeThree }
    private val lottieLikeFour by lazy { binding.lottieLikeFour }
    private val lottieLikeFive by lazy { binding.lottieLikeFive }
    private val lottieLikeSix by lazy { binding.lottieLikeSix }
    private val layoutEtNotice by lazy { binding.layoutEtNotice }
    private val etNotice by lazy { binding.etNotice }
    private val layoutFixedNotice by lazy { binding.layoutFixedNotice }
    private val ivDelete by lazy { binding.ivDelete }
    private val viewTransparentDivider by lazy { binding.viewTransparentDivider }
    private val ivPin by lazy { binding.ivPin }
    private val tvSend by lazy { binding.tvSend }
    private val tvFixedNotice by lazy { binding.tvFixedNotice }
    private val layoutLiveChatView by lazy { binding.layoutLiveChatView }

    private lateinit var lottieViewList: ArrayList<LottieAnimationView>
    private lateinit var lottieViewListIndex: IntWithMaxValue
    /**
     * layoutManager and adapter are assigned only inside initRecyclerView, after its null check on
     * the view model.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: LiveChatListAdapter

    /**
     * True while the newest chat (position 0, at the bottom of the reversed list) is not fully
     * visible, that is, while the user has scrolled up.
     */
    private var chatListScrolled: Boolean = false

    // 마지막 좋아요 로티에 무작위로 적용할 스티커
    private val stickerList = arrayListOf("sticker1.json", "sticker2.json", "sticker3.json", "sticker4.json")

    private val disposables = CompositeDisposable()
    private val likeThrottleSubject: PublishSubject<Long> = PublishSubject.create()
    private val chatThrottleSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Lets exactly one adapter refresh through after the user scrolls up; the scroll listener sets
     * it back to true once the bottom is reached again.
     */
    private var firstScrollAfterReachingBottom: Boolean = true

    /**
     * initView runs before initObserver because the observers touch the views and the adapter that
     * initView creates.
     */
    init {
        initView()
        initObserver()

        initLikeLottieEventReceiver()
        disposables.add(
            chatThrottleSubject
                .throttleLatest(CHAT_THROTTLE_THRESHOLD, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Example: while the user is scrolled up, the first throttled update refreshes
                    // the list and clears the flag, and later updates are skipped until the list
                    // reaches the bottom again; while the list sits at the bottom, every throttled
                    // update refreshes it.
                    if (chatListScrolled) {
                        if (firstScrollAfterReachingBottom) {
                            firstScrollAfterReachingBottom = false
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                },
        )
    }

    /**
     * Fades the banner out over 100 ms, swaps its text and color, then slides it in from the left
     * while fading back in over 600 ms after a 100 ms delay. Example: x 16 and width 300 give a
     * slide from -300 back to 16.
     */
    private fun animateFixedNotice(notice: ShoppingLiveSessionIoNoticeResult) {
        layoutFixedNotice.visible()
        // Cubic Bezier with control points (0,1) and (0,1): motion starts fast and eases out.
        val interpolator = PathInterpolatorCompat.create(0F, 1F, 0F, 1F)
        layoutFixedNotice.animate()
            .alpha(0f)
            .setDuration(100)
            .setInterpolator(interpolator)
            .setListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // A ViewPropertyAnimator keeps its listener between animate() calls, so
                    // without this removal the second animation's end would run this callback
                    // again and restart the cycle.
                    layoutFixedNotice.removeAnimatorListener()

                    tvFixedNotice.text = notice.message
                    tvFixedNotice.setTextColor(notice.color)

                    // The resting x is saved before the view is moved off-screen so the slide
                    // returns to the same place.
                    val x = layoutFixedNotice.x
                    layoutFixedNotice.x = -layoutFixedNotice.width.toFloat()
                    layoutFixedNotice.animate()
                        .alpha(1f)
                        .x(x)
                        .setInterpolator(interpolator)
                        .setDuration(600)
                        .setStartDelay(100)
                        .start()
            }
        })
    }

    /**
     * After dispose, the CompositeDisposable disposes any later add() at once, so this
     * controller's subscriptions cannot be restarted.
     */
    fun onDestroyView() {
        disposables.dispose()
    }

    private fun initClickListener() {
        // Tapping the banner and tapping the transparent divider both go through the same
        // onClickChatList path.
        layoutFixedNotice.setOnClickListener {
            viewModel.onClickChatList()
        }
        ivDelete.setOnClickListener {
            viewModel.onClickDeleteFixedNotice()
        }
        viewTransparentDivider.setOnClickListener {
            viewModel.onClickChatList()
        }
        ivPin.setOnClickListener {
            // Sends the current selected state; the pinSelected observer is what actually changes
            // ivPin.isSelected.
            viewModel.onClickPin(ivPin.isSelected)
        }
        // The debounce guards against sending the same notice twice from rapid taps.
        tvSend.setOnClickListenerWithDebounce {
            viewModel.onClickSendNotice()
        }
    }

    private fun initEtNotice() {
        etNotice.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        etNotice.addTextChangedListener(object : TextWatcher {
            // Holds the text from before each edit so StringLengthChecker can compare against it
            // when the new text is too long.
            var previousText: String = ""
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                StringLengthChecker.checkMaxLength(
                    etNotice,
                    charSequence?.toString(),
                    NOTICE_MAX_CHAR_COUNT * 4,
                    previousText,
                    before,
                )
                // Reads back from etNotice rather than charSequence, so the view model receives
                // whatever the field holds after the length check.
                viewModel.updateNotice(etNotice.text.toString())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        etNotice.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT)
                LiveLogger.iWithNelo(TAG, "공지 입력")
            }
        }

        // Allows the text to scroll inside the field when it is longer than the visible area.
        etNotice.movementMethod = ScrollingMovementMethod()
    }

    private fun initFixedNoticeMaxWidth() {
        val maxPercentWidth = 0.7194
        // Example: a 1080 px wide screen gives 1080 × 0.7194 = 776.95, truncated to 776 px.
        tvFixedNotice.maxWidth = (LayoutUtils.getScreenWidth() * maxPercentWidth).toInt()
    }

    private fun initKeyboardOnOffListener() {
        // If the fragment is no longer attached to an activity, no keyboard listener is
        // registered.
        val activity = fragment.activity ?: return
        val keyboardDetector = KeyboardDetector()
        keyboardDetector.setKeyboardOnOffListener(activity, object : KeyboardOnOffListener {
            override fun onKeyboardShow() {
                if (viewModel.needBlockEditStart()) {
                    return
                }
                // keyBoardHeight is read when the delayed runnable runs, 150 ms after
                // onKeyboardShow, not at the moment the callback fires.
                Handler(Looper.getMainLooper()).postDelayed({
                    setNoticeEditStartMode(keyboardDetector.keyBoardHeight)
                }, 150)
            }

            override fun onKeyboardHide() {
                // A keyboard hide while the notice editor is hidden does nothing, so
                // viewModel.onKeyboardHide runs only at the end of an edit session.
                if (layoutEtNotice.visibility == View.GONE) {
                    return
                }
                setNoticeEditFinishMode()
                viewModel.onKeyboardHide()
            }
        })
    }

    private fun initLikeLottieEventReceiver() {
        disposables.add(
            likeThrottleSubject
                .throttleLatest(LIKE_THROTTLE_THRESHOLD, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Example: a count of 9 is clamped to 6 and a count of 3 stays 3. A count of 0
                    // still plays one animation, because playLikeAnimation plays before it checks
                    // the counter.
                    if (it > LIKE_MAX_COUNT) {
                        likeAnimationPlayCount = LIKE_MAX_COUNT
                    } else {
                        likeAnimationPlayCount = it
                    }
                    playLikeAnimation()
                },
        )
    }

    private fun initLottieViewList() {
        lottieViewList = arrayListOf(
            lottieLikeOne,
            lottieLikeTwo,
            lottieLikeThree,
            lottieLikeFour,
            lottieLikeFive,
            lottieLikeSix,
        )

        // Created with the list size, 6, and used as the rotating slot for the next like
        // animation.
        lottieViewListIndex = IntWithMaxValue(lottieViewList.size)
    }

    private fun initObserver() {
        viewModel.setChatListVisibility.observe(lifecycleOwner) {
            this@LiveChatViewController.setChatListVisibility(it)
        }
        viewModel.updateChatList.observe(lifecycleOwner) {
            // Only signals that an update exists; the throttled subscriber in init decides whether
            // the adapter is refreshed.
            chatThrottleSubject.onNext(Unit)
        }
        viewModel.pinSelected.observe(lifecycleOwner) {
            ivPin.isSelected = it
        }
        viewModel.clearNotice.observe(lifecycleOwner) {
            etNotice.setText("")
        }
        viewModel.editNoticeMode.observe(lifecycleOwner) {
            // A true value focuses the editor, shows the keyboard and shows the like layout; false
            // hides them; null is ignored.
            if (it != null) {
                showKeyboard(it)
                changeLikeLottieViewVisibility(it)
            }
        }
        viewModel.fixedNotice.observeNonNull(lifecycleOwner) {
            showFixedNoticeWithAnimation(it)
        }
        viewModel.sendNoticeEnable.observe(lifecycleOwner) {
            tvSend.isEnabled = it
        }

        // Each socket count goes through the 2000 ms throttle, so bursts that arrive close
        // together produce one animation run.
        socketManager.likeLottieCount.observeNonNull(lifecycleOwner) { likeCount ->
            likeThrottleSubject.onNext(likeCount)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView(arrayViewModel: LiveChatViewModel?) {
        // With a null view model, nothing here is set up and adapter and layoutManager stay
        // uninitialized.
        if (arrayViewModel == null) return

        adapter = LiveChatListAdapter(arrayViewModel)
        layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // An exception thrown while laying out view holders is logged instead of
                    // ending the process.
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    LiveLogger.eWithNelo(TAG, "채팅 리스트 > viewholder 업데이트 하는 중 Exception 발생 ${Log.getStackTraceString(e)}")
                }
            }

            // 채팅창 자동 스크롤 방지
            override fun requestChildRectangleOnScreen(
                parent: RecyclerView,
                child: View,
                rect: Rect,
                immediate: Boolean,
                focusedChildVisible: Boolean,
            ): Boolean = false
        }
        layoutManager.orientation = RecyclerView.VERTICAL
        // With a reversed layout, adapter position 0 is drawn at the bottom of the list.
        layoutManager.reverseLayout = true
        rcvChat.adapter = adapter
        rcvChat.layoutManager = layoutManager

        rcvChat.setOnTouchListener { _, touchMotionEvent ->
            if (touchMotionEvent.action == MotionEvent.ACTION_UP && rcvChat.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                arrayViewModel.onClickChatList()
            }
            return@setOnTouchListener false
        }

        // No item animator, so notifyDataSetChanged redraws without change animations.
        rcvChat.itemAnimator = null
        rcvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Position 0 fully visible means the bottom row of the reversed list is on screen.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // 하단까지 내려옴 스크롤 할 경우
                    if (chatListScrolled) {
                        LiveLogger.iWithNelo(TAG, "채팅 리스트 > 맨 밑으로 이동 완료. 스크롤을 위로 시작한 이후 저장된 새로운 채팅으로 업데이트 및 새로운 채팅 업데이트 시작")
                    }
                    chatListScrolled = false
                    firstScrollAfterReachingBottom = true

                    // Fired each time the list reaches bottom position 0, even though the method
                    // name says top.
                    arrayViewModel.onChatListScrollReachTop()
                } else {
                    // 채팅창을 위로 스크롤 한 경우
                    if (!chatListScrolled) {
                        LiveLogger.iWithNelo(TAG, "채팅 리스트 > 위로 스크롤 시작, 스크롤 이후 들어오는 새로운 채팅은 업데이트 하지 않고 저장만 해둠")
                    }
                    chatListScrolled = true
                    arrayViewModel.onChatListScroll()
                }
            }
        })

        // Posted so it runs after layout; the taller dimension is used when the screen is taller
        // than the live_standard_resolution dimension.
        rcvChat.post {
            val needHighRecyclerViewHeight =
                rcvChat.getDimen(R.dimen.live_standard_resolution) < LayoutUtils.getScreenHeight()
            rcvChat.setHeight(
                if (needHighRecyclerViewHeight) {
                    rcvChat.getDimen(R.dimen.live_chat_height_high_resolution).toInt()
                } else {
                    rcvChat.getDimen(R.dimen.live_chat_height_low_resolution).toInt()
                }
            )
        }
    }

    private fun initView() {
        initRecyclerView(viewModel)
        initLottieViewList()
        initKeyboardOnOffListener()
        initEtNotice()
        initClickListener()
        initFixedNoticeMaxWidth()
    }

    /**
     * Chains itself on 100 ms delays. Example: a count of 3 plays three successive Lottie views at
     * 100, 200 and 300 ms. Handler() binds to the calling thread's looper, which is the main
     * thread via observeOn.
     */
    private fun playLikeAnimation() {
        Handler().postDelayed({
            lottieViewList.safeGetItem(lottieViewListIndex.value)?.apply {
                // Only the last slot, index 5, gets a sticker file picked at random before it
                // plays.
                if (lottieViewListIndex.value == lottieViewList.lastIndex) {
                    setAnimation(stickerList.random())
                }
                playAnimation()
            }
            lottieViewListIndex.increase()
            likeAnimationPlayCount--
            if (likeAnimationPlayCount > 0L) {
                playLikeAnimation()
            }
        }, 100)

    }

    private fun changeLikeLottieViewVisibility(visible: Boolean) {
        layoutLikeLottie.setVisibilityTrueGone(visible)
    }

    private fun setChatListVisibility(isVisible: Boolean) {
        if (isVisible) {
            layoutLiveChatView.animateFadeInOrOut(true)
        } else {
            layoutLiveChatView.animateFadeInOrOut(false)
        }
    }

    private fun showFixedNoticeWithAnimation(item: ShoppingLiveSessionIoNoticeResult) {
        val message = item.message

        // A null or empty message fades the banner out and clears its text only after the fade.
        if (message.isNullOrEmpty()) {
            AnimUtils.fadeOut(layoutFixedNotice) {
                tvFixedNotice.text = ""
            }
        } else {
            animateFixedNotice(item)
        }
    }

    private fun showKeyboard(isShow: Boolean) {
        if (isShow) {
            etNotice.requestFocus()
            KeyboardController.show(etNotice)
        } else {
            KeyboardController.hide(etNotice)
        }
    }

    fun setNoticeEditStartMode(keyboardHeight: Int) {
        parentView.setEditNoticeMode(true)
        etNotice.setSelection(etNotice.text.length)
        viewTransparentDivider.visible()
        layoutEtNotice.visible()
        ivDelete.gone()
        // Lifts the chat panel above the keyboard, minus the bottom margin. Example: a 800 px
        // keyboard and a 40 px margin give a translationY of -760.
        layoutLiveChatView.translationY = - (
            keyboardHeight - ResourceUtils.getDimensionPixelSize(R.dimen.live_layout_chat_margin_bottom)
        ).toFloat()
    }

    /**
     * Undoes setNoticeEditStartMode: hides the editor and divider, shows ivDelete again and sets
     * translationY back to 0.
     */
    fun setNoticeEditFinishMode() {
        parentView.setEditNoticeMode(false)
        viewTransparentDivider.gone()
        layoutEtNotice.gone()
        ivDelete.visible()
        layoutLiveChatView.translationY = 0F
    }
}
