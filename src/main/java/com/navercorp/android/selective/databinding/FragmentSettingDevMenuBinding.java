/*
 * Gives typed access to the child views of the layout layout_fragment_setting_dev_menu, so callers
 * never search the view tree themselves. Both inflate overloads inflate that layout and hand the
 * view to bind, and bind also works on a view inflated elsewhere. bind looks up the 26 child views
 * one after another and stops at the first one that is absent, reporting its resource name. The
 * constructor is private and bind is its only caller, so an instance exists only when every lookup
 * has succeeded and every field is non-null.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implementing ViewBinding lets generic code take any binding and call getRoot. Every field below
 * is final and is set once by the constructor.
 */
public final class FragmentSettingDevMenuBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to LinearLayout. It is private and is exposed only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Most rows appear as a LinearLayout field paired by name with a TextView field, for example
   * appDownloadLayout with appDownloadText. buildLayout pairs with buildText in the same way.
   */
  @NonNull
  public final LinearLayout appDownloadLayout;

  @NonNull
  public final ImageView backImage;

  /**
   * This is the only Switch among the bound views. Nothing here reads or sets its checked state.
   */
  @NonNull
  public final Switch aceToastLoggingSwitch;

  @NonNull
  public final TextView appDownloadText;

  @NonNull
  public final TextView buildText;

  @NonNull
  public final LinearLayout buildLayout;

  @NonNull
  public final TextView deleteCacheText;

  @NonNull
  public final LinearLayout deleteCacheLayout;

  @NonNull
  public final TextView liveApiTestText;

  @NonNull
  public final LinearLayout liveApiTestLayout;

  @NonNull
  public final TextView liveReservedListSchemeText;

  @NonNull
  public final LinearLayout liveReservedListSchemeLayout;

  @NonNull
  public final TextView pushFollowText;

  @NonNull
  public final LinearLayout pushFollowLayout;

  @NonNull
  public final TextView resetChannelNameUpdatedText;

  @NonNull
  public final LinearLayout resetChannelNameUpdatedLayout;

  @NonNull
  public final TextView schemeTestPageInAppText;

  @NonNull
  public final LinearLayout schemeTestPageInAppLayout;

  @NonNull
  public final TextView schemeTestPageUrlCopyText;

  @NonNull
  public final LinearLayout schemeTestPageUrlCopyLayout;

  @NonNull
  public final TextView shortClipApiTestText;

  @NonNull
  public final LinearLayout shortClipApiTestLayout;

  @NonNull
  public final TextView showWebviewCookiesText;

  @NonNull
  public final LinearLayout showWebviewCookiesLayout;

  @NonNull
  public final TextView testShortClipSchemeText;

  @NonNull
  public final LinearLayout testShortClipSchemeLayout;

  /**
   * Only bind calls this constructor, and only after all its checks pass. The parameter order
   * differs from the lookup order in bind, so a new view has to be added by name in both places.
   */
  private FragmentSettingDevMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appDownloadLayout, @NonNull ImageView backImage,
      @NonNull Switch aceToastLoggingSwitch, @NonNull TextView appDownloadText,
      @NonNull TextView buildText, @NonNull LinearLayout buildLayout,
      @NonNull TextView deleteCacheText, @NonNull LinearLayout deleteCacheLayout,
      @NonNull TextView liveApiTestText, @NonNull LinearLayout liveApiTestLayout,
      @NonNull TextView liveReservedListSchemeText,
      @NonNull LinearLayout liveReservedListSchemeLayout, @NonNull TextView pushFollowText,
      @NonNull LinearLayout pushFollowLayout, @NonNull TextView resetChannelNameUpdatedText,
      @NonNull LinearLayout resetChannelNameUpdatedLayout,
      @NonNull TextView schemeTestPageInAppText,
      @NonNull LinearLayout schemeTestPageInAppLayout,
      @NonNull TextView schemeTestPageUrlCopyText,
      @NonNull LinearLayout schemeTestPageUrlCopyLayout,
      @NonNull TextView shortClipApiTestText, @NonNull LinearLayout shortClipApiTestLayout,
      @NonNull TextView showWebviewCookiesText,
      @NonNull LinearLayout showWebviewCookiesLayout,
      @NonNull TextView testShortClipSchemeText,
      @NonNull LinearLayout testShortClipSchemeLayout) {
    this.rootView = rootView;
    this.appDownloadLayout = appDownloadLayout;
    this.backImage = backImage;
    this.aceToastLoggingSwitch = aceToastLoggingSwitch;
    this.appDownloadText = appDownloadText;
    this.buildText = buildText;
    this.buildLayout = buildLayout;
    this.deleteCacheText = deleteCacheText;
    this.deleteCacheLayout = deleteCacheLayout;
    this.liveApiTestText = liveApiTestText;
    this.liveApiTestLayout = liveApiTestLayout;
    this.liveReservedListSchemeText = liveReservedListSchemeText;
    this.liveReservedListSchemeLayout = liveReservedListSchemeLayout;
    this.pushFollowText = pushFollowText;
    this.pushFollowLayout = pushFollowLayout;
    this.resetChannelNameUpdatedText = resetChannelNameUpdatedText;
    this.resetChannelNameUpdatedLayout = resetChannelNameUpdatedLayout;
    this.schemeTestPageInAppText = schemeTestPageInAppText;
    this.schemeTestPageInAppLayout = schemeTestPageInAppLayout;
    this.schemeTestPageUrlCopyText = schemeTestPageUrlCopyText;
    this.schemeTestPageUrlCopyLayout = schemeTestPageUrlCopyLayout;
    this.shortClipApiTestText = shortClipApiTestText;
    this.shortClipApiTestLayout = shortClipApiTestLayout;
    this.showWebviewCookiesText = showWebviewCookiesText;
    this.showWebviewCookiesLayout = showWebviewCookiesLayout;
    this.testShortClipSchemeText = testShortClipSchemeText;
    this.testShortClipSchemeLayout = testShortClipSchemeLayout;
  }

  /**
   * Returns the same object on every call, narrowed from View to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
   * against any container, and the view comes back detached.
   */
  @NonNull
  public static FragmentSettingDevMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false for attaching, and the view is added by hand only when
   * attachToParent is true. The parent is still passed so the inflater can build layout parameters
   * that match it. If attachToParent is true and parent is null, parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentSettingDevMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fragment_setting_dev_menu, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so a failure in bind leaves the view already attached
      // to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in resource-name order (imageview_, layout_, switch_, textview_, tv_), not in
   * field order. For example, if both layout_build and tv_delete_cache are absent, the error names
   * layout_build. A root that is not a LinearLayout fails with ClassCastException, and only after
   * all the lookups have succeeded.
   */
  @NonNull
  public static FragmentSettingDevMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The labeled block gives every failed lookup one exit. A break jumps past the return to the
    // shared error path, and id still holds the value that failed.
    missingId: {
      id = R.id.imageview_back;
      // findChildViewById returns null when nothing matches, and each null check depends on that
      // instead of on an exception.
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.layout_app_download;
      LinearLayout appDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (appDownloadLayout == null) {
        break missingId;
      }

      id = R.id.layout_build;
      LinearLayout buildLayout = ViewBindings.findChildViewById(rootView, id);
      if (buildLayout == null) {
        break missingId;
      }

      id = R.id.layout_delete_cache;
      LinearLayout deleteCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteCacheLayout == null) {
        break missingId;
      }

      id = R.id.layout_live_api_test;
      LinearLayout liveApiTestLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveApiTestLayout == null) {
        break missingId;
      }

      id = R.id.layout_live_reserved_list_scheme;
      LinearLayout liveReservedListSchemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveReservedListSchemeLayout == null) {
        break missingId;
      }

      id = R.id.layout_push_follow;
      LinearLayout pushFollowLayout = ViewBindings.findChildViewById(rootView, id);
      if (pushFollowLayout == null) {
        break missingId;
      }

      id = R.id.layout_reset_channel_name_updated;
      LinearLayout resetChannelNameUpdatedLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetChannelNameUpdatedLayout == null) {
        break missingId;
      }

      id = R.id.layout_scheme_test_page_in_app;
      LinearLayout schemeTestPageInAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (schemeTestPageInAppLayout == null) {
        break missingId;
      }

      id = R.id.layout_scheme_test_page_url_copy;
      LinearLayout schemeTestPageUrlCopyLayout = ViewBindings.findChildViewById(rootView, id);
      if (schemeTestPageUrlCopyLayout == null) {
        break missingId;
      }

      id = R.id.layout_short_clip_api_test;
      LinearLayout shortClipApiTestLayout = ViewBindings.findChildViewById(rootView, id);
      if (shortClipApiTestLayout == null) {
        break missingId;
      }

      id = R.id.layout_show_webview_cookies;
      LinearLayout showWebviewCookiesLayout = ViewBindings.findChildViewById(rootView, id);
      if (showWebviewCookiesLayout == null) {
        break missingId;
      }

      id = R.id.layout_test_short_clip_scheme;
      LinearLayout testShortClipSchemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (testShortClipSchemeLayout == null) {
        break missingId;
      }

      // The declared type of the local variable decides the cast. A view of another type under
      // this id therefore fails with ClassCastException, not with the missing-view error.
      id = R.id.switch_ace_toast_logging;
      Switch aceToastLoggingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (aceToastLoggingSwitch == null) {
        break missingId;
      }

      id = R.id.textview_build;
      TextView buildText = ViewBindings.findChildViewById(rootView, id);
      if (buildText == null) {
        break missingId;
      }

      id = R.id.tv_app_download;
      TextView appDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (appDownloadText == null) {
        break missingId;
      }

      id = R.id.tv_delete_cache;
      TextView deleteCacheText = ViewBindings.findChildViewById(rootView, id);
      if (deleteCacheText == null) {
        break missingId;
      }

      id = R.id.tv_live_api_test;
      TextView liveApiTestText = ViewBindings.findChildViewById(rootView, id);
      if (liveApiTestText == null) {
        break missingId;
      }

      id = R.id.tv_live_reserved_list_scheme;
      TextView liveReservedListSchemeText = ViewBindings.findChildViewById(rootView, id);
      if (liveReservedListSchemeText == null) {
        break missingId;
      }

      id = R.id.tv_push_follow;
      TextView pushFollowText = ViewBindings.findChildViewById(rootView, id);
      if (pushFollowText == null) {
        break missingId;
      }

      id = R.id.tv_reset_channel_name_updated;
      TextView resetChannelNameUpdatedText = ViewBindings.findChildViewById(rootView, id);
      if (resetChannelNameUpdatedText == null) {
        break missingId;
      }

      id = R.id.tv_scheme_test_page_in_app;
      TextView schemeTestPageInAppText = ViewBindings.findChildViewById(rootView, id);
      if (schemeTestPageInAppText == null) {
        break missingId;
      }

      id = R.id.tv_scheme_test_page_url_copy;
      TextView schemeTestPageUrlCopyText = ViewBindings.findChildViewById(rootView, id);
      if (schemeTestPageUrlCopyText == null) {
        break missingId;
      }

      id = R.id.tv_short_clip_api_test;
      TextView shortClipApiTestText = ViewBindings.findChildViewById(rootView, id);
      if (shortClipApiTestText == null) {
        break missingId;
      }

      id = R.id.tv_show_webview_cookies;
      TextView showWebviewCookiesText = ViewBindings.findChildViewById(rootView, id);
      if (showWebviewCookiesText == null) {
        break missingId;
      }

      id = R.id.tv_test_short_clip_scheme;
      TextView testShortClipSchemeText = ViewBindings.findChildViewById(rootView, id);
      if (testShortClipSchemeText == null) {
        break missingId;
      }

      // Reached only when all 26 lookups found a view. This is also where the root is cast to
      // LinearLayout.
      return new FragmentSettingDevMenuBinding((LinearLayout) rootView, appDownloadLayout,
          backImage, aceToastLoggingSwitch, appDownloadText, buildText, buildLayout,
          deleteCacheText, deleteCacheLayout, liveApiTestText, liveApiTestLayout,
          liveReservedListSchemeText, liveReservedListSchemeLayout, pushFollowText,
          pushFollowLayout, resetChannelNameUpdatedText, resetChannelNameUpdatedLayout,
          schemeTestPageInAppText, schemeTestPageInAppLayout, schemeTestPageUrlCopyText,
          schemeTestPageUrlCopyLayout, shortClipApiTestText, shortClipApiTestLayout,
          showWebviewCookiesText, showWebviewCookiesLayout, testShortClipSchemeText,
          testShortClipSchemeLayout);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows, for
    // example, layout_build and not a number. It throws Resources.NotFoundException if the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. Views later in the lookup order are never checked
    // once one lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
