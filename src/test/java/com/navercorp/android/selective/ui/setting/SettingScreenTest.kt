/*
 * Opens settings from the home screen for "setter01" and checks the developer menu. Its row text
 * must not be on screen, so the menu is reached by navigating to its destination directly. Two of
 * its rows are then clicked. One must flip the server's channel-name flag back to false. The other
 * must post exactly one notification with a fixed text.
 */
package com.navercorp.android.selective.ui.setting

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.bridge.BridgeViewModel
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.setting.item.DevMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Settings' developer menu (SettingFragmentTest covers the push switches, links, About and licences): hidden in this
 * release build; opened as its row opens it, it resets the channel-name flag on the server and posts a test push.
 */
class SettingScreenTest : AppShellTest() {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        signIn("setter01")
        channel()
    }

    /**
     * Shared entry to settings. atHome runs after the home screen starts and before the settings
     * click; by default it does nothing. The final settle lets the screen finish drawing before
     * callers read its texts.
     */
    private fun openSettings(atHome: () -> Unit = {}): MainHomeActivity {
        val activity = AppTestHost.startAtHome()
        atHome()
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        AppTestHost.settle()
        return activity
    }

    @Test
    fun theDeveloperMenuIsHiddenInThisBuildAndWorksWhenOpened() {
        val activity = openSettings()
        assertFalse(AppTestHost.screenTexts(activity).any { it.contains(context.getString(R.string.settings_dev)) })
        // The flag is set to true first, so the reset row's effect shows as a change to false.
        StandInServer.store["app:channelNameUpdated"] = true

        // Opened as the developer row opens it.
        AppTestHost.navHost(activity).navController.navigate(SettingFragmentDirections.toDevMenuFragment())
        // Both the destination id and the fragment type are awaited, so the views looked up below
        // belong to the menu.
        waitUntil { destination(activity) == R.id.devMenuFragment && AppTestHost.current(activity) is DevMenuFragment }
        val menu: Fragment = AppTestHost.current(activity)!!

        menu.requireView().findViewById<View>(R.id.layout_reset_channel_name_updated).performClick()
        waitUntil { StandInServer.store["app:channelNameUpdated"] == false }

        menu.requireView().findViewById<View>(R.id.layout_push_follow).performClick()
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        // single() also fails if the row posted more than one notification.
        assertEquals("앱 알림 테스트", shadowOf(notifications.allNotifications.single()).contentText)
    }
}
