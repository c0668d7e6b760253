/*
 * Callback for a save attempt, which BitmapFileSaver calls with the saved file's URI, or with null
 * when nothing was saved.
 */
package com.navercorp.android.vgx.lib;

import android.net.Uri;

public interface SaveCallback {
	void onSaved(Uri savedUri);
}
