/*
 * Builds the storage key for the prompter list by appending the current broadcaster id from
 * ConfigManager to a fixed prefix.
 */
package com.navercorp.android.selective.tools;

import com.navercorp.android.selective.tools.configuration.ConfigManager;

public final class PrompterListKeys {
    private PrompterListKeys() {
        // Prevent instantiation.
    }

    public final String getPrompterListKey() {
        return "prompter_list" + ConfigManager.INSTANCE.getBroadcasterId();
    }

    public static final PrompterListKeys INSTANCE = new PrompterListKeys();
}
