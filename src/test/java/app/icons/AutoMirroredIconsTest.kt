package app.icons

import android.app.Application
import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.VectorPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoMirroredIconsTest {
    @Test
    fun sendIconIsBuiltOnceAsAMirroredPath() {
        val icon = Icons.AutoMirrored.Outlined.SendIcon
        assertSame(icon, Icons.AutoMirrored.Outlined.SendIcon)
        assertTrue(icon.autoMirror)
        val nodes = (icon.root[0] as VectorPath).pathData
        assertEquals(PathNode.MoveTo(4.01f, 6.03f), nodes[0])
        assertEquals(PathNode.RelativeLineTo(7.51f, 3.22f), nodes[1])
        assertEquals(PathNode.RelativeMoveTo(7.5f, 8.72f), nodes[4])
        assertEquals(PathNode.LineTo(4.0f, 17.97f), nodes[5])
        assertEquals(PathNode.RelativeVerticalTo(-2.22f), nodes[6])
        assertEquals(PathNode.Close, nodes.last())
    }

    @Test
    fun listIconStartsEachBarWithAMove() {
        val nodes = (Icons.AutoMirrored.Outlined.ListIcon.root[0] as VectorPath).pathData
        assertEquals(PathNode.MoveTo(3.0f, 13.0f), nodes[0])
        assertEquals(PathNode.RelativeHorizontalTo(2.0f), nodes[1])
        assertEquals(PathNode.MoveTo(3.0f, 17.0f), nodes[6])
    }
}
