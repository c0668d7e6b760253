/*
 * Pairs each response format, XML or JSON, with its version string.
 */
package com.navercorp.nid.login.network.repository

enum class Type(val version: String) {
    XML(version = "2.6"),

    JSON(version = "2.7");
}
