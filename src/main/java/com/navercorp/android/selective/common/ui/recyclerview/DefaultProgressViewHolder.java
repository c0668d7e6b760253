/*
 * Default footer holder. It inflates the progress layout, and on bind it shows the Lottie loading
 * view and starts its animation after the base full-span handling.
 */
package com.navercorp.android.selective.common.ui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.R;

public class DefaultProgressViewHolder extends BaseProgressViewHolder {

  public DefaultProgressViewHolder(View parent) {
    // The parent is passed for layout params only (attach false), since RecyclerView adds the view
    // itself.
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_viewholder, (ViewGroup)parent, false));
  }

  @Override
  public void onBindViewHolder() {
    super.onBindViewHolder();

    // The view is looked up on each bind rather than cached.
    LottieAnimationView loadingView = itemView.findViewById(R.id.view_loading);
    loadingView.setVisibility(View.VISIBLE);
    loadingView.playAnimation();
  }
}
