/*
 * Abstract named base for sources; it adds nothing to NamedValue.
 */
package com.navercorp.vtech.livesdk.core

internal abstract class SourceBase(name: String) : NamedValue(name) {
}
