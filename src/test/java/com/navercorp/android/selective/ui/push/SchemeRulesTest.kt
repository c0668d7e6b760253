/*
 * Tests SelectiveSchemeType.parse and PushSchemeActivity.launch directly, with no home screen; a
 * bare ComponentActivity plays the caller. The class runs under RobolectricTestRunner with
 * BaseApplication instead of extending AppShellTest, so it sets up and tears down AppTestHost
 * itself. The store-login flag from LoginManager is shared by both tests. It changes what parse
 * returns and whether launch hands an intent on, so each assertion depends on where in the test
 * the flag is switched on.
 */
package com.navercorp.android.selective.ui.push

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.testing.AppTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules links and pushes are routed by: the scheme's version and host, login, and the hand-over of the intent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SchemeRulesTest {
    @Before
    fun setUp() {
        AppTestHost.setUp()
    }

    /**
     * The tests turn the store login on part-way through. It is switched off here, before the
     * host's own teardown, so the next test starts signed out.
     */
    @After
    fun tearDown() {
        LoginManager.setSmartstoreLoggedIn(false)
        AppTestHost.tearDown()
    }

    private fun parse(link: String) = SelectiveSchemeType.parse(Uri.parse(link))

    @Test
    fun aLinkNeedsTheSelectiveSchemeVersionOneAndAKnownHost() {
        assertEquals(SelectiveSchemeType.SETTINGS, parse("selective://settings?version=1"))
        assertEquals(SelectiveSchemeType.EDITPROFILE, parse("selective://editProfile?version=1"))
        // A missing version query counts as unsupported, the same as a wrong version.
        assertEquals(SelectiveSchemeType.UNSUPPORTED, parse("selective://settings"))
        assertEquals(SelectiveSchemeType.UNSUPPORTED, parse("selective://settings?version=2"))
        assertEquals(SelectiveSchemeType.UNSUPPORTED, parse("selective://nowhere?version=1"))
        // Profile edit is skipped for a store login.
        LoginManager.setSmartstoreLoggedIn(true)
        // This is the same link that gave EDITPROFILE above. Only the login flag changed, so this
        // assertion must stay after the flag is set.
        assertEquals(SelectiveSchemeType.SKIP, parse("selective://editProfile?version=1"))
    }

    @Test
    fun onlyASignedInSellerIsHandedOnAndTheIntentIsConsumed() {
        // The caller is the running home screen (any activity here).
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("selective://settings?version=1"))
        // While signed out, launch returns false and starts no activity.
        assertFalse(PushSchemeActivity.launch(home, link))
        assertNull(shadowOf(home).nextStartedActivity)

        LoginManager.setSmartstoreLoggedIn(true)
        val push = Intent(Intent.ACTION_VIEW, Uri.parse("nativeselective://push")).putExtra(
            "push_info",
            PushInfo("", "", "", "", "", "", "selective://settings?version=1", "", "", "", "", "SELECTIVE_NOTIFICATION", "5"),
        )
        assertTrue(PushSchemeActivity.launch(home, push))
        val started = shadowOf(home).nextStartedActivity
        assertEquals(PushSchemeActivity::class.java.name, started.component?.className)
        // The push is re-attached to the started intent under "EXTRA_PUSH", not the caller's
        // "push_info" key.
        assertEquals("5", started.getParcelableExtra<PushInfo>("EXTRA_PUSH")?.notificationId)
        // The caller's intent keeps nothing to route a second time.
        assertNull(push.data)
        assertFalse(push.hasExtra("push_info"))
        // The data and extra were cleared by the first call, so the same intent now gives false.
        assertFalse(PushSchemeActivity.launch(home, push))
    }
}
