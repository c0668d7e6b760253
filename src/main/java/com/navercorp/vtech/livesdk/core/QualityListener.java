/*
 * Interface with no methods; Tracking holds an optional instance of it.
 */
package com.navercorp.vtech.livesdk.core;

public interface QualityListener {
}
