package com.navercorp.vtech.filtergraph;

import java.util.Set;

/**
 * A filter's input or output pad: the capabilities it accepts.
 */
public interface FilterPad {
    Set<FilterCapabilities> getCapabilities();
}
