package com.navercorp.vtech.filtergraph.components.effectlayer;

/**
 * The effects of an effect layer and the index each sits at in its layer: flip/rotate, colour
 * adjustment, colour filter and crop are inserted in that order into a clip layer; the transition
 * is the only filter of the transition layer.
 */
public enum EffectType {
    FLIP_AND_ROTATE(0),
    ADJUST(1),
    COLOR(2),
    CROP(3),
    TRANSITION(0);

    private final int index;

    EffectType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
