package com.naver.prismplayer.player;

import androidx.annotation.NonNull;

public final class PriorityFormatter {
    // 2147482647 is Integer.MAX_VALUE - 1000; values above it are shown as offsets from MIN_PRIORITY.
    @NonNull
    public static final String describePriority(int priority) {
        String name = PriorityNames.getPriorityNames().get(priority);
        // Fixed labels are checked before map names, so Integer.MAX_VALUE gives EMPTY rather than
        // MIN_PRIORITY[1000]. For example, 2147482650 gives MIN_PRIORITY[3].
        return priority == Integer.MIN_VALUE ? "MAX_PRIORITY" :
                priority == 2147482647 ? "MIN_PRIORITY" :
                priority == 0x7FFFFFFF ? "EMPTY" :
                priority > 2147482647 ?
                        "MIN_PRIORITY" + "[" + (priority - 2147482647) + "]" :
                        name == null ? String.valueOf(priority) : name;
    }
}
