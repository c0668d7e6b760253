/*
 * Checks that the player's event dispatcher still delivers later events after a listener throws. A
 * single listener records every state it receives and throws on LOADING. The test sends LOADING
 * and then LOADED, drains the main looper, and expects both states in order.
 */
package com.naver.prismplayer.player

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The player's event dispatcher (BasePrismPlayer hands every event to its listeners through it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventListenerDispatcherTest {

    @Test
    fun aListenerThatThrowsDoesNotHoldBackTheEventsAfterIt() {
        val dispatcher = EventListener.Dispatcher(false)
        val states = mutableListOf<PrismPlayer.State>()
        // The state is recorded before the throw, so LOADING is in the list even though this call
        // fails.
        dispatcher.add(object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                states.add(state)
                if (state == PrismPlayer.State.LOADING) {
                    throw IllegalStateException("listener failed")
                }
            }
        })

        // Only IllegalStateException is caught here, so any other failure from the dispatch still
        // fails the test.
        try {
            dispatcher.onStateChanged(PrismPlayer.State.LOADING)
        } catch (e: IllegalStateException) {
            // the listener's own failure reaches the caller
        }
        dispatcher.onStateChanged(PrismPlayer.State.LOADED)
        // Draining the main looper runs anything the dispatcher posted there, so the check below
        // sees every delivered event.
        shadowOf(Looper.getMainLooper()).idle()

        // The list must be exactly LOADING then LOADED: the failure on the first event must not
        // drop or reorder the second.
        assertEquals(listOf(PrismPlayer.State.LOADING, PrismPlayer.State.LOADED), states)
    }
}
