package math2

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.navercorp.android.selective.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NaNSafeMinMaxTest {
    @Test
    fun resourcesReachTheAppThroughR() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Selective", app.getString(R.string.app_name))
    }

    @Test
    fun nanIsSkippedUnlessAllAreNaN() {
        assertEquals(3.0, NaNSafeMinMax.maxDouble(Double.NaN, 3.0), 0.0)
        assertEquals(5.0, NaNSafeMinMax.maxDoubleArray(Double.NaN, 5.0, 1.0), 0.0)
        assertEquals(Float.NaN, NaNSafeMinMax.maxFloat3(Float.NaN, Float.NaN, Float.NaN))
    }
}
