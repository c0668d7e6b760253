package com.naver.exoplayer.upstream

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener

/**
 * Hands the transfers of data sources to listeners.
 */
object CastProvider {

    /**
     * A [DataSource.Factory] whose data sources report their transfers to [listener].
     */
    class CastEventListener(
        private val upstreamFactory: DataSource.Factory,
        private val listener: TransferListener
    ) : DataSource.Factory {

        override fun createDataSource(): DataSource =
            upstreamFactory.createDataSource().apply { addTransferListener(listener) }
    }
}
