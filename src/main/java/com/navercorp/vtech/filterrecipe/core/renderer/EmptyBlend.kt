/*
 * Stateless Blend singleton with no factors, shared as one instance.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

object EmptyBlend : Blend()
