/*
 * Declares a contract for any type that exposes a read-only name string.
 */
package com.navercorp.android.selective.live.model.addproduct

interface NameProvider {
    val name: String
}
