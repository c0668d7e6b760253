package com.navercorp.vtech.livesdk.core;

import com.navercorp.vtech.broadcast.stats.model.LiveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The live logs gathered since the quality statistics were last published.
 */
public final class LiveLogBuffer {
    public final List<LiveLog> logs = new ArrayList<>();
}
