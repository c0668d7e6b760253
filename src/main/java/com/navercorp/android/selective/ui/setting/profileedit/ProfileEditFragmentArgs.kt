/*
 * Carries an optional MyProfile argument for the profile edit screen and converts it to and from a
 * Bundle or a SavedStateHandle under the key "myProfile". Writing checks at run time which
 * interface MyProfile implements and stores it with the matching call. Reading accepts the value
 * if either interface applies and throws UnsupportedOperationException otherwise. A missing key
 * gives null, the same as the constructor default.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.navercorp.android.selective.nmodel.my.MyProfile
import java.io.Serializable

data class ProfileEditFragmentArgs(
  val myProfile: MyProfile? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The Parcelable check comes first, so a class implementing both interfaces is stored as
    // Parcelable; a class implementing neither leaves the key unwritten.
    if (Parcelable::class.java.isAssignableFrom(MyProfile::class.java)) {
      result.putParcelable("myProfile", myProfile as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(MyProfile::class.java)) {
      result.putSerializable("myProfile", myProfile as Serializable?)
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // Uses the same check order as toBundle, so both targets store the value the same way.
    if (Parcelable::class.java.isAssignableFrom(MyProfile::class.java)) {
      result.set("myProfile", myProfile as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(MyProfile::class.java)) {
      result.set("myProfile", myProfile as Serializable?)
    }
    return result
  }

  public companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    public fun fromBundle(bundle: Bundle): ProfileEditFragmentArgs {
      // Lets the stored object be unmarshalled with the app's classes rather than the framework's
      // default loader.
      bundle.classLoader = ProfileEditFragmentArgs::class.java.classLoader
      val __myProfile : MyProfile?
      if (bundle.containsKey("myProfile")) {
        // A present key holding an unsupported type is an error, while an absent key only means no
        // profile was passed.
        if (Parcelable::class.java.isAssignableFrom(MyProfile::class.java) ||
            Serializable::class.java.isAssignableFrom(MyProfile::class.java)) {
          // The untyped get reads back either a Parcelable or a Serializable entry with a single
          // cast.
          __myProfile = bundle.get("myProfile") as MyProfile?
        } else {
          throw UnsupportedOperationException(MyProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __myProfile = null
      }
      return ProfileEditFragmentArgs(__myProfile)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ProfileEditFragmentArgs {
      val __myProfile : MyProfile?
      if (savedStateHandle.contains("myProfile")) {
        if (Parcelable::class.java.isAssignableFrom(MyProfile::class.java) ||
            Serializable::class.java.isAssignableFrom(MyProfile::class.java)) {
          __myProfile = savedStateHandle.get<MyProfile?>("myProfile")
        } else {
          throw UnsupportedOperationException(MyProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __myProfile = null
      }
      return ProfileEditFragmentArgs(__myProfile)
    }
  }
}
