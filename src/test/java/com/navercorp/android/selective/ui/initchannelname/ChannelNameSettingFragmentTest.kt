/*
 * Starts a signed-in seller whose channel name has not yet been updated, so the app opens on the
 * channel name screen instead of home. The test types a name, waits for its validity request and
 * saves. It then checks the PUT body, the stored channel name, and that the broadcaster
 * configuration was fetched twice.
 */
package com.navercorp.android.selective.ui.initchannelname

import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import stubs.server.StandInServer

/** The channel name a new seller sets at the start: checked while typed, saved, then the configuration is read again and home opens. */
class ChannelNameSettingFragmentTest : AppShellTest() {
    @Before
    fun setUp() {
        signIn("seller91")
        channel("nickname" to "seller91")
        // A false channelNameUpdated is what sends the start to the name screen instead of home.
        StandInServer.store["app:channelNameUpdated"] = false
    }

    @Test
    fun aNewChannelNameIsCheckedSavedAndHomeOpens() {
        val activity = AppTestHost.start()
        waitUntil { destination(activity) == R.id.channelNameSettingFragment }
        // Typing waits for the members GET, so the screen has loaded before any text goes in.
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/members") && it.method == "GET" } }
        AppTestHost.settle()

        AppTestHost.typeText(activity, 0, "Mia Shop")
        // Typing triggers the is-valid-for-update request. settle then lets its result reach the
        // screen before save is pressed.
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/members/is-valid-for-update") } }
        AppTestHost.settle()
        clickText(activity, activity.getString(R.string.channel_name_setting_save))

        waitUntil { destination(activity) == R.id.bridgeFragment }
        val save = StandInServer.received.first { it.method == "PUT" && it.path.endsWith("v1/members") }
        // The name is read from the JSON body of the first PUT to v1/members.
        assertEquals("Mia Shop", org.json.JSONObject(save.text).getString("nickname"))
        // The channel took the new name, and the configuration was read again after saving.
        assertEquals("Mia Shop", (StandInServer.store["live:channel"] as Map<*, *>)["nickname"])
        // Two reads: one during start and one after the save.
        assertEquals(2, StandInServer.received.count { it.path.endsWith("v1/configurations/broadcaster") })
    }
}
