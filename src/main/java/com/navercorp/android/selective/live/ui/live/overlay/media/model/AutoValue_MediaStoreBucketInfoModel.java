/*
 * Immutable value holding a bucket's display name and id, both required to be non-null when built.
 * Equality, hashing and the text form are all derived from exactly these two values.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.model;

final class AutoValue_MediaStoreBucketInfoModel extends MediaStoreBucketInfoModel {

    private final String displayName;
    private final String id;

    AutoValue_MediaStoreBucketInfoModel(
            String displayName,
            String id) {
        // Each null check comes before its assignment, so a null argument throws before any field
        // is set.
        if (displayName == null) {
            throw new NullPointerException("Null displayName");
        }
        this.displayName = displayName;
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MediaStoreBucketInfoModel) {
            MediaStoreBucketInfoModel that = (MediaStoreBucketInfoModel) o;
            // Matches any MediaStoreBucketInfoModel through its getters, not only this class, so
            // two instances with equal name and id are equal whatever their concrete type.
            return (this.displayName.equals(that.getDisplayName()))
                    && (this.id.equals(that.getId()));
        }
        return false;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in turn multiplies by 1000003 and XORs in that field's
        // hash. Field order therefore changes the result, and int overflow simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= this.displayName.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MediaStoreBucketInfoModel{"
                + "displayName=" + displayName + ", "
                + "id=" + id
                + "}";
    }

}
