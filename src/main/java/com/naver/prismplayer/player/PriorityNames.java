package com.naver.prismplayer.player;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.annotation.NonNull;

public final class PriorityNames {
    /**
     * Starts empty; describePriority looks names up in this same map.
     */
    @NonNull
    private static final Map< Integer, String > priorityNames = new LinkedHashMap<>();

    @NonNull
    public static final Map< Integer, String >  getPriorityNames() {
        return priorityNames;
    }

}
