/*
 * Marks a dialog item as an insert; adds no members.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

interface IShoppingLiveCommonDialogItemInsert : IShoppingLiveCommonDialogItem
