package app.collections.immutable;

import androidx.compose.runtime.external.kotlinx.collections.immutable.e_2;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Collection;
import java.util.Set;

import annotations.NonNull;

@StabilityInferred(
   parameters = 2
)
public final class ImmutableSetWrapper<E> extends AbstractSetWrapper<E> implements e_2<E> {
   public static final int stabilityVersion = 0;

   public ImmutableSetWrapper(@NonNull Set<? extends E> set) {
      // The raw cast widens Set<? extends E> to Collection for the superclass constructor.
      super((Collection)set);
   }
}
