/*
 * Wraps one or more filter capabilities in a read-only set that acts as a filter pad, and
 * getCapabilities returns that same unmodifiable view each time.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.FilterCapabilities;
import com.navercorp.vtech.filtergraph.FilterPad;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public final class FilterCapabilitySet implements FilterPad {
    /**
     * Orders capabilities by hash code, so the tree set treats any two with equal hash codes as
     * one element and keeps only the first one added.
     */
    private static final Comparator<FilterCapabilities> hashOrder = new Comparator<FilterCapabilities>() {
        @Override
        public int compare(FilterCapabilities draw, FilterCapabilities another) {
            return Integer.compare(draw.hashCode(), another.hashCode());
        }
    };

    private final Set<FilterCapabilities> capabilities;

    public FilterCapabilitySet(FilterCapabilities capability, FilterCapabilities ...others) {
        Set<FilterCapabilities> set = new TreeSet<>(hashOrder);
        set.add(capability);
        // A null or empty varargs array leaves only the required first capability in the set.
        if(others != null && others.length > 0) {
            set.addAll(Arrays.asList(others));
        }
        capabilities = Collections.unmodifiableSet(set);
    }

    public Set<FilterCapabilities> getCapabilities() {
        return capabilities;
    }
}
