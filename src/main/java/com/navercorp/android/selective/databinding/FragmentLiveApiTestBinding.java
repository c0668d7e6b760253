/*
 * Binds the fragment_live_api_test layout to typed fields. These cover two LiveEditText inputs,
 * three ImageViews, one LinearLayout header, five ConstraintLayout sections and thirteen
 * TextViews, twenty-four required views in all. The inflate overloads create the layout and pass
 * its root to bind. bind looks up every child by ID and throws as soon as one is missing. Lookups
 * run in alphabetical ID order, from et_description through tv_title. The private constructor
 * takes the views in that same order and stores them in final fields.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.R;
import com.navercorp.android.selective.live.ui.live.view.LiveEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveApiTestBinding implements ViewBinding {
  /**
   * bind casts the root it is given to ConstraintLayout, so the layout's top-level element must be
   * one. getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two input fields use the LiveEditText type, so the views at et_description and et_title
   * must be that class or a subclass of it.
   */
  @NonNull
  public final LiveEditText descriptionInput;

  @NonNull
  public final LiveEditText titleInput;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView representImage;

  @NonNull
  public final ImageView representCameraImage;

  @NonNull
  public final ConstraintLayout apiTestStepLayout;

  @NonNull
  public final ConstraintLayout apiTestStep2Layout;

  @NonNull
  public final ConstraintLayout apiTestStep3Layout;

  /**
   * headerLayout is the one LinearLayout among the layout fields, and its view at layout_header
   * must match that type.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ConstraintLayout liveInfoLayout;

  @NonNull
  public final ConstraintLayout representImageLayout;

  /**
   * apiTest1Text through apiTest8Text map one to one onto tv_api_test_1 through tv_api_test_8.
   */
  @NonNull
  public final TextView apiTest1Text;

  @NonNull
  public final TextView apiTest2Text;

  @NonNull
  public final TextView apiTest3Text;

  @NonNull
  public final TextView apiTest4Text;

  @NonNull
  public final TextView apiTest5Text;

  @NonNull
  public final TextView apiTest6Text;

  @NonNull
  public final TextView apiTest7Text;

  @NonNull
  public final TextView apiTest8Text;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView productText;

  @NonNull
  public final TextView startApiTestText;

  @NonNull
  public final TextView testResultText;

  @NonNull
  public final TextView titleText;

  /**
   * bind is the only caller, and it passes views in the same order as these parameters. Many
   * parameters share a type, such as the eight apiTest TextViews and the five ConstraintLayouts,
   * so a reordered argument list would still compile but put views in the wrong fields.
   */
  private FragmentLiveApiTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull LiveEditText descriptionInput, @NonNull LiveEditText titleInput,
      @NonNull ImageView backImage, @NonNull ImageView representImage,
      @NonNull ImageView representCameraImage, @NonNull ConstraintLayout apiTestStepLayout,
      @NonNull ConstraintLayout apiTestStep2Layout, @NonNull ConstraintLayout apiTestStep3Layout,
      @NonNull LinearLayout headerLayout, @NonNull ConstraintLayout liveInfoLayout,
      @NonNull ConstraintLayout representImageLayout, @NonNull TextView apiTest1Text,
      @NonNull TextView apiTest2Text, @NonNull TextView apiTest3Text, @NonNull TextView apiTest4Text,
      @NonNull TextView apiTest5Text, @NonNull TextView apiTest6Text, @NonNull TextView apiTest7Text,
      @NonNull TextView apiTest8Text, @NonNull TextView descriptionText,
      @NonNull TextView productText, @NonNull TextView startApiTestText,
      @NonNull TextView testResultText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionInput = descriptionInput;
    this.titleInput = titleInput;
    this.backImage = backImage;
    this.representImage = representImage;
    this.representCameraImage = representCameraImage;
    this.apiTestStepLayout = apiTestStepLayout;
    this.apiTestStep2Layout = apiTestStep2Layout;
    this.apiTestStep3Layout = apiTestStep3Layout;
    this.headerLayout = headerLayout;
    this.liveInfoLayout = liveInfoLayout;
    this.representImageLayout = representImageLayout;
    this.apiTest1Text = apiTest1Text;
    this.apiTest2Text = apiTest2Text;
    this.apiTest3Text = apiTest3Text;
    this.apiTest4Text = apiTest4Text;
    this.apiTest5Text = apiTest5Text;
    this.apiTest6Text = apiTest6Text;
    this.apiTest7Text = apiTest7Text;
    this.apiTest8Text = apiTest8Text;
    this.descriptionText = descriptionText;
    this.productText = productText;
    this.startApiTestText = startApiTestText;
    this.testResultText = testResultText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveApiTestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveApiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root, which bind
    // needs. Attaching, when asked for, is done by the step below instead.
    View root = inflater.inflate(R.layout.fragment_live_api_test, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveApiTestBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labelled block, so the constructor call at its end
    // runs only when all twenty-four views are found. Otherwise control falls to the exception
    // after the block, with id holding the ID that failed. The order is alphabetical by ID, so the
    // first absent view in that order is the one reported. For example, with layout_header and
    // tv_product both missing, only layout_header is named.
    missingId: {
      id = R.id.et_description;
      // findChildViewById is generic in its return type, so assigning its result to LiveEditText
      // adds a runtime cast. A view of some other class at this ID fails with ClassCastException
      // instead of returning null.
      LiveEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.et_title;
      LiveEditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.imageview_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_represent_image;
      ImageView representImage = ViewBindings.findChildViewById(rootView, id);
      if (representImage == null) {
        break missingId;
      }

      id = R.id.iv_represent_image_camera;
      ImageView representCameraImage = ViewBindings.findChildViewById(rootView, id);
      if (representCameraImage == null) {
        break missingId;
      }

      // The three step sections are looked up as layout_api_test_step, then _2, then _3, matching
      // the order of their constructor parameters.
      id = R.id.layout_api_test_step;
      ConstraintLayout apiTestStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (apiTestStepLayout == null) {
        break missingId;
      }

      id = R.id.layout_api_test_step_2;
      ConstraintLayout apiTestStep2Layout = ViewBindings.findChildViewById(rootView, id);
      if (apiTestStep2Layout == null) {
        break missingId;
      }

      id = R.id.layout_api_test_step_3;
      ConstraintLayout apiTestStep3Layout = ViewBindings.findChildViewById(rootView, id);
      if (apiTestStep3Layout == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layout_live_info;
      ConstraintLayout liveInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveInfoLayout == null) {
        break missingId;
      }

      id = R.id.layout_represent_image;
      ConstraintLayout representImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (representImageLayout == null) {
        break missingId;
      }

      // The eight numbered test labels are resolved one after another. A gap in the layout, such
      // as a missing tv_api_test_5, stops binding at that number.
      id = R.id.tv_api_test_1;
      TextView apiTest1Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest1Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_2;
      TextView apiTest2Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest2Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_3;
      TextView apiTest3Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest3Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_4;
      TextView apiTest4Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest4Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_5;
      TextView apiTest5Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest5Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_6;
      TextView apiTest6Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest6Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_7;
      TextView apiTest7Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest7Text == null) {
        break missingId;
      }

      id = R.id.tv_api_test_8;
      TextView apiTest8Text = ViewBindings.findChildViewById(rootView, id);
      if (apiTest8Text == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_product;
      TextView productText = ViewBindings.findChildViewById(rootView, id);
      if (productText == null) {
        break missingId;
      }

      id = R.id.tv_start_api_test;
      TextView startApiTestText = ViewBindings.findChildViewById(rootView, id);
      if (startApiTestText == null) {
        break missingId;
      }

      id = R.id.tv_test_result;
      TextView testResultText = ViewBindings.findChildViewById(rootView, id);
      if (testResultText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments follow the lookup order exactly, which is also the constructor's parameter
      // order.
      return new FragmentLiveApiTestBinding((ConstraintLayout) rootView, descriptionInput,
          titleInput, backImage, representImage, representCameraImage, apiTestStepLayout,
          apiTestStep2Layout, apiTestStep3Layout, headerLayout, liveInfoLayout, representImageLayout,
          apiTest1Text, apiTest2Text, apiTest3Text, apiTest4Text, apiTest5Text, apiTest6Text,
          apiTest7Text, apiTest8Text, descriptionText, productText, startApiTestText, testResultText,
          titleText);
    }
    // The failed ID is turned into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
