package com.naver.prismplayer.utils

/**
 * The observable value the player code names ObservableValue is [TagFormatter].
 */
typealias ObservableValue<T> = TagFormatter<T>
