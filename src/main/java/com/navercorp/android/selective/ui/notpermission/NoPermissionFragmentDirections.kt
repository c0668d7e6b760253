/*
 * Supplies the argument-free navigation action that leads from the no-permission screen to the
 * login screen.
 */
package com.navercorp.android.selective.ui.notpermission

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

class NoPermissionFragmentDirections private constructor() {
    companion object {
        fun toLoginFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_noPermissionFragment_to_loginFragment)
        }
    }
}
