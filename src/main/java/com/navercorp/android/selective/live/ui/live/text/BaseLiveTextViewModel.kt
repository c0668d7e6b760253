/*
 * Base class for the live text view models: subscriptions added to disposables are disposed when
 * the ViewModel is cleared, and onStartTextEdit is an empty hook that subclasses may override.
 */
package com.navercorp.android.selective.live.ui.live.text

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import io.reactivex.disposables.CompositeDisposable

open class BaseLiveTextViewModel : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    open fun onStartTextEdit(mode: LiveTextEditStartMode) {
    }
}
