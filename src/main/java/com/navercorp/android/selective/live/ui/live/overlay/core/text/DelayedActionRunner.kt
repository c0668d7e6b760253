/*
 * Runs an action once after a delay in milliseconds on the Android main thread, with at most one
 * run pending. Starting again cancels any pending run first, and disposed is true whenever nothing
 * is pending.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class DelayedActionRunner {
  private var runner: Disposable? = null

  val disposed: Boolean
    get() = runner == null

  fun startRunner(msec: Int, action: Action) {
    stopRunner()
    // A zero delay runs the action at once on the caller's thread and leaves nothing pending.
    if (msec == 0) {
      action.run()
      return
    }
    // Runs the action on the main thread once the delay has passed
    this.runner = Observable.empty<Any>()
      .delay(msec.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
      .subscribe({ }, { }, {
        stopRunner()
        action.run()
      })
  }

  fun stopRunner() {
    this.runner?.dispose()
    this.runner = null
  }
}
