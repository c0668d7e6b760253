/*
 * Holds a place chosen in the editor with its position, optional id and display durations, and
 * passes it between Android components as a Parcelable. Identity rests on the place's name and
 * address only, equalsPoint also requires the same position, and the parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.navercorp.android.selective.live.model.editor

import android.os.Parcel
import android.os.Parcelable
import com.navercorp.android.selective.common.model.Point
import com.navercorp.android.selective.live.model.addproduct.DisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorDisplayDuration
import com.navercorp.android.selective.live.model.addproduct.EditorTag
import com.navercorp.android.selective.live.model.addproduct.PlaceSearchResult

data class PlaceTag @JvmOverloads constructor(
    var placeSearchResult: PlaceSearchResult = PlaceSearchResult(),
    var id: Long? = null,
    override var point: Point = Point(),
    override var displayDuration: DisplayDuration? = null,
    override var editorDisplayDuration: EditorDisplayDuration? = null
) : EditorTag(placeSearchResult), Parcelable {

    /**
     * Copies field references into a fresh default tag, so the clone shares the same
     * PlaceSearchResult, Point and duration objects with this one.
     */
    override fun clone(): PlaceTag {
        return PlaceTag().also {
            it.placeSearchResult = this.placeSearchResult
            it.id = this.id
            it.point = this.point
            it.displayDuration = this.displayDuration
            it.editorDisplayDuration = this.editorDisplayDuration
        }
    }

    // Tags refer to the same place when name and address match
    override fun equals(other: Any?): Boolean {
        // Id, point and durations are ignored, so two tags for one place at different positions
        // compare equal; equalsPoint adds the position check.
        if (other !is PlaceTag) return false
        return this.placeSearchResult.name == other.placeSearchResult.name
                && this.placeSearchResult.address == other.placeSearchResult.address
    }

    override fun equalsPoint(other: Any?): Boolean {
        if (other !is PlaceTag) return false
        return this == other && this.point == other.point
    }

    override fun hashCode(): Int {
        // Uses the same two fields that equals compares, so equal tags hash alike; a null address
        // adds 0.
        return placeSearchResult.name.hashCode() + (placeSearchResult.address?.hashCode() ?: 0)
    }

    /**
     * Reads in exactly the order writeToParcel writes; a missing place result or point falls back
     * to a default instance, while id and durations may stay null.
     */
    constructor(parcel: Parcel) : this(
        placeSearchResult = parcel.readParcelable<PlaceSearchResult>(PlaceSearchResult::class.java.classLoader) ?: PlaceSearchResult(),
        id = parcel.readValue(Long::class.java.classLoader) as? Long,
        point = parcel.readParcelable<Point>(Point::class.java.classLoader) ?: Point(),
        displayDuration = parcel.readParcelable(DisplayDuration::class.java.classLoader),
        editorDisplayDuration = parcel.readParcelable(EditorDisplayDuration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(placeSearchResult, flags)
        // writeValue records the value's type, so a null id is read back as null.
        parcel.writeValue(id)
        parcel.writeParcelable(point, flags)
        parcel.writeParcelable(displayDuration, flags)
        parcel.writeParcelable(editorDisplayDuration, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlaceTag> {
        override fun createFromParcel(parcel: Parcel): PlaceTag {
            return PlaceTag(parcel)
        }

        override fun newArray(size: Int): Array<PlaceTag?> {
            return arrayOfNulls(size)
        }
    }
}
