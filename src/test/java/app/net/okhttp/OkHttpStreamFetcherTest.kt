/*
 * Tests OkHttpStreamFetcher against StandInServer, which is started with its routes before each
 * test and stopped after. A stored image comes back byte for byte with the GlideUrl's headers
 * sent. A missing image fails with an HttpException carrying its status. load turns Glide's
 * callback into a future, so each test blocks with a timeout.
 */
package app.net.okhttp

import android.app.Application
import com.bumptech.glide.Priority
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LeavesRoutes
import stubs.server.StandInServer
import java.io.InputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OkHttpStreamFetcherTest {
    private lateinit var base: String

    @Before
    fun start() {
        base = StandInServer.start()
        LeavesRoutes.install()
    }

    @After
    fun stop() = StandInServer.stop()

    /**
     * The future completes with the bytes on success or with the exception on failure. A wrong
     * outcome shows up as a ClassCastException at the cast, and no outcome as a TimeoutException
     * after 10 seconds.
     */
    private fun load(url: GlideUrl): CompletableFuture<Any> {
        val result = CompletableFuture<Any>()
        OkHttpStreamFetcher(OkHttpClient(), url).loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
            override fun onDataReady(data: InputStream?) {
                // The stream is read to the end inside the callback, before the fetcher can close
                // it.
                result.complete(data!!.readBytes())
            }

            override fun onLoadFailed(e: Exception) {
                result.complete(e)
            }
        })
        return result
    }

    @Test
    fun loadsTheStoredImageWithTheUrlsHeaders() {
        val image = byteArrayOf(1, 2, 3, 4)
        // The key joins "image:" with the request path; this test relies on that form to have the
        // image served.
        StandInServer.store["image:/images/a.png"] = image
        val url = GlideUrl("$base/images/a.png", LazyHeaders.Builder().addHeader("X-Seller", "7").build())

        assertArrayEquals(image, load(url).get(10, TimeUnit.SECONDS) as ByteArray)
        // The last request received shows whether the LazyHeaders header actually went out.
        assertEquals("7", StandInServer.received.last().header("X-Seller"))
    }

    @Test
    fun aMissingImageFailsWithItsStatus() {
        // Nothing is stored for this path, so the fetch is expected to fail with status 404.
        val failure = load(GlideUrl("$base/images/none.png")).get(10, TimeUnit.SECONDS) as HttpException
        assertEquals(404, failure.statusCode)
    }
}
