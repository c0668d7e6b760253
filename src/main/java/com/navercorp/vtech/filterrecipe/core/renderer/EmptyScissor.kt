/*
 * Stateless Scissor singleton carrying no data, shared as one instance.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

object EmptyScissor : Scissor()
