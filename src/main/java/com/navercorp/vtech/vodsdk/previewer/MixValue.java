/*
 * Immutable pair of a mix rate as given (0–100) and its shader value.
 */
package com.navercorp.vtech.vodsdk.previewer;

public class MixValue {

    public final float original;
    public final float uniform;

    public MixValue(final float original, final float uniform) {
        this.original = original;
        this.uniform = uniform;
    }

}
