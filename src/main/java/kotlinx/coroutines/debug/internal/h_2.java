/*
 * Immutable box whose final public field holds one object, which may be null.
 */
package kotlinx.coroutines.debug.internal;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a single nullable value.
 */
final class h_2 {
    @JvmField
    @Nullable
    public final Object a;

    public h_2(@Nullable Object value) {
        this.a = value;
    }
}
