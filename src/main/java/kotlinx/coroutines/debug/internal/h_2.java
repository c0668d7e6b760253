package kotlinx.coroutines.debug.internal;

import kotlin.jvm.JvmField;

import oc.l_2;

/**
 * Holds a single nullable value.
 */
final class h_2 {
    @JvmField
    @l_2
    public final Object a;

    /**
     * Immutable holder; null is accepted and stored as given.
     */
    public h_2(@l_2 Object value) {
        this.a = value;
    }
}
