/*
 * Lists the children of a Uri through PrismFileManager, keeps those the optional filter accepts
 * and returns them sorted; if listing throws, the caller gets an empty list instead of an
 * exception.
 */
package com.navercorp.vtech.vodsdk.util.storage;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FileUtils {
    @FunctionalInterface
    public interface FilenameFilter {
        boolean accept(@NonNull Uri uri);
    }

    /**
     * Returns a new list that the caller may change, while the failure path returns the immutable
     * Collections.emptyList(). A null filter keeps every child.
     */
    public static List<Uri> listFiles(@NonNull Uri uri, @Nullable FilenameFilter filter) {
        final List<Uri> ret;
        try {
            ret = PrismFileManager.listChildren(uri);
        } catch (Exception e) {
            Objects.toString(uri);
            PrismFileManager.isAsset(uri);
            return Collections.emptyList();
        }
        List<Uri> retFiltered = new ArrayList<>();
        for (Uri i : ret) {
            if (filter == null || filter.accept(i)) {
                retFiltered.add(i);
            }
        }
        // Uri is Comparable and compares its string forms, so the order here is by the full Uri
        // text.
        Collections.sort(retFiltered);
        return retFiltered;
    }
}
