package com.navercorp.android.selective.common

import io.reactivex.disposables.Disposable

/**
 * Disposable 을 등록받아 생명주기에 맞춰 관리하는 대상
 **/
interface DisposeBagAware {
    /**
     * Implementers keep the Disposable until their own lifecycle ends.
     */
    fun bind(disposable: Disposable)
}
