package com.navercorp.vtech.vodsdk.editor.models

import android.net.Uri
import com.navercorp.vtech.vodsdk.editor.models.clips.ImageMediaClipModel
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel
import com.navercorp.vtech.vodsdk.editor.models.clips.VideoMediaClipModel
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropBlurBGFilterModel
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.OvershootInterpolatorModel
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionDissolveModel
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The storyboard model a preview is built from: its JSON form reads back as the same clip,
 * transition, interpolator and crop kinds with equal model properties; the media timeline lays
 * clips one after another, overlapping by a dissolve; a unique timeline kind is added once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoryboardModelTest {
    private fun storyboard(): Pair<StoryboardModel, MediaTimelineModel> {
        val video = VideoMediaClipModel(Uri.parse("file:///clips/a.mp4"), 500, 2000)
        video.setPlayRatio(2f)
        video.setClipTransitionModel(ClipTransitionDissolveModel(400).apply {
            setInterpolatorModel(OvershootInterpolatorModel(1.5f))
        })
        video.clipFilterModel.setCropFilterModel(CropBlurBGFilterModel().apply { setBlurRadius(12) })
        val image = ImageMediaClipModel(Uri.parse("file:///clips/b.png"), 1000)
        val timeline = MediaTimelineModel()
        timeline.addTimelineClip(video)
        timeline.addTimelineClip(image)
        val storyboard = StoryboardModel.Builder().build()
        storyboard.addTimeline(timeline)
        return storyboard to timeline
    }

    @Test
    fun jsonReadsBackAsTheSameKindsAndProperties() {
        val (storyboard, _) = storyboard()
        val read = StoryboardModel.deserializeStoryboard(storyboard.serializeStoryboard())

        val timeline = read.getTimelineSingleOrDefault<MediaTimelineModel>(MediaTimelineModel::class.java)
        val video = timeline.getSortedTimelineClip(0) as VideoMediaClipModel
        assertTrue(timeline.getSortedTimelineClip(1) is ImageMediaClipModel)
        assertTrue(video.clipTransitionModel is ClipTransitionDissolveModel)
        assertTrue(video.clipTransitionModel.interpolatorModel is OvershootInterpolatorModel)
        assertEquals(1.5f, video.clipTransitionModel.interpolatorModel.args[0].floatValue)
        assertEquals(12, (video.clipFilterModel.cropFilterModel as CropBlurBGFilterModel).blurRadius)
        assertEquals(storyboard.immutableUUID, read.immutableUUID)
        val original = storyboard.getTimelineSingleOrDefault<MediaTimelineModel>(MediaTimelineModel::class.java)
        assertTrue(original.equalsModelProperties(timeline))

        // A changed volume is a difference, unless the comparison ignores it (as the previewer
        // does for its clips).
        video.setVolume(30)
        assertFalse(original.equalsModelProperties(timeline, null, true))
        assertTrue(original.equalsModelProperties(timeline, listOf("mVolume"), true))
    }

    @Test
    fun mediaClipsFollowEachOtherOverlappingByTheirTransition() {
        val (_, timeline) = storyboard()
        val video = timeline.getSortedTimelineClip(0)
        val image = timeline.getSortedTimelineClip(1)
        // 2000 ms of video at twice the speed plays for 1000 ms; the dissolve overlaps 400 ms.
        assertEquals(listOf(0L, 1000L), listOf(video.scaledStartTime, video.scaledEndTime))
        assertEquals(listOf(600L, 1600L), listOf(image.scaledStartTime, image.scaledEndTime))
        assertEquals(1600L, timeline.scaledDuration)
        assertEquals(2600L, timeline.duration)
        // Inside the dissolve the later clip is the one at the position.
        assertEquals(image, timeline.getTimelineClipByScaledSampleTime(800))
        assertEquals(video, timeline.getTimelineClipByScaledSampleTime(599))
    }

    @Test
    fun aUniqueTimelineKindIsAddedOnce() {
        val (storyboard, _) = storyboard()
        try {
            storyboard.addTimeline(MediaTimelineModel())
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals(1, storyboard.timelineSize)
        }
    }
}
