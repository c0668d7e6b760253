/*
 * Lists whether a fragment is shown by replacing or adding.
 */
package com.navercorp.android.selective.common.model

enum class FragmentTransactionType {
    REPLACE, ADD
}
