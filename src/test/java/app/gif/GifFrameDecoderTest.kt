package app.gif

import android.app.Application
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GifFrameDecoderTest {

    /** A one-frame GIF (delay 100 ms) whose screen is [width] x 1, with a 1 x 1 image. */
    private fun gifOf(width: Int): ByteArray = byteArrayOf(
        0x47, 0x49, 0x46, 0x38, 0x39, 0x61, // GIF89a
        width.toByte(), 0x00, 0x01, 0x00, 0x80.toByte(), 0x00, 0x00, // screen, 2-colour global table
        0x00, 0x00, 0x00, 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),
        0x21, 0xF9.toByte(), 0x04, 0x00, 0x0A, 0x00, 0x00, 0x00, // graphic control: delay 10/100 s
        0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, // image 1 x 1
        0x02, 0x02, 0x44, 0x01, 0x00,
        0x3B
    )

    @Test
    fun aGifWithoutWidthIsRefusedAtRead() {
        // The same GIF with a width is read, so the refusal below comes from the size check.
        val sized = gifOf(width = 1)
        GifFrameDecoder().read(ByteArrayInputStream(sized), sized.size)

        val bytes = gifOf(width = 0)
        assertThrows(IllegalArgumentException::class.java) {
            GifFrameDecoder().read(ByteArrayInputStream(bytes), bytes.size)
        }
    }
}
