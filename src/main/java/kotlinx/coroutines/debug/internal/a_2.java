/*
 * Exposes one static boolean through the singleton instance: a() reads it and b(value) overwrites
 * it.
 */
package kotlinx.coroutines.debug.internal;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a single global boolean flag.
 */
public final class a_2 {
    @NotNull
    public static final a_2 a = new a_2();
    /**
     * Starts out false.
     */
    private static boolean b;

    private a_2() {
    }

    public final boolean a() {
        return b;
    }

    public final void b(boolean value) {
        b = value;
    }
}
