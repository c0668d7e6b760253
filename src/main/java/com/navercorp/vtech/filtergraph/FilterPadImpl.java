package com.navercorp.vtech.filtergraph;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FilterPadImpl implements FilterPad {
    private final Set<FilterCapabilities> capabilities;

    public Set<FilterCapabilities> getCapabilities() {
        return capabilities;
    }

    public FilterPadImpl(FilterCapabilities cap, FilterCapabilities... rest) {
        // Kept in insertion order; only capabilities that are equal count as duplicates, and the
        // first added is kept. A null cap is stored as an element.
        Set<FilterCapabilities> capabilities = new LinkedHashSet<>();
        capabilities.add(cap);
        // A null or empty rest yields a pad with a single capability.
        if (rest != null && rest.length > 0) {
            capabilities.addAll(Arrays.asList(rest));
        }
        this.capabilities = Collections.unmodifiableSet(capabilities);
    }

    public void pushFormat(final Filter2 filterContext, final MediaFormat2 format) {
        // The pad must already be linked; otherwise getOutLink throws IllegalArgumentException.
        FilterUtils.getOutLink(filterContext, this).setFormat(format);
    }

    public boolean supports(final Filter2 filterContext, final MediaFormat2 format) {
        FilterLink link = FilterUtils.getOutLink(filterContext, this);
        return link.supports(format);
    }
}
