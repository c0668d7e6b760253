/*
 * Builds the single navigation action from the about screen to the legal screen; the private
 * constructor leaves the companion factory as the only entry point.
 */
package com.navercorp.android.selective.ui.setting.item

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

public class AboutFragmentDirections private constructor() {
  public companion object {
    public fun actionToLegalFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_legalFragment)
  }
}
