/*
 * Supplies a value on demand and may fail with PreviewerRuntimeException when it cannot.
 */
package com.navercorp.vtech.filtergraph.ext.effect;

import com.navercorp.vtech.vodsdk.previewer.PreviewerRuntimeException;

@FunctionalInterface
public interface LazyEvaluation<V> {
    V evaluate() throws PreviewerRuntimeException;
}
