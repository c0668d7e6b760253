package com.naver.exoplayer.upstream

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * A [DataSource] wrapping [upstream]: every call goes to it unless a subclass serves it itself.
 */
open class BaseDataSource(protected val upstream: DataSource) : DataSource {

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long = upstream.open(dataSpec)

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int = upstream.read(buffer, offset, readLength)

    override fun getUri(): Uri? = upstream.uri

    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

    override fun close() {
        upstream.close()
    }

    /**
     * Wraps each data source of [upstreamFactory] with [wrap].
     */
    abstract class Factory(private val upstreamFactory: DataSource.Factory) : DataSource.Factory {

        abstract fun wrap(upstream: DataSource?): DataSource

        override fun createDataSource(): DataSource = wrap(upstreamFactory.createDataSource())
    }
}
