/*
 * Base for options identified by a name, which toString returns.
 */
package com.navercorp.vtech.livesdk.core

abstract class NamedOption<E: NamedValue>(val name: String){
    override fun toString(): String {
        return "$name"
    }
}
