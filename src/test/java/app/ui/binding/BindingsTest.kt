package app.ui.binding

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)

    @Test
    fun titleBindingInflatesIntoTheParentAndBindsItsText() {
        val parent = FrameLayout(context)
        val binding = TitleBinding.inflate(inflater, parent)
        assertSame(parent, binding.root.parent)
        binding.titleText.text = "Live"
        assertEquals("Live", binding.titleText.text.toString())
    }

    @Test
    fun overlayAndButtonBarBindEveryView() {
        val overlay = OverlayBinding.inflate(inflater)
        assertSame(overlay.controlsLayout, overlay.primaryButton.parent)
        assertSame(overlay.root, overlay.container.parent)

        val bar = ButtonBarBinding.inflate(inflater, null)
        assertSame(bar.rootLayout, bar.imageButton.parent)
    }
}
