/*
 * Turns the fragment_live layout into one object that holds typed references to its views, so
 * callers can use fields instead of repeated ID searches. Either inflate method builds the view
 * tree and passes its root to bind, and bind finds each required child by ID, checking it before
 * going on. Included sub-layouts are found as plain views and wrapped in their own binding
 * classes, so those fields hold bindings rather than views. If any lookup returns null, bind stops
 * at once and throws a NullPointerException naming the missing ID, and no partial object is
 * returned. All fields are final and set only once, by the private constructor, which bind alone
 * calls.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.view.LiveEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from inflate or bind, because the constructor is private. Every public field
 * is final and non-null, so after construction a caller can read any view without a null check.
 * The object keeps references to the views but does not manage their lifecycle, so it lives as
 * long as the caller keeps it.
 */
public final class FragmentLiveBinding implements ViewBinding {
  /**
   * Outermost view of the layout, kept private and exposed through getRoot. The same reference is
   * also stored in layoutLiveView, so the two always point to the same CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field below holds the view that bind found under the matching R.id entry; the field name
   * is the ID turned to camel case, as in badge_1080p to badge1080p.
   */
  @NonNull
  public final ImageView badge1080p;

  /**
   * A ConstraintLayout Barrier is a helper that takes its position from the views it references,
   * so reading its coordinates only makes sense after layout.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View dividerResolution;

  /**
   * Typed to the project's own LiveEditText class rather than a plain EditText, so any extra
   * methods of that class can be called without a cast.
   */
  @NonNull
  public final LiveEditText etLiveDescription;

  @NonNull
  public final LiveEditText etTitle;

  @NonNull
  public final ImageView ivAlarm;

  @NonNull
  public final ImageView ivCameraMode;

  @NonNull
  public final ImageView ivFilterEffect;

  @NonNull
  public final ImageView ivFilterEffectTipTriangle;

  @NonNull
  public final ImageView ivLiveCategory;

  @NonNull
  public final ImageView ivLiveClose;

  @NonNull
  public final ImageView ivLiveDescription;

  @NonNull
  public final ImageView ivLiveSearchAllow;

  @NonNull
  public final ImageView ivLiveStudio;

  @NonNull
  public final ImageView ivNotice;

  @NonNull
  public final ImageView ivProductList;

  @NonNull
  public final ImageView ivRehearsalBadge;

  @NonNull
  public final ImageView ivRepresentImage;

  @NonNull
  public final ImageView ivRepresentImageCamera;

  @NonNull
  public final ImageView ivResolutionType;

  @NonNull
  public final ImageView ivResolutionTypeTitle;

  @NonNull
  public final ImageView ivSeekBarThumb;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final ImageView ivTipTriangle;

  @NonNull
  public final ConstraintLayout layoutAlarmAllow;

  @NonNull
  public final ConstraintLayout layoutBadge;

  @NonNull
  public final ConstraintLayout layoutCameraScaleSeekBar;

  @NonNull
  public final ConstraintLayout layoutCategory;

  @NonNull
  public final ConstraintLayout layoutDescription;

  @NonNull
  public final ConstraintLayout layoutFooter;

  /**
   * The only FrameLayout field, which makes it the natural container when views are placed into
   * this layout from code.
   */
  @NonNull
  public final FrameLayout layoutFragment;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutHeaderBackground;

  /**
   * Holds a binding object built from an included view, not the view itself, so the child views of
   * that include are reached through this field's own members.
   */
  @NonNull
  public final LayoutAlarmAllowBinding layoutLiveAlarmAllow;

  /**
   * Another include wrapper; like every Binding-typed field here it is built in bind right after
   * its view passes the null check.
   */
  @NonNull
  public final LayoutLiveChatBinding layoutLiveChat;

  @NonNull
  public final LayoutLiveFilterEffectBinding layoutLiveFilterEffect;

  @NonNull
  public final ConstraintLayout layoutLiveFilterEffectTooltip;

  @NonNull
  public final ConstraintLayout layoutLiveFinishButton;

  @NonNull
  public final LayoutLiveListBinding layoutLiveList;

  @NonNull
  public final ConstraintLayout layoutLivePause;

  @NonNull
  public final LayoutLiveProductListBinding layoutLiveProductList;

  /**
   * A ComposeView shows Jetpack Compose content, and it stays empty until code outside this class
   * gives it content.
   */
  @NonNull
  public final ComposeView layoutLiveReserveFinish;

  @NonNull
  public final LayoutLiveResolutionBinding layoutLiveResolution;

  @NonNull
  public final LayoutLiveResolutionSettingBinding layoutLiveResolutionSetting;

