/*
 * Lets a focus listener be removed from its listener list later, without the subscription keeping
 * either the list or the listener alive.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.utils.Cancelable
import java.lang.ref.WeakReference

/**
 * Weak reference type [PlayerFocus.FocusListener] subscription.
 */
class WeakSubscription(
      subscriptions: MutableList<PlayerFocus.FocusListener>,
      observer: PlayerFocus.FocusListener
) : Cancelable {

      private val subscriptionsRef = WeakReference(subscriptions)
      private val observerRef: WeakReference<PlayerFocus.FocusListener>

      init {
            observerRef = WeakReference(observer)
      }

      override fun cancel() {
            // Does nothing if the listener was already collected or cancel already ran, because
            // clear() empties observerRef.
            val observer = observerRef.get() ?: return
            subscriptionsRef.get()?.remove(observer)
            observerRef.clear()
            subscriptionsRef.clear()
      }
}
