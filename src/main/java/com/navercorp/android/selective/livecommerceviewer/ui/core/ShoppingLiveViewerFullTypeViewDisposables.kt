package com.navercorp.android.selective.livecommerceviewer.ui.core

import io.reactivex.disposables.CompositeDisposable

// Lazy initializer for the view's disposable container.
internal object ShoppingLiveViewerFullTypeViewDisposables : () -> CompositeDisposable {
    /**
     * Each call returns a new, empty container, so no two callers share one.
     */
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
