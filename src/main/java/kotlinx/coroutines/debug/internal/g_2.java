/*
 * Records the referent's hash code when the reference is built, so the value stays readable after
 * the collector clears the referent.
 */
package kotlinx.coroutines.debug.internal;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

/**
 * Weak reference that keeps the referent's hash code.
 */
public final class g_2<T> extends WeakReference<T> {
    @JvmField
    public final int a;

    public g_2(T reference, @Nullable ReferenceQueue<T> referenceQueue) {
        super(reference, referenceQueue);
        // A null referent stores 0.
        this.a = reference != null ? reference.hashCode() : 0;
    }
}
