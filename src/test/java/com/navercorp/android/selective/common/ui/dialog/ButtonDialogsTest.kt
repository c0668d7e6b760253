/*
 * Shows OneButtonDialog and TwoButtonsDialog in a HostActivity under Robolectric. It checks the
 * texts they put into CustomAlertDialog's views and what each button click does. A shown dialog is
 * found in the activity's fragment manager under CustomAlertDialog.TAG, so both dialogs appear as
 * that fragment. The main looper is idled after show() and after each click, so the fragment
 * transactions that add or remove the dialog have run before anything is asserted.
 */
package com.navercorp.android.selective.common.ui.dialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.testing.CommonTestHost
import com.navercorp.android.selective.common.testing.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ButtonDialogsTest {
    /**
     * Built fresh in each setUp; setup() drives it to the resumed state, so a dialog fragment can
     * be added to it.
     */
    private lateinit var activity: HostActivity

    @Before
    fun setUp() {
        // CommonManager is initialised first, as the app's start does before any common screen is
        // shown.
        CommonTestHost.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    /**
     * Returns null when no dialog fragment is attached or its view has not been created yet.
     */
    private fun shownDialogView(): View? {
        // Runs the transaction that show() posted; without this, findFragmentByTag would still
        // return nothing.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) as? CustomAlertDialog
        return fragment?.view
    }

    @Test
    fun oneButtonDialogShowsTitleAndMessageAndOkDismissesIt() {
        var okClicks = 0
        // Only the title, the message and the OK callback are given, so the OK label is expected
        // to fall back to common_ok.
        val dialog = OneButtonDialog(titleStr = "Notice", messageStr = "The live has ended.", onOkBtnClicked = { okClicks++ })
        dialog.show(activity)

        val view = shownDialogView()!!
        assertTrue(dialog.isShowing())
        assertEquals("Notice", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("The live has ended.", view.findViewById<TextView>(R.id.tv_message).text.toString())
        // With a title present, the message goes into tv_message, and that view is visible.
        assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.tv_message).visibility)
        assertEquals(activity.getString(R.string.common_ok), view.findViewById<TextView>(R.id.tv_ok).text.toString())

        view.findViewById<TextView>(R.id.tv_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, okClicks)
        // Null here means the OK click both ran the callback and dismissed the dialog, which is
        // the default when okButtonDismiss is not given.
        assertNull(activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG))
    }

    @Test
    fun oneButtonDialogWithoutTitleUsesTheMessageOnlyViewAndMayStayOpen() {
        var okClicks = 0
        // There is no title, so the message is expected in tv_message_only instead of tv_message.
        val dialog = OneButtonDialog(messageStr = "Saved.", onOkBtnClicked = { okClicks++ }, okButtonDismiss = false)
        dialog.show(activity)

        val view = shownDialogView()!!
        assertEquals("Saved.", view.findViewById<TextView>(R.id.tv_message_only).text.toString())
        // tv_message stays empty, so the text is shown only once.
        assertEquals("", view.findViewById<TextView>(R.id.tv_message).text.toString())

        view.findViewById<TextView>(R.id.tv_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, okClicks)
        // okButtonDismiss = false keeps the dialog showing after the callback has run.
        assertTrue(dialog.isShowing())
    }

    @Test
    fun twoButtonsDialogRunsTheChosenButtonsCallback() {
        var ok = 0
        var cancel = 0
        // The button labels are string resource ids; the assertions below resolve them against the
        // activity.
        val dialog = TwoButtonsDialog(
            messageStr = "Stop the live?",
            okBtnRes = R.string.common_continue,
            cancelBtnRes = R.string.common_cancel,
            onOkBtnClicked = { ok++ },
            onCancelBtnClicked = { cancel++ },
        )
        dialog.show(activity)

        val view = shownDialogView()!!
        // There is no title here either, so the message-only view is used.
        assertEquals("Stop the live?", view.findViewById<TextView>(R.id.tv_message_only).text.toString())
        assertEquals(activity.getString(R.string.common_continue), view.findViewById<TextView>(R.id.tv_ok).text.toString())
        assertEquals(activity.getString(R.string.common_cancel), view.findViewById<TextView>(R.id.tv_cancel).text.toString())

        view.findViewById<TextView>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel runs only its own callback, and then dismisses the dialog as well.
        assertEquals(0, ok)
        assertEquals(1, cancel)
        assertNull(activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG))
    }
}
