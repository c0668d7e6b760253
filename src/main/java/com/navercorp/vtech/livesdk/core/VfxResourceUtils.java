/*
 * Appends the resource's string form to header; a null resource appends "null".
 */
package com.navercorp.vtech.livesdk.core;

import com.navercorp.vtech.broadcast.filter.VfxResource;

public final class VfxResourceUtils {
    public static String appendResource(String header, VfxResource resource) {
        return header + resource;
    }
}
