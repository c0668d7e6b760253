/*
 * Presents a given Set as an ImmutableSet by passing it, cast to a raw Collection, to the
 * AbstractSetWrapper constructor, and adds no methods of its own.
 */
package app.collections.immutable;

import androidx.compose.runtime.external.kotlinx.collections.immutable.ImmutableSet;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Collection;
import java.util.Set;

import androidx.annotation.NonNull;

@StabilityInferred(
   parameters = 2
)
public final class ImmutableSetWrapper<E> extends AbstractSetWrapper<E> implements ImmutableSet<E> {
   public static final int stabilityVersion = 0;

   public ImmutableSetWrapper(@NonNull Set<? extends E> set) {
      super((Collection)set);
   }
}
