package com.navercorp.vtech.livesdk.core

/**
 * An event of the capture manager's state machine that selects a filter option.
 */
abstract class FilterOption(name: String) : NamedValue(name)
