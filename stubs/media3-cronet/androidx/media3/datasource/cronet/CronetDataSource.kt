// Stands in for androidx.media3:media3-datasource-cronet (CronetDataSource), which is not served at any version
// here. It has only the members player/upstream/DataSourceFactories calls: the Factory over a CronetEngine with its
// timeouts, user agent and transfer listener. Its data sources are plain HTTP data sources with those settings,
// since a Cronet network stack (a native library) can't be had here.
package androidx.media3.datasource.cronet

import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import org.chromium.net.CronetEngine
import java.util.concurrent.Executor

class CronetDataSource private constructor() {

    class Factory(
        private val cronetEngine: CronetEngine,
        private val executor: Executor
    ) : HttpDataSource.Factory {
        private val requestProperties = HashMap<String, String>()
        private var connectTimeoutMs = 8_000
        private var readTimeoutMs = 8_000
        private var resetTimeoutOnRedirects = false
        private var userAgent: String? = null
        private var transferListener: TransferListener? = null

        fun setConnectionTimeoutMs(connectTimeoutMs: Int): Factory = apply { this.connectTimeoutMs = connectTimeoutMs }

        fun setReadTimeoutMs(readTimeoutMs: Int): Factory = apply { this.readTimeoutMs = readTimeoutMs }

        fun setResetTimeoutOnRedirects(resetTimeoutOnRedirects: Boolean): Factory =
            apply { this.resetTimeoutOnRedirects = resetTimeoutOnRedirects }

        fun setUserAgent(userAgent: String?): Factory = apply { this.userAgent = userAgent }

        fun setTransferListener(transferListener: TransferListener?): Factory = apply { this.transferListener = transferListener }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): Factory = apply {
            requestProperties.clear()
            requestProperties.putAll(defaultRequestProperties)
        }

        override fun createDataSource(): HttpDataSource =
            DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(connectTimeoutMs)
                .setReadTimeoutMs(readTimeoutMs)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(requestProperties)
                .setTransferListener(transferListener)
                .createDataSource()
    }
}
