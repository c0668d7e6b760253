package com.navercorp.vtech.filtergraph.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Small list helpers.
 */
public final class CollectionUtils {

    public interface Predicate<T> {
        boolean test(T t);
    }

    public interface Action<T> {
        void accept(T t);
    }

    private CollectionUtils() {}

    /** The elements that match, in their order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The first element that matches, or null. */
    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** Runs the action on each element, in order. */
    public static <T> void forEach(Iterable<T> items, Action<? super T> action) {
        for (T item : items) {
            action.accept(item);
        }
    }

    /** The last element; an empty list throws IndexOutOfBoundsException. */
    public static <T> T last(List<T> items) {
        return items.get(items.size() - 1);
    }
}
