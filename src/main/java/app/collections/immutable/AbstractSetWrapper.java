package app.collections.immutable;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A read-only set view of the collection it is given: it reads through to it and refuses changes.
 */
public abstract class AbstractSetWrapper<E> extends AbstractSet<E> {

    private final Collection<E> elements;

    protected AbstractSetWrapper(Collection<E> elements) {
        this.elements = Collections.unmodifiableCollection(elements);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
