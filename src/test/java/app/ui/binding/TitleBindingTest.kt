/*
 * Checks that TitleBinding.inflate with a null parent gives a root view that has no parent.
 */
package app.ui.binding

import android.app.Application
import android.view.LayoutInflater
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TitleBindingTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun inflatesWithoutAParent() {
        val binding = TitleBinding.inflate(LayoutInflater.from(context), null)
        // A root with no parent shows the binding did not attach the view anywhere.
        assertNull(binding.root.parent)
    }
}
