/*
 * Reads a whole text resource from a URI through the file manager, line by line, into one string;
 * open or read failures and missing assets become RuntimeExceptions that carry the URI.
 */
package com.navercorp.android.vgx.lib;

import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UriTextReader {
	public static String readText(@NonNull Uri uri) {
		StringBuilder buffer = new StringBuilder();
		try (InputStream inputStream = PrismFileManager.openInputStream(uri)){
			// No charset is given, so the platform default charset decodes the bytes.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Every line, the last included, gets a '\n', so input "a\r\nb" yields "a\nb\n".
				buffer.append(line);
				buffer.append('\n');
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not open uri: " + uri, e);
		} catch (Resources.NotFoundException e) {
			throw new RuntimeException("Asset not found: " + uri, e);
		}

		return buffer.toString();
	}
}
