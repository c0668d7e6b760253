/*
 * Builds the navigation action from profile edit to thumbnail crop, pairing its action id with a
 * Bundle that holds the image path under "path". The private constructor leaves the companion
 * factory as the only entry point.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import android.os.Bundle
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

public class ProfileEditFragmentDirections private constructor() {
  public companion object {
    public fun actionToFragmentProfileThumbnailCrop(path: String): NavDirections =
        ActionFragmentProfileEditToFragmentProfileThumbnailCrop(path)
  }

  private data class ActionFragmentProfileEditToFragmentProfileThumbnailCrop(
    val path: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_fragmentProfileEdit_to_fragmentProfileThumbnailCrop

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        // Builds a new Bundle on every read.
        val result = Bundle()
        result.putString("path", this.path)
        return result
      }
  }
}
