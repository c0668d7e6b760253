/*
 * Separate FileProvider subclass so the live module can declare its own provider.
 */
package com.navercorp.android.selective.live

import androidx.core.content.FileProvider

class LiveFileProvider : FileProvider()
