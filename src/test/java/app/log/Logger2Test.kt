package app.log

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Logger2Test {
    private val written = mutableListOf<String>()

    private val logger = object : Logger2 {
        override fun debug(type: String, message: String, throwable: Throwable?) { written += "d $type $message $throwable" }
        override fun info(type: String, message: String, throwable: Throwable?) { written += "i $type $message $throwable" }
        override fun warn(type: String, message: String, throwable: Throwable?) { written += "w $type $message $throwable" }
        override fun error(type: String, message: String, throwable: Throwable?) { written += "e $type $message $throwable" }
        override fun verbose(type: String, message: String, throwable: Throwable?) { written += "v $type $message $throwable" }
    }

    @Test
    fun maskBitFourDropsTheThrowable() {
        val cause = IllegalStateException("x")
        Logger2.DefaultImpls.`error$default`(logger, "net", "failed", cause, 4, null)
        Logger2.DefaultImpls.`error$default`(logger, "net", "failed", cause, 0, null)
        assertEquals(listOf("e net failed null", "e net failed $cause"), written)
    }

    @Test(expected = UnsupportedOperationException::class)
    fun aHandlerIsRefused() {
        Logger2.DefaultImpls.`debug$default`(logger, "net", "m", null, 0, Any())
    }
}
