/*
 * Shows one adapter item per page in a horizontal LinearLayoutManager, with a PagerSnapHelper
 * settling each fling on a single child. When the scroll goes idle, the snapped child's adapter
 * position becomes pageIndex, and the Callback hears about it. onScrolled also reports how far the
 * scroll has travelled, as a fraction. scrollToPage sets pageIndex before it starts a smooth
 * scroll whose speed grows with the distance. Touch handling cancels a scroll that drifts too far
 * across its axis, unless hasNestedPage() asks for plain RecyclerView behaviour.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import kotlin.math.abs

/**
 * 페이지 단위로 스냅되는 RecyclerView
 * - 스크롤 방향과 교차하는 이동이 터치 슬롭을 넘으면 스크롤을 취소한다.
 */
open class PageRecyclerView : RecyclerView {

  /**
   * Used when the scroll goes idle to find the child that the snap helper has settled on.
   */
  private val snapHelper: PagerSnapHelper
  /**
   * While true, interception and touch handling are turned off, and idle scrolls re-report the
   * stored page instead of reading a new one.
   */
  private var scrollBlocked = false

  protected var pageIndex = 0
    set(value) {
      // Only a real change is reported, so the idle handler can set the same index again after
      // scrollToPage without firing a second time.
      if (field != value) {
        field = value
        if (!scrollBlocked) {
          callback?.onPageChanged(value)
        }
      }
    }

  var callback: Callback? = null
    set(value) {
      if (field != value) {
        // A newly set callback is told the current page at once, so it does not have to wait for
        // the next scroll.
        field = value
        value?.onPageChanged(pageIndex)
      }
    }

  /**
   * Position of the last ACTION_DOWN, used to measure drift across the scroll axis.
   */
  private var touchX = 0f
  private var touchY = 0f

  constructor(
      context: Context,
  ) : super(context) {
    // Passing 1 selects RecyclerView's paging touch slop instead of the default one.
    setScrollingTouchSlop(SCROLLING_TOUCH_SLOP_DEFAULT)
    layoutManager = LinearLayoutManager(context).apply {
      orientation = HORIZONTAL
    }

    snapHelper = PagerSnapHelper().also {
      it.attachToRecyclerView(this)
    }
  }

  constructor(
      context: Context,
      attrs: AttributeSet?,
  ) : super(context, attrs) {
    setScrollingTouchSlop(SCROLLING_TOUCH_SLOP_DEFAULT)
    layoutManager = LinearLayoutManager(context).apply {
      orientation = HORIZONTAL
    }

    snapHelper = PagerSnapHelper().also {
      it.attachToRecyclerView(this)
    }
  }

  constructor(
      context: Context,
      attrs: AttributeSet?,
      defStyleAttr: Int,
  ) : super(context, attrs, defStyleAttr) {
    setScrollingTouchSlop(SCROLLING_TOUCH_SLOP_DEFAULT)
    layoutManager = LinearLayoutManager(context).apply {
      orientation = HORIZONTAL
    }

    snapHelper = PagerSnapHelper().also {
      it.attachToRecyclerView(this)
    }
  }

  /**
   * 하위 페이저가 있는지 여부
   * - true 이면 [onInterceptTouchEvent] / [onTouchEvent] 에서 기본 처리만 한다.
   */
  open fun hasNestedPage(): Boolean {
    return false
  }

  override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
    // 하위 페이저가 있으면 기본 처리만 사용
    if (hasNestedPage()) {
      return super.onInterceptTouchEvent(e)
    }

    var intercept = if (scrollBlocked) false else super.onInterceptTouchEvent(e)
    val lm = layoutManager as? LinearLayoutManager

