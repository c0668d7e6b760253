/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.navercorp.vtech.vodsdk.previewer

class AnimationInfoException(message: String) : RuntimeException(message)
