/*
 * Builds a sticker in a temporary folder (a JSON file beside a frames directory), parses it with
 * AnimationInfoParser and checks the metadata, the asset file listing, a rotation track run
 * through DoubleKeyFrameAnimator, and the tracks filled in by default. PrismFileManager has to be
 * initialized before any parse, so setUp does it first.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.navercorp.vtech.filemanager.PrismFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * A sticker animation file of the storyboard is read into key-frame animations: the parsed tracks
 * drive the animators, and the tracks the file leaves out get their defaults.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnimationInfoParserTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        // The file manager is process-wide, so it is initialized only when an earlier test has not
        // already done so.
        if (!PrismFileManager.isInitialized) {
            PrismFileManager.initialize(RuntimeEnvironment.getApplication())
        }
    }

    /**
     * Frames are written out of name order, alongside a non-image file, so that the filtering and
     * sorting of the asset listing show up; only the names matter, so each file holds one byte.
     */
    private fun writeSticker(json: String): Uri {
        // TemporaryFolder.newFolder fails on an existing name, so writeSticker can run only once
        // per test.
        val dir = folder.newFolder("sticker")
        val frames = File(dir, "frames").apply { mkdirs() }
        listOf("f02.png", "f00.png", "f01.png", "notes.txt").forEach { File(frames, it).writeBytes(byteArrayOf(1)) }
        return Uri.fromFile(File(dir, "heart.json").apply { writeText(json) })
    }

    @Test
    fun parsedRotationDrivesTheAnimatorAndMissingTracksGetDefaults() {
        val uri = writeSticker(
            """
            {"name":"Hearts","author":"me","stickerId":"s1","modifiedDate":1.5,
             "animations":[{"name":"heart","zOrder":2,"blendMode":"screen",
               "assets":[{"resourceDirectory":"frames","aspectRatio":[9,16]}],
               "rotations":[{"loopEnabled":true,"loopOptions":{"type":"autoReverse","count":2},
                 "aspectRatio":[9,16],
                 "keyframes":[{"time":0.0,"rotation":0,"interpolator":"linear"},
                              {"time":1.0,"rotation":180,"interpolator":"linear"}]}]}]}
            """.trimIndent()
        )

        val info = AnimationInfoParser.parse(uri)

        assertEquals("Hearts", info.name)
        assertEquals("s1", info.stickerId)
        val item = info.animations.single()
        assertEquals(StickerAnimationInfo.BlendMode.SCREEN, item.blendMode)
        // The integer zOrder in the JSON is read as a float.
        assertEquals(2f, item.zOrder)
        // Only image files count, sorted by name.
        assertEquals(listOf("f00.png", "f01.png", "f02.png"), item.assets.single().resourceFileUris.map { it.lastPathSegment })

        val rotation = item.rotations.single()
        // The pair [9,16] becomes width over height, 0.5625.
        assertEquals(9.0 / 16, rotation.aspectRatio, 1e-9)
        val animator = DoubleKeyFrameAnimator(rotation)
        // File times are in seconds and animator times in microseconds: 500_000 us is halfway
        // between 0 and 180 degrees, so the linear value is 90.
        assertEquals(90.0, animator.getValue(500_000, -1.0), 1e-6)
        // Second pass plays backwards.
        assertEquals(135.0, animator.getValue(1_250_000, -1.0), 1e-6)

        // No sequence in the file: one looping pass over the three frames at 24 fps.
        val sequence = item.sequences.single()
        assertTrue(sequence.loopEnabled)
        // Three frames at 24 fps last 3/24 s = 125_000 us, where the closing key frame has index
        // 3, one past the last frame.
        assertEquals(listOf(0L to 0, 125_000L to 3), sequence.keyframes.map { it.timeUs to it.index })
        // No position track: a single key frame at the origin.
        assertEquals(0L, item.positions.single().keyframes.single().timeUs)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aFileWithoutJsonSuffixIsRefused() {
        val dir = folder.newFolder("plain")
        // The content is JSON, so the .txt name is the only thing that separates this file from
        // one that is accepted.
        AnimationInfoParser.parse(Uri.fromFile(File(dir, "heart.txt").apply { writeText("{}") }))
    }
}
