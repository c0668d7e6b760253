/*
 * Binds onClickCategory of one view model as a two-argument function value that forwards an item
 * and an IntArray.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 2 and the receiver passed here make every invoke call reach the same view model
 * instance.
 */
private class CategoryItemClickFunction(receiver: ShoppingLiveViewerShortClipViewModel) :
    FunctionReferenceImpl(
        2,
        receiver,
        ShoppingLiveViewerShortClipViewModel::class.java,
        "onClickCategory",
        "onClickCategory(Lcom/navercorp/android/selective/livecommerceviewer/ui/common/recyclerview/ShoppingLiveViewerItem;[I)V",
        0
    ),
    Function2<ShoppingLiveViewerItem<*>, IntArray, Unit> {
    public override fun invoke(p1: ShoppingLiveViewerItem<*>, p2: IntArray) {
        (receiver as ShoppingLiveViewerShortClipViewModel).onClickCategory(p1, p2)
    }
}
