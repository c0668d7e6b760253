/*
 * Checks ResourceIdMapper.map under Robolectric. An id from the app's R becomes an
 * android.resource URI made of the package name and the numeric id. An id with no resource behind
 * it maps to null.
 */
package app.mapper2

import android.app.Application
import android.net.Uri
import coil.request.Options
import com.navercorp.android.selective.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdMapperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun knownIdsBecomeResourceUris() {
        val uri = ResourceIdMapper().map(R.layout.title, Options(context))
        // The expected URI embeds the decimal id, not the resource's name, after the package name.
        assertEquals(Uri.parse("android.resource://${context.packageName}/${R.layout.title}"), uri)
    }

    @Test
    fun unknownIdsMapToNull() {
        assertNull(ResourceIdMapper().map(0x7f3fffff, Options(context)))
    }
}