  @NonNull
  public final LayoutSearchAllowBinding layoutLiveSearchAllow;

  @NonNull
  public final LayoutLiveSettingBinding layoutLiveSetting;

  @NonNull
  public final LayoutLiveStatBinding layoutLiveStat;

  @NonNull
  public final ConstraintLayout layoutLiveStudioTooltip;

  /**
   * Not found by ID like the other fields: bind fills it by casting rootView, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout layoutLiveView;

  @NonNull
  public final LayoutNetworkCheckLoadingBinding layoutNetworkCheckLoading;

  @NonNull
  public final ConstraintLayout layoutRepresentImage;

  @NonNull
  public final LayoutRepresentImagePickerBinding layoutRepresentImagePicker;

  @NonNull
  public final ConstraintLayout layoutResolutionSetting;

  @NonNull
  public final ConstraintLayout layoutSearchAllow;

  @NonNull
  public final ConstraintLayout layoutTab;

  @NonNull
  public final ConstraintLayout layoutTimeSet;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutViewerLikeCount;

  /**
   * Lottie animation view; this class only stores it and neither loads nor starts an animation.
   */
  @NonNull
  public final LottieAnimationView lottieLiveBadge;

  /**
   * A RecyclerView draws nothing until an adapter and layout manager are set, and this class sets
   * neither.
   */
  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final TextView tvAlarmAllow;

  @NonNull
  public final TextView tvAlarmTip;

  @NonNull
  public final TextView tvFilterEffectTipRect;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvLiveChildCategory;

  @NonNull
  public final TextView tvLiveDescription;

  @NonNull
  public final TextView tvLiveEnd;

  @NonNull
  public final TextView tvLiveParentCategory;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvModifyComplete;

  @NonNull
  public final TextView tvProductCount;

  @NonNull
  public final TextView tvReserveComplete;

  @NonNull
  public final TextView tvReserveList;

  @NonNull
  public final TextView tvResolutionType;

  @NonNull
  public final TextView tvResolutionTypeTitle;

  @NonNull
  public final TextView tvSearchAllowType;

  @NonNull
  public final TextView tvSeekBarThumb;

  @NonNull
  public final TextView tvStartLive;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final TextView tvTimeSet;

  @NonNull
  public final TextView tvToast;

  @NonNull
  public final TextView tvViewer;

  @NonNull
  public final View viewBackground;

  @NonNull
  public final View viewCategoryDot;

  @NonNull
  public final View viewCenter;

  @NonNull
  public final View viewDot;

  /**
   * Typed as ImageView even though its name starts with view, because bind looks it up as an
   * ImageView.
   */
  @NonNull
  public final ImageView viewFilterEffectNewDot;

  /**
   * This and viewSeekBarThumb are ConstraintLayout containers despite their view prefix, matching
   * the type bind uses for them.
   */
  @NonNull
  public final ConstraintLayout viewSeekBar;

  @NonNull
  public final ConstraintLayout viewSeekBarThumb;

  @NonNull
  public final View viewStop;

