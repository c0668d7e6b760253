/*
 * Each invoke returns a new, empty RxJava CompositeDisposable, so no two callers ever share one
 * instance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import io.reactivex.disposables.CompositeDisposable

internal object DisposablesInit : Function0<CompositeDisposable> {

    override fun invoke() = CompositeDisposable()
}
