package app.haptics

import android.app.Application
import android.view.HapticFeedbackConstants
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HapticFeedbackImplTest {
    @Test
    fun gestureTypesReachTheViewAsPlatformFeedback() {
        val view = View(RuntimeEnvironment.getApplication())
        val haptics = HapticFeedbackImpl(view)

        haptics.performHaptic(TextGestureType.TextHandleMove.value)
        assertEquals(HapticFeedbackConstants.TEXT_HANDLE_MOVE, shadowOf(view).lastHapticFeedbackPerformed())

        haptics.performHaptic(FeedbackTypes.INSTANCE.zeroValue)
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(view).lastHapticFeedbackPerformed())
    }

    @Test
    fun otherCodesAreIgnoredAndPrintInvalid() {
        val view = View(RuntimeEnvironment.getApplication())
        HapticFeedbackImpl(view).performHaptic(5)
        assertEquals(-1, shadowOf(view).lastHapticFeedbackPerformed())
        assertEquals("Invalid", TextGestureType(5).toString())
        assertEquals("LongPress", TextGestureType.LongPress.toString())
    }
}
