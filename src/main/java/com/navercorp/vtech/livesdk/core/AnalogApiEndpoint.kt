/*
 * Holds the pair of report endpoint URLs, one for device data and one for quality data, and picks
 * the pair by server environment. The factory maps each ServerEnvironment value to its own fixed
 * pair.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.stats.OkHttp3AnalogPrinter

data class AnalogApiEndpoint(
    val device: String,
    val quality: String
) {
    companion object EndpointFactory {
        /**
         * The when is used as an expression with no else, so adding a ServerEnvironment value
         * stops compilation here until it gets a branch.
         */
        fun forEnvironment(environment: OkHttp3AnalogPrinter.ServerEnvironment): AnalogApiEndpoint {
            return when (environment) {
                OkHttp3AnalogPrinter.ServerEnvironment.DEV -> AnalogApiEndpoint(
                    device = "https://dev-analytics.example/analogG/analog/broadcast/device",
                    quality = "https://dev-analytics.example/analogG/analog/broadcast/quality"
                )
                OkHttp3AnalogPrinter.ServerEnvironment.REAL -> AnalogApiEndpoint(
                    device = "https://analytics.example/analogG/analog/broadcast/device",
                    quality = "https://analytics.example/analogG/analog/broadcast/quality"
                )
            }
        }
    }
}
