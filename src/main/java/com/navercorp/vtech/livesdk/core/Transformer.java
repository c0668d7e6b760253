/*
 * Declares a single-method contract that maps one untyped object to another.
 */
package com.navercorp.vtech.livesdk.core;

public interface Transformer {

    Object transform(Object object);
}
