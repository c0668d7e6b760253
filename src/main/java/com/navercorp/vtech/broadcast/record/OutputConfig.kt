/*
 * Pairs optional RTMP settings with optional file settings for an output. The Builder refuses to
 * build when neither one is given.
 */
package com.navercorp.vtech.broadcast.record

data class OutputConfig(
    val networkConfig: RTMPConfig?,
    val fileConfig: FileConfig?,
) {
    class Builder {
        private var networkConfig: RTMPConfig? = null
        private var fileConfig: FileConfig? = null

        fun networkConfig(networkConfig: RTMPConfig): Builder {
            this.networkConfig = networkConfig
            return this
        }

        fun fileConfig(fileConfig: FileConfig): Builder {
            this.fileConfig = fileConfig
            return this
        }

        fun build(): OutputConfig {
            // This throws IllegalStateException only when both are null. Setting both is allowed.
            check(networkConfig != null || fileConfig != null)
            return OutputConfig(networkConfig, fileConfig)
        }
    }
}