    if (lm != null) {
      when (e.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          touchX = e.x
          touchY = e.y
        }

        MotionEvent.ACTION_MOVE -> {
          // Only a drag that RecyclerView has already claimed is checked. With a scaledTouchSlop
          // of 8px, a horizontal scroll stops once the finger has moved more than 16px up or down
          // from where it went down.
          if (intercept) {
            val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            if (lm.canScrollHorizontally()) {
              // 상하 터치 슬롭 영역 넘어서면 스크롤 취소
              if (abs(e.y - touchY) > touchSlop * 2) {
                stopScroll()
                intercept = false
              }
            } else {
              // 좌우 터치 슬롭 영역 넘어서면 스크롤 취소
              if (abs(e.x - touchX) > touchSlop * 2) {
                stopScroll()
                intercept = false
              }
            }
          }
        }
      }
    }

    return intercept
  }

  override fun onScrollStateChanged(state: Int) {
    super.onScrollStateChanged(state)
    if (scrollState != SCROLL_STATE_IDLE) {
      return
    }
    // Fires onPageChanged again for the current page, because the setter does not report while
    // scrolling is blocked.
    if (scrollBlocked) {
      callback?.onPageChanged(pageIndex)
      return
    }
    // Resolves to NO_POSITION when there is no LinearLayoutManager or no snapped child.
    val pageIndex = (layoutManager as? LinearLayoutManager)?.let {
      snapHelper.findSnapView(it)?.let { view ->
        getChildAdapterPosition(view)
      }
    } ?: RecyclerView.NO_POSITION
    this.pageIndex = pageIndex
  }

  override fun onScrolled(dx: Int, dy: Int) {
    super.onScrolled(dx, dy)
    // A zero-delta callback while idle comes from layout rather than dragging, so the view jumps
    // back to the stored page to keep it after a relayout.
    if (dx == 0 && dy == 0 && scrollState == SCROLL_STATE_IDLE) {
      scrollToPosition(pageIndex)
      return
    }
    callback?.let {
      val lm = layoutManager as? LinearLayoutManager
      val offset : Float
      val range : Int
      val extent : Int
      if (lm?.orientation == VERTICAL) {
        offset = computeVerticalScrollOffset().toFloat()
        range = computeVerticalScrollRange()
        extent = computeVerticalScrollExtent()
      } else {
        offset = computeHorizontalScrollOffset().toFloat()
        range = computeHorizontalScrollRange()
        extent = computeHorizontalScrollExtent()
      }
      // Offset over the scrollable length, so range 3000 with extent 1000 and offset 1000 gives
      // 0.5.
      it.onOffsetChanged(offset / (range - extent))
    }
  }

  override fun onTouchEvent(e: MotionEvent?): Boolean {
    // 하위 페이저가 있으면 기본 처리만 사용
    if (hasNestedPage()) {
      return super.onTouchEvent(e)
    }
    if (scrollBlocked) {
      return false
    }
    return super.onTouchEvent(e)
  }

  /**
   * 특정 페이지로 이동침
   */
  fun scrollToPage(position: Int) {
    val adapter = adapter ?: return
    if (position < 0 || position > adapter.itemCount - 1) {
      return
    }
    val previousIndex = pageIndex
    // Set before scrolling so the callback gets the target page right away.
    pageIndex = position

    stopScroll()

    val pagingFactor = 0.3f
    // Extra speed grows with the share of the list being crossed. With 11 items, jumping 0→10
    // gives 1.3 and 0→5 gives 1.15. Dividing the time per pixel by this number makes longer jumps
    // faster.
    val flipperFactor = 1 + pagingFactor * abs(previousIndex - position) / (adapter.itemCount - 1)
    val smoothScroller = object : LinearSmoothScroller(context) {
      override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return super.calculateSpeedPerPixel(displayMetrics) / flipperFactor
      }
    }.apply {
      targetPosition = position
    }
    layoutManager?.startSmoothScroll(smoothScroller)
  }

  companion object {

    private const val SCROLLING_TOUCH_SLOP_DEFAULT = 1
  }

  interface Callback {

    fun onPageChanged(position: Int)

    fun onOffsetChanged(offset: Float)
  }
}
