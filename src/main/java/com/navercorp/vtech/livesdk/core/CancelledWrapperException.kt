/*
 * Internal LiveException subtype that only wraps an existing cause and adds no message of its own.
 */
package com.navercorp.vtech.livesdk.core

internal class CancelledWrapperException(cause: Throwable) : LiveException(cause)
