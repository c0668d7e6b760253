/*
 * Marks a dialog item as body content; adds no members.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

interface IShoppingLiveCommonDialogItemBody : IShoppingLiveCommonDialogItem
