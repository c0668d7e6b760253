/*
 * RecyclerView and ViewHolder helpers for item margins, animator settings, paging on scroll,
 * resource lookup, staggered full-span rows and snap tracking. Each function acts on the view or
 * holder it extends, and each listener or decoration is added without keeping a handle for later
 * removal.
 */
package com.navercorp.android.selective.common.tools.extension

import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.navercorp.android.selective.common.tools.snap.OnSnapHelperListener
import com.navercorp.android.selective.common.tools.snap.SnapOnScrollListener

fun RecyclerView.addItemMarginDecoration(startMargin: Int, betweenMargin: Int) {
    // Only adds the decoration when none exist, so repeated calls do not stack offsets; any other
    // decoration already present also blocks it.
    if (itemDecorationCount == 0) {
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                when (position) {
                    // With startMargin 16 and betweenMargin 8, the first item gets 16 left and 8
                    // right, middle items 8 right and the last 16 right; a single item takes this
                    // first branch.
                    0 -> outRect.set(startMargin, 0, betweenMargin, 0)
                    state.itemCount - 1 -> outRect.set(0, 0, startMargin, 0)
                    else -> outRect.set(0, 0, betweenMargin, 0)
                }
            }
        })
    }
}

/**
 * Letting the animator reuse the updated holder means a change is animated on the same view
 * instead of a cross-fade between two holders.
 */
fun RecyclerView.allowReuseViewHolder() {
    this.itemAnimator = object : DefaultItemAnimator() {
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean = true
    }
}

fun RecyclerView.setLoadMore(action: () -> Unit) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Upward scrolls never trigger loading; a dy of 0 still goes on to the position check.
            if (dy < 0) return

            val lastVisibleItemPosition = when (val layoutManager = layoutManager) {
                is StaggeredGridLayoutManager -> {
                    val lastVisiblePositions = IntArray(layoutManager.spanCount).apply {
                        layoutManager.findLastVisibleItemPositions(this)
                    }
                    // Takes the larger of the first and last span's positions; spans [18, 21] give
                    // 21, while a middle span's value is not read.
                    lastVisiblePositions[0].coerceAtLeast(lastVisiblePositions[lastVisiblePositions.lastIndex])
                }

                is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
                else -> {
                    // For an unsupported layout manager the listener removes itself and returns
                    // -1, so it never fires again.
                    this@setLoadMore.removeOnScrollListener(this)
                    -1
                }
            }

            // -1 also comes back from the layout manager when no item is visible.
            if (lastVisibleItemPosition == -1) return


            recyclerView.adapter?.let {
                // With 50 items and last visible 40, 10 remain and action runs; it runs again on
                // every later qualifying scroll event, so callers must guard against duplicate
                // loads.
                if (it.itemCount - lastVisibleItemPosition <= 10f) action()
            }
        }
    })
}

fun RecyclerView.turnOffChangeAnimation() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

fun RecyclerView.ViewHolder.getString(@StringRes resId: Int): String {
    return itemView.context.getString(resId)
}

/**
 * A null holder yields 0; a holder that is not bound can still return NO_POSITION (-1).
 */
fun RecyclerView.ViewHolder?.getZeroPositionIfNull(): Int {
    return if (this == null) 0 else adapterPosition
}

fun RecyclerView.ViewHolder.getColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(itemView.context, resId)
}

fun RecyclerView.ViewHolder.getDimen(@DimenRes resId: Int): Int {
    return itemView.resources.getDimensionPixelSize(resId)
}

fun RecyclerView.ViewHolder?.setStaggeredFullSpan() {
    val v = this?.itemView

    // layoutParams is null either when the holder is null or when its view has none, and both
    // cases return at once.
    val layoutParams = if (this != null && v != null) v.layoutParams else null
    layoutParams ?: return
    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
        layoutParams.isFullSpan = true
        // Assigning the params back makes the view request a layout so the full-span flag takes
        // effect.
        v?.layoutParams = layoutParams
    }
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    // Both fallbacks return 0, the same value as a real snap at position 0.
    val layoutManager = recyclerView.layoutManager ?: return 0

    val snapView = findSnapView(layoutManager) ?: return 0

    return layoutManager.getPosition(snapView)
}

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    onSnapPositionChangeListener: OnSnapHelperListener
) {
    // The snap helper is attached before the scroll listener is added.
    snapHelper.attachToRecyclerView(this)
    this.addOnScrollListener(
        SnapOnScrollListener(
            snapHelper,
            onSnapPositionChangeListener
        )
    )
}
