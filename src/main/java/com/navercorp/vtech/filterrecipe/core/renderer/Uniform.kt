package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * A value for one uniform of a program, applied by glUniform* when a draw runs.
 */
interface Uniform
