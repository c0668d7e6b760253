/*
 * Marks a dialog item as a header; adds no members.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

interface IShoppingLiveCommonDialogItemHeader : IShoppingLiveCommonDialogItem
