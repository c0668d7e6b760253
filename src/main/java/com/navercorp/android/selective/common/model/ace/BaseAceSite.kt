/*
 * Declares only a site string for implementers to expose.
 */
package com.navercorp.android.selective.common.model.ace

interface BaseAceSite {
    val aceSite: String
}
