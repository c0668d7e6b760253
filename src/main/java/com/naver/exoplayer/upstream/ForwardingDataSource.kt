package com.naver.exoplayer.upstream

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * A [DataSource] that passes every call to [source]. Subclasses override what they handle themselves.
 */
open class ForwardingDataSource(protected val source: DataSource) : DataSource {

    override fun addTransferListener(transferListener: TransferListener) {
        source.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long = source.open(dataSpec)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = source.read(buffer, offset, length)

    override fun getUri(): Uri? = source.uri

    override fun getResponseHeaders(): Map<String, List<String>> = source.responseHeaders

    override fun close() {
        source.close()
    }

    /**
     * Creates one data source of each of [factories] (in their order) and hands them to [createDataSource].
     */
    abstract class Factory(private val factories: List<DataSource.Factory>) : DataSource.Factory {

        abstract fun createDataSource(sources: List<DataSource>): DataSource

        override fun createDataSource(): DataSource = createDataSource(factories.map { it.createDataSource() })
    }
}
