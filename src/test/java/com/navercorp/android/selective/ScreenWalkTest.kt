package com.navercorp.android.selective

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.composeRoots
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.nodes
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoginRoutes
import stubs.server.StandInServer
import java.time.Duration
import com.navercorp.android.selective.live.R as LiveR
import com.navercorp.nid.login.R as NidR

/**
 * The way in by touch on a phone of 360 by 740 dp, from the start's login screen: the login SDK's sign-in, home, the
 * clauses, the live screen's form and its product list. On each screen every shown control and text has a size and
 * lies on the screen (inside a scrolling list or a pager, a size), and each tap is a finger's touch through the window
 * that reaches its control.
 */
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest : LivePhoneAppTest() {
    override val seller: String? = null

    @Test
    fun aSellerSignsInAndOpensTheLiveFormAndItsProductsByTouch() {
        LoginRoutes.addAccount("seller31", "pw-1234")
        val home = AppTestHost.start()
        waitUntil { destination(home) == R.id.loginFragment }
        AppTestHost.settle()
        check(home.window.decorView, "walk-01-login")
        touchText(home, home.getString(R.string.naver_login))

        val started = AppTestHost.nextStartedForResult(home, NidModalViewActivity::class.java)
        val login = Robolectric.buildActivity(NidModalViewActivity::class.java, started.intent).setup()
        AppTestHost.settle()
        val sheet = login.get().window.decorView
        check(sheet, "walk-02-sign-in")
        touch(sheet.findViewById(NidR.id.g3))
        sheet.findViewById<TextView>(NidR.id.g3).text = "seller31"
        touch(sheet.findViewById(NidR.id.D5))
        sheet.findViewById<TextView>(NidR.id.D5).text = "pw-1234"
        touch(sheet.findViewById(NidR.id.nid_rounded_button_label))
        waitUntil { login.get().isFinishing }
        login.pause().stop().destroy()
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null)

        waitUntil { destination(home) == R.id.bridgeFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/bridge/contents-count") } }
        AppTestHost.settle()
        check(home.window.decorView, "walk-03-home")
        touchText(home, home.getString(R.string.main_start_live))

        waitUntil { phone.dialogWith(home, R.id.layout_all_agree) != null }
        val clauses = phone.dialogWith(home, R.id.layout_all_agree)!!.rootView
        check(clauses, "walk-04-clauses")
        touch(clauses.findViewById(R.id.layout_all_agree))
        touch(clauses.findViewById(R.id.tv_agree))

        phone.openLiveScreen(AppTestHost.nextStartedForResult(home, LiveActivity::class.java).intent)
        phone.idle(500)
        val live = phone.activity.window.decorView
        check(live, "walk-05-live")
        // A first live shows its coach mark over the form; a tap on it puts it away.
        touch(live.findViewById(LiveR.id.layout_live_coach_mark))
        touch(live.findViewById(LiveR.id.layout_title))
        val title = live.findViewById<EditText>(LiveR.id.et_title)
        assertTrue(title.isShown)
        check(live, "walk-06-live-title")
        touch(live.findViewById(LiveR.id.iv_product_list))
        phone.idle(500)
        check(live, "walk-07-live-products")
        touch(live.findViewById(LiveR.id.layout_add_product))
    }

    /** Saves the window's PNG, and fails on a shown control or text that is 0 px or lies off the screen. */
    private fun check(root: View, png: String) {
        AppTestHost.saveView(root, png)
        val screen = Rect(0, 0, root.width, root.height)
        val faults = mutableListOf<String>()
        fun walk(view: View, scrolled: Boolean) {
            if (view.visibility != View.VISIBLE) return
            // A bottom sheet put away lies below the screen until it is pulled up.
            val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            if (behavior is BottomSheetBehavior<*> && !Rect.intersects(screen, place(view))) return
            val control = view.isClickable || (view is TextView && view.text.isNotEmpty())
            // A layer that covers the whole screen (the camera's, cropped to its sides) is not off it.
            val off = !screen.contains(place(view)) && !place(view).contains(screen)
            if (control && (view.width == 0 || view.height == 0 || !scrolled && off)) {
                faults += "${name(view)} ${place(view)}"
            }
            val list = view is ScrollView || view is NestedScrollView || view is RecyclerView || view is ViewPager ||
                view is ViewPager2
            if (view is ViewGroup && view.width > 0 && view.height > 0) for (i in 0 until view.childCount) {
                walk(view.getChildAt(i), scrolled || list)
            }
        }
        walk(root, false)
        for (node in composeRoots(root).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }) {
            val shown = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()
            if (shown.isEmpty() && SemanticsActions.OnClick !in node.config) continue
            val scrolled = generateSequence(node.parent) { it.parent }.any {
                SemanticsProperties.HorizontalScrollAxisRange in it.config ||
                    SemanticsProperties.VerticalScrollAxisRange in it.config
            }
            val bounds = node.boundsInWindow
            val onScreen = bounds.width > 0 && bounds.height > 0 && bounds.left >= 0 && bounds.top >= 0 &&
                bounds.right <= screen.right && bounds.bottom <= screen.bottom
            val fault = if (scrolled) node.size.width == 0 || node.size.height == 0 else !onScreen
            if (fault) faults += "\"$shown\" $bounds"
        }
        assertEquals("$png: controls of no size or off the screen", emptyList<String>(), faults)
    }

    private fun place(view: View): Rect {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    private fun name(view: View): String =
        if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)

    /** The view a touch at the point goes to: the topmost shown clickable view there, as the window dispatches it. */
    private fun target(view: View, x: Int, y: Int): View? {
        if (view.visibility != View.VISIBLE || !place(view).contains(x, y)) return null
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) target(view.getChildAt(i), x, y)?.let { return it }
        }
        return view.takeIf { it.isClickable }
    }

    /** A finger's tap on the middle of the view, through its window; fails if another view takes it. */
    private fun touch(view: View) {
        val box = place(view)
        val root = view.rootView
        val taken = target(root, box.centerX(), box.centerY())
        assertEquals("the touch on ${name(view)} $box", name(view), taken?.let { name(it) })
        tap(root, box.exactCenterX(), box.exactCenterY())
    }

    private fun tap(root: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's tap on the middle of the Compose element that shows the text and takes clicks. */
    private fun touchText(activity: Activity, text: String) {
        AppTestHost.layOut(activity)
        val root = activity.window.decorView
        val node = composeRoots(root).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.first {
            SemanticsActions.OnClick in it.config &&
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> text in t.text }
        }
        tap(root, node.boundsInWindow.center.x, node.boundsInWindow.center.y)
    }
}
