package com.navercorp.vtech.livesdk.core

/**
 * The capture states the manager is in at once (an input path and an output path), in the order
 * they were entered.
 */
class CaptureStateMachine {
    val handlers: MutableSet<NamedOption<out NamedValue>> = linkedSetOf()
}
