package com.navercorp.vtech.livesdk.core

/**
 * The state used when no output path state is active.
 */
object DefaultNamedOption : NamedOption<NamedValue>("Default")
