/*
 * A bare holder for one ranking page; the pager adapter reaches the page's list through its
 * itemView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ShoppingLiveViewerSearchStandbyKeywordRankingListViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView)