  /**
   * Only bind calls this, and only after every argument has passed its null check. Parameters
   * follow the field order exactly. Many share a type (dozens of ImageView, TextView and
   * ConstraintLayout), so swapping two arguments of the same type in the call from bind would
   * still compile and quietly give fields the wrong views.
   */
  private FragmentLiveBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView badge1080p, @NonNull Barrier barrier,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull View dividerResolution,
      @NonNull LiveEditText etLiveDescription,
      @NonNull LiveEditText etTitle, @NonNull ImageView ivAlarm,
      @NonNull ImageView ivCameraMode,
      @NonNull ImageView ivFilterEffect,
      @NonNull ImageView ivFilterEffectTipTriangle,
      @NonNull ImageView ivLiveCategory,
      @NonNull ImageView ivLiveClose,
      @NonNull ImageView ivLiveDescription,
      @NonNull ImageView ivLiveSearchAllow,
      @NonNull ImageView ivLiveStudio, @NonNull ImageView ivNotice,
      @NonNull ImageView ivProductList,
      @NonNull ImageView ivRehearsalBadge,
      @NonNull ImageView ivRepresentImage,
      @NonNull ImageView ivRepresentImageCamera,
      @NonNull ImageView ivResolutionType,
      @NonNull ImageView ivResolutionTypeTitle,
      @NonNull ImageView ivSeekBarThumb,
      @NonNull ImageView ivSetting, @NonNull ImageView ivTime,
      @NonNull ImageView ivTipTriangle,
      @NonNull ConstraintLayout layoutAlarmAllow,
      @NonNull ConstraintLayout layoutBadge,
      @NonNull ConstraintLayout layoutCameraScaleSeekBar,
      @NonNull ConstraintLayout layoutCategory,
      @NonNull ConstraintLayout layoutDescription,
      @NonNull ConstraintLayout layoutFooter,
      @NonNull FrameLayout layoutFragment,
      @NonNull ConstraintLayout layoutHeader,
      @NonNull ConstraintLayout layoutHeaderBackground,
      @NonNull LayoutAlarmAllowBinding layoutLiveAlarmAllow,
      @NonNull LayoutLiveChatBinding layoutLiveChat,
      @NonNull LayoutLiveFilterEffectBinding layoutLiveFilterEffect,
      @NonNull ConstraintLayout layoutLiveFilterEffectTooltip,
      @NonNull ConstraintLayout layoutLiveFinishButton,
      @NonNull LayoutLiveListBinding layoutLiveList,
      @NonNull ConstraintLayout layoutLivePause,
      @NonNull LayoutLiveProductListBinding layoutLiveProductList,
      @NonNull ComposeView layoutLiveReserveFinish,
      @NonNull LayoutLiveResolutionBinding layoutLiveResolution,
      @NonNull LayoutLiveResolutionSettingBinding layoutLiveResolutionSetting,
      @NonNull LayoutSearchAllowBinding layoutLiveSearchAllow,
      @NonNull LayoutLiveSettingBinding layoutLiveSetting,
      @NonNull LayoutLiveStatBinding layoutLiveStat,
      @NonNull ConstraintLayout layoutLiveStudioTooltip,
      @NonNull CoordinatorLayout layoutLiveView,
      @NonNull LayoutNetworkCheckLoadingBinding layoutNetworkCheckLoading,
      @NonNull ConstraintLayout layoutRepresentImage,
      @NonNull LayoutRepresentImagePickerBinding layoutRepresentImagePicker,
      @NonNull ConstraintLayout layoutResolutionSetting,
      @NonNull ConstraintLayout layoutSearchAllow,
      @NonNull ConstraintLayout layoutTab,
      @NonNull ConstraintLayout layoutTimeSet,
      @NonNull ConstraintLayout layoutTitle,
      @NonNull ConstraintLayout layoutViewerLikeCount,
      @NonNull LottieAnimationView lottieLiveBadge,
      @NonNull RecyclerView rvTab, @NonNull TextView tvAlarmAllow,
      @NonNull TextView tvAlarmTip,
      @NonNull TextView tvFilterEffectTipRect,
      @NonNull TextView tvLike,
      @NonNull TextView tvLiveChildCategory,
      @NonNull TextView tvLiveDescription,
      @NonNull TextView tvLiveEnd,
      @NonNull TextView tvLiveParentCategory,
      @NonNull TextView tvLiveTitle,
      @NonNull TextView tvModifyComplete,
      @NonNull TextView tvProductCount,
      @NonNull TextView tvReserveComplete,
      @NonNull TextView tvReserveList,
      @NonNull TextView tvResolutionType,
      @NonNull TextView tvResolutionTypeTitle,
      @NonNull TextView tvSearchAllowType,
      @NonNull TextView tvSeekBarThumb,
      @NonNull TextView tvStartLive,
      @NonNull TextView tvStop,
      @NonNull TextView tvTimeSet,
      @NonNull TextView tvToast,
      @NonNull TextView tvViewer,
      @NonNull View viewBackground,
      @NonNull View viewCategoryDot,
      @NonNull View viewCenter, @NonNull View viewDot,
      @NonNull ImageView viewFilterEffectNewDot,
      @NonNull ConstraintLayout viewSeekBar,
      @NonNull ConstraintLayout viewSeekBarThumb,
      @NonNull View viewStop) {
    // Plain field copies with no checks or side effects; all validation has already happened in
    // bind, so this body cannot fail.
    this.rootView = rootView;
    this.badge1080p = badge1080p;
    this.barrier = barrier;
    this.constraintLayout = constraintLayout;
    this.dividerResolution = dividerResolution;
    this.etLiveDescription = etLiveDescription;
    this.etTitle = etTitle;
    this.ivAlarm = ivAlarm;
    this.ivCameraMode = ivCameraMode;
    this.ivFilterEffect = ivFilterEffect;
    this.ivFilterEffectTipTriangle = ivFilterEffectTipTriangle;
    this.ivLiveCategory = ivLiveCategory;
    this.ivLiveClose = ivLiveClose;
    this.ivLiveDescription = ivLiveDescription;
    this.ivLiveSearchAllow = ivLiveSearchAllow;
    this.ivLiveStudio = ivLiveStudio;
    this.ivNotice = ivNotice;
    this.ivProductList = ivProductList;
    this.ivRehearsalBadge = ivRehearsalBadge;
    this.ivRepresentImage = ivRepresentImage;
    this.ivRepresentImageCamera = ivRepresentImageCamera;
    this.ivResolutionType = ivResolutionType;
    this.ivResolutionTypeTitle = ivResolutionTypeTitle;
    this.ivSeekBarThumb = ivSeekBarThumb;
    this.ivSetting = ivSetting;
    this.ivTime = ivTime;
    this.ivTipTriangle = ivTipTriangle;
    this.layoutAlarmAllow = layoutAlarmAllow;
    this.layoutBadge = layoutBadge;
    this.layoutCameraScaleSeekBar = layoutCameraScaleSeekBar;
    this.layoutCategory = layoutCategory;
    this.layoutDescription = layoutDescription;
    this.layoutFooter = layoutFooter;
    this.layoutFragment = layoutFragment;
    this.layoutHeader = layoutHeader;
    this.layoutHeaderBackground = layoutHeaderBackground;
    // From here the include wrappers are stored as the binding objects bind created, not as the
    // raw views bind found.
    this.layoutLiveAlarmAllow = layoutLiveAlarmAllow;
    this.layoutLiveChat = layoutLiveChat;
    this.layoutLiveFilterEffect = layoutLiveFilterEffect;
    this.layoutLiveFilterEffectTooltip = layoutLiveFilterEffectTooltip;
    this.layoutLiveFinishButton = layoutLiveFinishButton;
    this.layoutLiveList = layoutLiveList;
    this.layoutLivePause = layoutLivePause;
    this.layoutLiveProductList = layoutLiveProductList;
    this.layoutLiveReserveFinish = layoutLiveReserveFinish;
    this.layoutLiveResolution = layoutLiveResolution;
    this.layoutLiveResolutionSetting = layoutLiveResolutionSetting;
    this.layoutLiveSearchAllow = layoutLiveSearchAllow;
    this.layoutLiveSetting = layoutLiveSetting;
    this.layoutLiveStat = layoutLiveStat;
    this.layoutLiveStudioTooltip = layoutLiveStudioTooltip;
    // Receives the same reference as rootView above, because bind passes the cast root for both
    // parameters.
    this.layoutLiveView = layoutLiveView;
    this.layoutNetworkCheckLoading = layoutNetworkCheckLoading;
    this.layoutRepresentImage = layoutRepresentImage;
    this.layoutRepresentImagePicker = layoutRepresentImagePicker;
    this.layoutResolutionSetting = layoutResolutionSetting;
    this.layoutSearchAllow = layoutSearchAllow;
    this.layoutTab = layoutTab;
    this.layoutTimeSet = layoutTimeSet;
    this.layoutTitle = layoutTitle;
    this.layoutViewerLikeCount = layoutViewerLikeCount;
    this.lottieLiveBadge = lottieLiveBadge;
    this.rvTab = rvTab;
    this.tvAlarmAllow = tvAlarmAllow;
    this.tvAlarmTip = tvAlarmTip;
    this.tvFilterEffectTipRect = tvFilterEffectTipRect;
    this.tvLike = tvLike;
    this.tvLiveChildCategory = tvLiveChildCategory;
    this.tvLiveDescription = tvLiveDescription;
    this.tvLiveEnd = tvLiveEnd;
    this.tvLiveParentCategory = tvLiveParentCategory;
    this.tvLiveTitle = tvLiveTitle;
    this.tvModifyComplete = tvModifyComplete;
    this.tvProductCount = tvProductCount;
    this.tvReserveComplete = tvReserveComplete;
    this.tvReserveList = tvReserveList;
    this.tvResolutionType = tvResolutionType;
    this.tvResolutionTypeTitle = tvResolutionTypeTitle;
    this.tvSearchAllowType = tvSearchAllowType;
    this.tvSeekBarThumb = tvSeekBarThumb;
    this.tvStartLive = tvStartLive;
    this.tvStop = tvStop;
    this.tvTimeSet = tvTimeSet;
    this.tvToast = tvToast;
    this.tvViewer = tvViewer;
    this.viewBackground = viewBackground;
    this.viewCategoryDot = viewCategoryDot;
    this.viewCenter = viewCenter;
    this.viewDot = viewDot;
    this.viewFilterEffectNewDot = viewFilterEffectNewDot;
    this.viewSeekBar = viewSeekBar;
    this.viewSeekBarThumb = viewSeekBarThumb;
    this.viewStop = viewStop;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to CoordinatorLayout, so callers get
   * the concrete root type without a cast. The value is the view passed to bind or created by
   * inflate.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a layout with no parent yet. Inflating with a null parent means the
   * root's layout_ attributes get no parent to build LayoutParams from, so whoever adds the root
   * later must supply suitable params.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes false so the three-argument method never reaches parent.addView, which would fail on
    // the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: if attachToParent is true, parent must not be null, because addView is called on
   * it directly and a null parent raises a NullPointerException there. With attachToParent false,
   * parent may be null or non-null.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when a parent is given. The parent is
    // still used to build LayoutParams for the root from its layout_ attributes, and the attach
    // itself is done by hand below.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    // The attach is done by hand so that the returned binding can wrap the root view. Inflating
    // with attachToRoot true would have returned the parent instead of the root.
    if (attachToParent) {
      // Attaching happens before bind runs. bind only searches beneath the given root, so
      // attaching or not does not change which views it finds.
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout missing a required view fails with the same
    // exception whether it was inflated or bound directly.
    return bind(root);
  }

  /**
   * Checks an existing view tree, for example one already inflated elsewhere, without inflating
   * anything. Lookups run one at a time in a fixed order, and the first missing ID ends the method
   * with an exception. rootView must be a CoordinatorLayout: it is cast at the layoutLiveView step
   * and again in the final return, and any other type throws ClassCastException there. Only when
   * every required view is found does it return a fully filled binding.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup. When a null check breaks out of the block,
    // this is exactly the ID that failed, and the error path after the block reads it.
    int id;
    // A labeled block used as a single exit for failures. Success leaves through the return at the
    // end of the block; every failed check uses break, which skips straight to building the error
    // message below it.
    missingId: {
      // Lookups run one after another, so when several views are missing only the first one
      // checked is reported. For example, if tv_like and view_stop are both absent, tv_like is
      // checked first and the exception names tv_like; view_stop is never looked up.
      id = R.id.badge_1080p;
      // findChildViewById searches beneath rootView, and the assignment casts its generic result
      // to ImageView. A view that has this ID but a different type therefore throws
      // ClassCastException here, not the missing-view exception.
      ImageView badge1080p = ViewBindings.findChildViewById(rootView, id);
      // This null check pattern repeats for every lookup. Each check leaves id set to the ID just
      // searched, which is what the error path reports.
      if (badge1080p == null) {
        break missingId;
      }

      id = R.id.barrier;
      // Barrier is a ConstraintLayout helper view, and it is looked up the same way as ordinary
      // views, so a missing one fails bind just like any other.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.divider_resolution;
      View dividerResolution = ViewBindings.findChildViewById(rootView, id);
      if (dividerResolution == null) {
        break missingId;
      }

      id = R.id.et_live_description;
      // The expected type is the custom LiveEditText. A plain EditText with this ID would pass the
      // lookup but fail the cast.
      LiveEditText etLiveDescription = ViewBindings.findChildViewById(rootView, id);
      if (etLiveDescription == null) {
        break missingId;
      }

      id = R.id.et_title;
      LiveEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_alarm;
      ImageView ivAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarm == null) {
        break missingId;
      }

      id = R.id.iv_camera_mode;
      ImageView ivCameraMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraMode == null) {
        break missingId;
      }

      id = R.id.iv_filter_effect;
      ImageView ivFilterEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterEffect == null) {
        break missingId;
      }

      id = R.id.iv_filter_effect_tip_triangle;
      ImageView ivFilterEffectTipTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterEffectTipTriangle == null) {
        break missingId;
      }

      id = R.id.iv_live_category;
      ImageView ivLiveCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCategory == null) {
        break missingId;
      }

      id = R.id.iv_live_close;
      ImageView ivLiveClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveClose == null) {
        break missingId;
      }

      id = R.id.iv_live_description;
      ImageView ivLiveDescription = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveDescription == null) {
        break missingId;
      }

      id = R.id.iv_live_search_allow;
      ImageView ivLiveSearchAllow = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSearchAllow == null) {
        break missingId;
      }

      id = R.id.iv_live_studio;
      ImageView ivLiveStudio = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveStudio == null) {
        break missingId;
      }

      id = R.id.iv_notice;
      ImageView ivNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice == null) {
        break missingId;
      }

      id = R.id.iv_product_list;
      ImageView ivProductList = ViewBindings.findChildViewById(rootView, id);
      if (ivProductList == null) {
        break missingId;
      }

      id = R.id.iv_rehearsal_badge;
      ImageView ivRehearsalBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivRehearsalBadge == null) {
        break missingId;
      }

      id = R.id.iv_represent_image;
      ImageView ivRepresentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRepresentImage == null) {
        break missingId;
      }

      id = R.id.iv_represent_image_camera;
      ImageView ivRepresentImageCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivRepresentImageCamera == null) {
        break missingId;
      }

      id = R.id.iv_resolution_type;
      ImageView ivResolutionType = ViewBindings.findChildViewById(rootView, id);
      if (ivResolutionType == null) {
        break missingId;
      }

      id = R.id.iv_resolution_type_title;
      ImageView ivResolutionTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivResolutionTypeTitle == null) {
        break missingId;
      }

      id = R.id.iv_seek_bar_thumb;
      ImageView ivSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekBarThumb == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_time;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.iv_tip_triangle;
      ImageView ivTipTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTipTriangle == null) {
        break missingId;
      }

      id = R.id.layout_alarm_allow;
      ConstraintLayout layoutAlarmAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlarmAllow == null) {
        break missingId;
      }

      id = R.id.layout_badge;
      ConstraintLayout layoutBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadge == null) {
        break missingId;
      }

      id = R.id.layout_camera_scale_seek_bar;
      ConstraintLayout layoutCameraScaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraScaleSeekBar == null) {
        break missingId;
      }

      id = R.id.layout_category;
      ConstraintLayout layoutCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategory == null) {
        break missingId;
      }

      id = R.id.layout_description;
      ConstraintLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      ConstraintLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.layout_fragment;
      // The one lookup cast to FrameLayout; replacing that container with another view type in the
      // layout would make this line throw ClassCastException.
      FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragment == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_header_background;
      ConstraintLayout layoutHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderBackground == null) {
        break missingId;
      }

      // Included layouts are searched for as plain View, because only the included root's ID is
      // needed. Its exact type is handled by the binding class that wraps it next.
      id = R.id.layout_live_alarm_allow;
      View layoutLiveAlarmAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveAlarmAllow == null) {
        break missingId;
      }
      // Wraps the found view in the include's own binding, passing this one view as its root. Only
      // the wrapper goes on to the constructor; the raw View local is not kept.
      LayoutAlarmAllowBinding binding_layoutLiveAlarmAllow = LayoutAlarmAllowBinding.bind(layoutLiveAlarmAllow);

      id = R.id.layout_live_chat;
      View layoutLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveChat == null) {
        break missingId;
      }
      // Same pattern as above: find, null-check, then wrap; id is overwritten before each find so
      // a failure always names the include root that was missing.
      LayoutLiveChatBinding binding_layoutLiveChat = LayoutLiveChatBinding.bind(layoutLiveChat);

      id = R.id.layout_live_filter_effect;
      View layoutLiveFilterEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveFilterEffect == null) {
        break missingId;
      }
      LayoutLiveFilterEffectBinding binding_layoutLiveFilterEffect = LayoutLiveFilterEffectBinding.bind(layoutLiveFilterEffect);

      id = R.id.layout_live_filter_effect_tooltip;
      ConstraintLayout layoutLiveFilterEffectTooltip = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveFilterEffectTooltip == null) {
        break missingId;
      }

      id = R.id.layout_live_finish_button;
      ConstraintLayout layoutLiveFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveFinishButton == null) {
        break missingId;
      }

      id = R.id.layout_live_list;
      View layoutLiveList = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveList == null) {
        break missingId;
      }
      LayoutLiveListBinding binding_layoutLiveList = LayoutLiveListBinding.bind(layoutLiveList);

      id = R.id.layout_live_pause;
      ConstraintLayout layoutLivePause = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivePause == null) {
        break missingId;
      }

      id = R.id.layout_live_product_list;
      View layoutLiveProductList = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveProductList == null) {
        break missingId;
      }
      LayoutLiveProductListBinding binding_layoutLiveProductList = LayoutLiveProductListBinding.bind(layoutLiveProductList);

      id = R.id.layout_live_reserve_finish;
      // The ComposeView is looked up as a plain view; the lookup only checks that it exists and
      // has the right type.
      ComposeView layoutLiveReserveFinish = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveReserveFinish == null) {
        break missingId;
      }

      id = R.id.layout_live_resolution;
      View layoutLiveResolution = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveResolution == null) {
        break missingId;
      }
      LayoutLiveResolutionBinding binding_layoutLiveResolution = LayoutLiveResolutionBinding.bind(layoutLiveResolution);

      id = R.id.layout_live_resolution_setting;
      View layoutLiveResolutionSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveResolutionSetting == null) {
        break missingId;
      }
      LayoutLiveResolutionSettingBinding binding_layoutLiveResolutionSetting = LayoutLiveResolutionSettingBinding.bind(layoutLiveResolutionSetting);

      id = R.id.layout_live_search_allow;
      View layoutLiveSearchAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveSearchAllow == null) {
        break missingId;
      }
      LayoutSearchAllowBinding binding_layoutLiveSearchAllow = LayoutSearchAllowBinding.bind(layoutLiveSearchAllow);

      id = R.id.layout_live_setting;
      View layoutLiveSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveSetting == null) {
        break missingId;
      }
      LayoutLiveSettingBinding binding_layoutLiveSetting = LayoutLiveSettingBinding.bind(layoutLiveSetting);

      id = R.id.layout_live_stat;
      View layoutLiveStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveStat == null) {
        break missingId;
      }
      LayoutLiveStatBinding binding_layoutLiveStat = LayoutLiveStatBinding.bind(layoutLiveStat);

      id = R.id.layout_live_studio_tooltip;
      ConstraintLayout layoutLiveStudioTooltip = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveStudioTooltip == null) {
        break missingId;
      }

      // Takes the root itself with no lookup and no null check. This cast throws
      // ClassCastException if rootView is not a CoordinatorLayout, and id is not updated here
      // because nothing is searched.
      CoordinatorLayout layoutLiveView = (CoordinatorLayout) rootView;

      // Lookups continue after the cast; id still held the previous ID until this line, which
      // matters only if the cast above throws.
      id = R.id.layout_network_check_loading;
      View layoutNetworkCheckLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkCheckLoading == null) {
        break missingId;
      }
      // Wrapped like the other includes, so callers reach the loading layout's children through
      // binding_layoutNetworkCheckLoading's fields rather than by ID.
      LayoutNetworkCheckLoadingBinding binding_layoutNetworkCheckLoading = LayoutNetworkCheckLoadingBinding.bind(layoutNetworkCheckLoading);

      id = R.id.layout_represent_image;
      ConstraintLayout layoutRepresentImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepresentImage == null) {
        break missingId;
      }

      id = R.id.layout_represent_image_picker;
      View layoutRepresentImagePicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepresentImagePicker == null) {
        break missingId;
      }
      // The last include wrapper built in bind; after this only plain views remain to be found.
      LayoutRepresentImagePickerBinding binding_layoutRepresentImagePicker = LayoutRepresentImagePickerBinding.bind(layoutRepresentImagePicker);

      id = R.id.layout_resolution_setting;
      ConstraintLayout layoutResolutionSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutResolutionSetting == null) {
        break missingId;
      }

      id = R.id.layout_search_allow;
      ConstraintLayout layoutSearchAllow = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAllow == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      ConstraintLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layout_time_set;
      ConstraintLayout layoutTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeSet == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_viewer_like_count;
      ConstraintLayout layoutViewerLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewerLikeCount == null) {
        break missingId;
      }

      id = R.id.lottie_live_badge;
      // Cast to LottieAnimationView, a library class, so the layout must use that class or a
      // subclass for this ID.
      LottieAnimationView lottieLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (lottieLiveBadge == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      // Only checks that the RecyclerView exists and has the right type.
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.tv_alarm_allow;
      TextView tvAlarmAllow = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmAllow == null) {
        break missingId;
      }

      id = R.id.tv_alarm_tip;
      TextView tvAlarmTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmTip == null) {
        break missingId;
      }

      id = R.id.tv_filter_effect_tip_rect;
      TextView tvFilterEffectTipRect = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterEffectTipRect == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_live_child_category;
      TextView tvLiveChildCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveChildCategory == null) {
        break missingId;
      }

      id = R.id.tv_live_description;
      TextView tvLiveDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDescription == null) {
        break missingId;
      }

      id = R.id.tv_live_end;
      TextView tvLiveEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEnd == null) {
        break missingId;
      }

      id = R.id.tv_live_parent_category;
      TextView tvLiveParentCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveParentCategory == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_modify_complete;
      TextView tvModifyComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyComplete == null) {
        break missingId;
      }

      id = R.id.tv_product_count;
      TextView tvProductCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCount == null) {
        break missingId;
      }

      id = R.id.tv_reserve_complete;
      TextView tvReserveComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvReserveComplete == null) {
        break missingId;
      }

      id = R.id.tv_reserve_list;
      TextView tvReserveList = ViewBindings.findChildViewById(rootView, id);
      if (tvReserveList == null) {
        break missingId;
      }

      id = R.id.tv_resolution_type;
      TextView tvResolutionType = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionType == null) {
        break missingId;
      }

      id = R.id.tv_resolution_type_title;
      TextView tvResolutionTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionTypeTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_allow_type;
      TextView tvSearchAllowType = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAllowType == null) {
        break missingId;
      }

      id = R.id.tv_seek_bar_thumb;
      TextView tvSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBarThumb == null) {
        break missingId;
      }

      id = R.id.tv_start_live;
      TextView tvStartLive = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLive == null) {
        break missingId;
      }

      id = R.id.tv_stop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      id = R.id.tv_time_set;
      TextView tvTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSet == null) {
        break missingId;
      }

      id = R.id.tv_toast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      id = R.id.tv_viewer;
      TextView tvViewer = ViewBindings.findChildViewById(rootView, id);
      if (tvViewer == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_category_dot;
      View viewCategoryDot = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryDot == null) {
        break missingId;
      }

      id = R.id.view_center;
      View viewCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewCenter == null) {
        break missingId;
      }

      id = R.id.view_dot;
      View viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      id = R.id.view_filter_effect_new_dot;
      // Looked up as an ImageView even though the name starts with view; its field keeps that
      // type.
      ImageView viewFilterEffectNewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewFilterEffectNewDot == null) {
        break missingId;
      }

      id = R.id.view_seek_bar;
      // These seek bar parts are typed as ConstraintLayout, so a different container type in the
      // layout would throw ClassCastException here.
      ConstraintLayout viewSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (viewSeekBar == null) {
        break missingId;
      }

      id = R.id.view_seek_bar_thumb;
      ConstraintLayout viewSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (viewSeekBarThumb == null) {
        break missingId;
      }

      id = R.id.view_stop;
      // Last required lookup; reaching past this check means every view and every include wrapper
      // is non-null.
      View viewStop = ViewBindings.findChildViewById(rootView, id);
      if (viewStop == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so the constructor never sees a null. rootView
      // is cast again here; this cannot fail, because the same cast at the layoutLiveView step
      // already passed. Arguments are positional and many share a type, so their order must match
      // the constructor's parameters exactly.
      return new FragmentLiveBinding((CoordinatorLayout) rootView, badge1080p, barrier,
          constraintLayout, dividerResolution, etLiveDescription, etTitle, ivAlarm, ivCameraMode,
          ivFilterEffect, ivFilterEffectTipTriangle, ivLiveCategory, ivLiveClose, ivLiveDescription,
          ivLiveSearchAllow, ivLiveStudio, ivNotice, ivProductList, ivRehearsalBadge,
          ivRepresentImage, ivRepresentImageCamera, ivResolutionType, ivResolutionTypeTitle,
          ivSeekBarThumb, ivSetting, ivTime, ivTipTriangle, layoutAlarmAllow, layoutBadge,
          layoutCameraScaleSeekBar, layoutCategory, layoutDescription, layoutFooter,
          layoutFragment, layoutHeader, layoutHeaderBackground, binding_layoutLiveAlarmAllow,
          binding_layoutLiveChat, binding_layoutLiveFilterEffect, layoutLiveFilterEffectTooltip,
          layoutLiveFinishButton, binding_layoutLiveList, layoutLivePause,
          binding_layoutLiveProductList, layoutLiveReserveFinish, binding_layoutLiveResolution,
          binding_layoutLiveResolutionSetting, binding_layoutLiveSearchAllow,
          binding_layoutLiveSetting, binding_layoutLiveStat, layoutLiveStudioTooltip,
          layoutLiveView, binding_layoutNetworkCheckLoading, layoutRepresentImage,
          binding_layoutRepresentImagePicker, layoutResolutionSetting, layoutSearchAllow,
          layoutTab, layoutTimeSet, layoutTitle, layoutViewerLikeCount, lottieLiveBadge,
          rvTab, tvAlarmAllow, tvAlarmTip, tvFilterEffectTipRect, tvLike, tvLiveChildCategory,
          tvLiveDescription, tvLiveEnd, tvLiveParentCategory, tvLiveTitle, tvModifyComplete,
          tvProductCount, tvReserveComplete, tvReserveList, tvResolutionType,
          tvResolutionTypeTitle, tvSearchAllowType, tvSeekBarThumb, tvStartLive, tvStop,
          tvTimeSet, tvToast, tvViewer, viewBackground, viewCategoryDot, viewCenter, viewDot,
          viewFilterEffectNewDot, viewSeekBar, viewSeekBarThumb, viewStop);
    }
    // Only reached through a break. The numeric ID held in id is turned into its resource name, of
    // the form package:id/entry, so the message names the view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is an exception, not a null return. Callers of inflate and bind see it at the call
    // site and get no binding with missing fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
