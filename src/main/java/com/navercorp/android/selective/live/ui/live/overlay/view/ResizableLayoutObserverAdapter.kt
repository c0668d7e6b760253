/*
 * Wraps a function taking a nullable Boolean as a LiveData Observer. Equality and hash code come
 * from the wrapped function, so two adapters around the same function compare equal and hash
 * alike.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ResizableLayoutObserverAdapter(private val function: (Boolean?) -> Unit) : Observer<Boolean?>, FunctionAdapter {
  override fun onChanged(value: Boolean?) {
    return function(value)
  }

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
