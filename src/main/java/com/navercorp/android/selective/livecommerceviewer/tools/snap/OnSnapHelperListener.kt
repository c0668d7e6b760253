/*
 * Declares snap-scroll callbacks for a RecyclerView, each with an empty default body, so
 * implementers override only the events they need.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.snap

import androidx.recyclerview.widget.RecyclerView

interface OnSnapHelperListener {
    fun onSnapScrolled(recyclerView: RecyclerView, dx: Int, dy: Int, currentPosition: Int) {}
    fun onPositionSettled(position: Int) {}
    fun onPositionSnapped(position: Int) {}
    fun onPositionMoved(position: Int, isNext: Boolean) {}
}
