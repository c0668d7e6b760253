package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import android.view.animation.LinearInterpolator
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip
import com.navercorp.vtech.filtergraph.components.multiclip.Transition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The clip timeline a preview plays: clips follow each other at their speed, a transition makes a
 * clip overlap the next one, and each period sees the transitions at its start and end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineTest {
    private fun clip(uuid: String, durationUs: Long, speed: Float = 1f, transition: Transition? = null): MovieClip =
        MovieClip.MovieClipBuilder(uuid, Uri.parse("file:///clips/$uuid.mp4"), "hash-$uuid")
            .setSpeedRate(speed)
            .setDurationUs(durationUs)
            .setTransition(transition)
            .build()

    @Test
    fun periodsOverlapByTheTransitionAndFollowTheSpeed() {
        val dissolve = DissolveTransition(1_000_000, LinearInterpolator())
        val timeline = Timeline.create(
            arrayOf(clip("a", 5_000_000, transition = dissolve), clip("b", 5_000_000, speed = 2f), clip("c", 4_000_000))
        )

        assertEquals(listOf(0L, 4_000_000L, 6_500_000L), timeline.periods.map { it.startTimeUs })
        assertEquals(10_500_000L, timeline.durationUs)
        // Inside the overlap the earlier period wins.
        assertEquals("a", timeline.getPeriodAt(4_500_000).clip.uuid)
        assertEquals("b", timeline.getPeriodAt(5_000_000).clip.uuid)

        val start = timeline.periods[1].startTransition!!
        assertEquals(1, start.type)
        assertEquals(1_000_000L, start.durationUs)
        // The period sees the offset halfway: (offset + duration) / 2.
        assertEquals(1_000_000L, start.offsetUs)
        assertFalse(start.hasDirection())
        assertNull(timeline.periods[2].startTransition)
        assertTrue(timeline.periods[2].isLast)
    }

    @Test(expected = IllegalArgumentException::class)
    fun theLastClipCannotCarryATransition() {
        Timeline.create(arrayOf(clip("a", 1_000_000), clip("b", 1_000_000, transition = FadeTransition(500_000, LinearInterpolator()))))
    }
}
