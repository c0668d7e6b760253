/*
 * Gives subclasses a shared CompositeDisposable that is disposed when the ViewModel is cleared.
 */
package com.navercorp.android.selective.common

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
