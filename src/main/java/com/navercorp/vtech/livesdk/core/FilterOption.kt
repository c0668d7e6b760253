package com.navercorp.vtech.livesdk.core

/**
 * The events of the capture manager's state machine, which select the filter options.
 */
typealias FilterOption = NamedValue
