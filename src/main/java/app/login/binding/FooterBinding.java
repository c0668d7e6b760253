/*
 * A view binding for the footer layout: a LinearLayout root holding two TextViews with a View
 * between them. inflate builds the layout and calls bind. bind looks up the three children by id
 * in layout order and either returns the binding or throws a NullPointerException naming the first
 * id not found.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.nid.login.R;

/**
 * The terms and privacy links under the login forms.
 */
public final class FooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView terms;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView privacy;

  private FooterBinding(@NonNull LinearLayout rootView, @NonNull TextView terms, @NonNull View separator, @NonNull TextView privacy) {
    this.rootView = rootView;
    this.terms = terms;
    this.separator = separator;
    this.privacy = privacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only. The root is attached by addView when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.nid_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was missing and
    // the message below names it.
    missingId: {
      id = R.id.nid_footer_terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.nid_footer_separator;
      // The separator is bound as a plain View, so any view type with this id passes.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.nid_footer_privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      // This is reached only when all three children exist. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new FooterBinding((LinearLayout) rootView, terms, separator, privacy);
    }
    // The id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
