package com.navercorp.vtech.ktlib

/**
 * Turns a function of a pair into a function of the pair's two values.
 */
fun <A, B, C> untuple(f: (Pair<A, B>) -> C): (A, B) -> C = { a, b -> f(Pair(a, b)) }
