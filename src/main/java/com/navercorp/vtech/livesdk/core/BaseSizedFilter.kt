package com.navercorp.vtech.livesdk.core

/**
 * Its subclasses (events written in Java) stay in this package and module.
 */
abstract class BaseSizedFilter(name: String) : FilterOption(name)
