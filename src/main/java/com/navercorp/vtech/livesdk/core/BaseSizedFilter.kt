package com.navercorp.vtech.livesdk.core

/**
 * Being sealed, its direct subclasses must stay in this package and module.
 */
sealed class BaseSizedFilter(name: String) : FilterOption(name)
