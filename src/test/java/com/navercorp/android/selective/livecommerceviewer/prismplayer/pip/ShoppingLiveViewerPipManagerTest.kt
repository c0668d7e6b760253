/*
 * Checks under Robolectric that the PiP manager shows the blind message after it is told the live
 * is blinded. The test builds a bare activity, inflates the PiP layout binding and creates the
 * manager through its factory. It then changes the status and reads the label and container of
 * that same binding.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerPipShoppingBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Picture-in-picture from the viewer: the PiP window shows the live status message in place of the
 * video.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShoppingLiveViewerPipManagerTest {

    @Test
    fun pipWindowShowsTheLiveStatusMessageInPlaceOfTheVideo() {
        // setup() takes the activity through create, start and resume, so its context can inflate
        // the layout and build the player view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = LayoutLiveViewerPipShoppingBinding.inflate(LayoutInflater.from(activity))
        // The manager gets the binding the test inflated, so the assertions read the views the
        // manager writes to.
        val manager = ShoppingLiveViewerPipManager.createPipManager(
            activity,
            ShoppingLiveViewerRequestInfo(url = "http://127.0.0.1/lives/1"),
            PrismPlayerView(activity),
            binding,
        )

        manager.updateLiveStatus(ShoppingLiveStatus.BLIND)

        // The expected text comes from the manager's own blindMessage(), so the test stays correct
        // if the message wording changes.
        assertEquals(ShoppingLiveViewerPipManager.blindMessage(), binding.label.text.toString())
        assertEquals(View.VISIBLE, binding.container.visibility)
        // This runs after the assertions, so the views are read before the manager lets go of its
        // subscriptions.
        manager.releaseSubscriptions()
    }
}
