/*
 * Abstract NamedOption for BaseSizedFilter whose name gets a prefix, so "A" becomes "OutPath:A".
 */
package com.navercorp.vtech.livesdk.core

abstract class OutPathRecipe(name: String) : NamedOption<BaseSizedFilter>(name = "OutPath:$name")
