/*
 * Holds typed references to an inflated replay more menu: four text labels, five sub layouts and a
 * RecyclerView. inflate creates the view tree from the layout resource and delegates to bind, and
 * bind can also wrap a tree inflated elsewhere. bind checks the ten ids one after another, and the
 * order decides which id is named when several are missing. The fields are final and assigned once
 * in the private constructor.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the layout_shopping_live_viewer_bottom_sheet_replay_more layout (the replay more menu): playback speed, report, resolution, share and subtitle rows and the option sub-list.
 */
public final class LayoutShoppingLiveViewerBottomSheetReplayMoreBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. bind casts it to LinearLayout, so the layout's top element
   * must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields keep the id names exactly as declared in the layout. Each one is guaranteed
   * non-null once bind has returned.
   */
  @NonNull
  public final TextView textView1;

  @NonNull
  public final ConstraintLayout subLayout1;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final ConstraintLayout subLayout2;

  @NonNull
  public final ConstraintLayout subLayout3;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final ConstraintLayout subLayout4;

  @NonNull
  public final ConstraintLayout subLayout5;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Called only from bind, after every lookup has succeeded. It just copies the references into
   * the final fields.
   */
  private LayoutShoppingLiveViewerBottomSheetReplayMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView textView1, @NonNull ConstraintLayout subLayout1, @NonNull TextView textView3, @NonNull ConstraintLayout subLayout2, @NonNull ConstraintLayout subLayout3, @NonNull TextView textView6, @NonNull ConstraintLayout subLayout4, @NonNull ConstraintLayout subLayout5, @NonNull TextView textView9, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.textView1 = textView1;
    this.subLayout1 = subLayout1;
    this.textView3 = textView3;
    this.subLayout2 = subLayout2;
    this.subLayout3 = subLayout3;
    this.textView6 = textView6;
    this.subLayout4 = subLayout4;
    this.subLayout5 = subLayout5;
    this.textView9 = textView9;
    this.recyclerView = recyclerView;
  }

  /**
   * Gives the caller the root LinearLayout to host or attach. No other view in this binding is
   * reachable except through the public fields.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that leaves the root detached and without parent layout params.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetReplayMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is invoked on it without a
   * check.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetReplayMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the return value the new root, which bind needs.
    // Attaching then happens separately through addView.
    View root = inflater.inflate(R.layout.layout_shopping_live_viewer_bottom_sheet_replay_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten child ids in the order listed and builds the binding only if all of them are
   * present.
   */
  @NonNull
  public static LayoutShoppingLiveViewerBottomSheetReplayMoreBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it always holds the id that caused a break out of the block
    // below.
    int id;
    // Any null lookup jumps past the constructor call to the throw that follows this labeled
    // block.
    missingId: {
      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.subLayout1;
      ConstraintLayout subLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (subLayout1 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.subLayout2;
      ConstraintLayout subLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (subLayout2 == null) {
        break missingId;
      }

      id = R.id.subLayout3;
      ConstraintLayout subLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (subLayout3 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.subLayout4;
      ConstraintLayout subLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (subLayout4 == null) {
        break missingId;
      }

      id = R.id.subLayout5;
      ConstraintLayout subLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (subLayout5 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs only after all ten lookups have returned views. The root is cast to LinearLayout
      // here.
      return new LayoutShoppingLiveViewerBottomSheetReplayMoreBinding((LinearLayout) rootView, textView1, subLayout1, textView3, subLayout2, subLayout3, textView6, subLayout4, subLayout5, textView9, recyclerView);
    }
    // Resolves the failing id to its resource name, so a missing subLayout3 shows up as its
    // id/subLayout3 entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops binding with a NullPointerException whose message ends in that resource name, and no
    // partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
