package com.navercorp.android.selective.common.ui.parallaxscroll;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxHelper {

    /**
     * Converted to pixels with the system display density.
     */
    private static final int DEFAULT_ANIM_SIZE = 20; //dp

    private RecyclerView recyclerView;
    private List<ParallaxModel> parallaxList = new ArrayList<ParallaxModel>();
    /**
     * Runs on every scroll event, for every child currently attached.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                dispatchParallaxScrolled(ParallaxHelper.this, recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            }
        }
    };

    public class ParallaxModel {
        private int parallaxViewResId;
        private int animatedSize;

        /**
         * @param resId        The Id of ParallaxView to receive scroll animation.
         * @param animatedSize The amount of Animat scrolling. [dp]
         */
        public ParallaxModel(int resId, int animatedSize) {
            this.parallaxViewResId = resId;
            // Stored in pixels, truncated. 20dp at density 3 gives 60px.
            this.animatedSize = dpToPx(animatedSize);
        }

        static int getAnimatedSize(ParallaxModel parallaxModel) {
            return parallaxModel.animatedSize;
        }

        static int getParallaxViewResId(ParallaxModel model) {
            return model.parallaxViewResId;
        }

        private int dpToPx(int dp) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int px = (int) (dp * displayMetrics.density);
            return px;
        }
    }

    /**
     * regist a view whether ImageView or not to move while user scroll list.<br>
     *
     * @param id : resource id to register
     */
    public void registParallaxView(int id) {
        parallaxList.add(new ParallaxModel(id, DEFAULT_ANIM_SIZE));
    }

    /**
     * regist a view whether ImageVIew or Other View to move while user scroll list.<br>
     *
     * @param id   : resouece id to move.
     * @param size : move size while scrolling
     */
    public void registParallaxView(int id, int size) {
        // An id that is already registered keeps its first size; a later call is ignored.
        for (ParallaxModel model : parallaxList) {
            if (ParallaxModel.getParallaxViewResId(model) == id) {
                return;
            }
        }
        parallaxList.add(new ParallaxModel(id, size));
    }

    public void registParallaxView(List<ParallaxModel> parallaxModelList) {
        if (parallaxModelList == null || parallaxModelList.isEmpty()) {
            return;
        }
        for (ParallaxModel model : parallaxModelList) {
            // ParallaxModel does not override equals, so only the same instance counts as a
            // duplicate.
            if (!parallaxList.contains(model)) {
                parallaxList.add(model);
            }
        }
    }

    private void addListeners() {
        // Removing the listener first keeps it from being registered twice on the same
        // RecyclerView.
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * call parallax method when scrolled.
     *
     * @param holder
     */
    private void onParallaxScrolled(RecyclerView.ViewHolder holder) {
        if (parallaxList.isEmpty()) {
            return;
        }
        final float move = getMove(holder);

        // Each item view must be a ViewGroup, or this cast throws.
        changeChildState((ViewGroup) holder.itemView, move);
    }

    /**
     * Get the view that should move.<br>
     *
     * @param container a view containing views to be moved.
     * @param move      move size while scrolling
     */
    private void changeChildState(final ViewGroup container, final float move) {

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Depth first: nested children are handled before their parent is matched by id.
            if (child instanceof ViewGroup) {
                changeChildState((ViewGroup) child, move);
            }
            // A child matched by several registered models is moved once for each of them.
            for (ParallaxModel model : parallaxList) {
                if (ParallaxModel.getParallaxViewResId(model) == child.getId()) {
                    if (child instanceof ImageView) {
                        changeImageOnScroll(child, move * ParallaxModel.getAnimatedSize(model));
                    } else {
                        changeViewOnScroll(child, move, ParallaxModel.getAnimatedSize(model));
                    }
                }
            }
        }
    }

    /**
     * Translate Image by adjusting Matrix.<br>
     * view parent of imageview should be measured.<br>
     * this is mathmatical method which handles image with center crop only.
     */
    private void changeImageOnScroll(View imageview, float translateMove) {

        ImageView iview = (ImageView) imageview;
        if (iview.getDrawable() == null) {
            return;
        }
        if (iview.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            Log.w("ParallaxHelper", "This class is based on ImageView with center crop. If ImageView is not centerCrop, this class can not move as expected.");
        }
        int viewwidth = iview.getWidth() - iview.getPaddingLeft() - iview.getPaddingRight();
        int viewheight = iview.getHeight() - iview.getPaddingTop() - iview.getPaddingBottom();
        int drawablewidth = iview.getDrawable().getIntrinsicWidth();
        int drawableheight = iview.getDrawable().getIntrinsicHeight();

        // Center-crop scale: the larger ratio, so the image covers the view. Drawable 400x300 in
        // view 200x200 gives scale 0.667, scaled width 267, tx -33.
        float scale = (drawablewidth * viewheight > drawableheight * viewwidth) ? (float) viewheight / (float) drawableheight
                : (float) viewwidth / (float) drawablewidth;
        float tx = (viewwidth - (drawablewidth * scale)) * 0.5f;
        float ty = (viewheight - (drawableheight * scale)) * 0.5f;

        /** Real one to change */
        if (isHorizontalScroll()) {
            tx = getTranslateImage(translateMove, viewwidth, drawablewidth * scale);
        } else if (isVerticalScroll()) {
            ty = getTranslateImage(translateMove, viewheight, drawableheight * scale);
        }

        // The matrix is rebuilt from the scale each call, so results from earlier scrolls do not
        // build up.
        Matrix matrix = iview.getImageMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(tx, ty);
        iview.setImageMatrix(matrix);
        iview.invalidate();
    }

    /**
     * @param move            move size while scrolling.
     * @param viewSize        view size.
     * @param scaledImageSize scaled image size.
     * @return translated pixel.
     */
    private float getTranslateImage(float move, float viewSize, float scaledImageSize) {

        // Offset from the centred position, clamped to [margin, 0] so no edge of the image shows.
        // With view 200 and scaled 267: margin -67, move 20 gives -53, move 50 is clamped to -67.
        float margin = viewSize - scaledImageSize;
        float translate = 0.5f * margin - move;
        if (translate > 0) {
            return 0;
        }
        if (translate < margin) {
            return margin;
        }
        return translate;
    }


    /**
     * Translate general attached View while user am scrolling Views by LayoutManager.<br>
     *
     * @param move  move size while scrolling
     * @param limit the maximum amount of Translation.
     */
    private void changeViewOnScroll(final View view, final float move, final float limit) {
        // Clamped to plus or minus limit, because move exceeds 1 for children partly off screen.
        float changeAmount = move * limit;
        if (changeAmount > limit) {
            changeAmount = limit;
        } else if (changeAmount < -limit) {
            changeAmount = -limit;
        }

        if (isHorizontalScroll()) {
            // The horizontal direction is negated, unlike vertical.
            view.setTranslationX(-changeAmount);
        } else if (isVerticalScroll()) {
            view.setTranslationY(changeAmount);
        }
    }

    private float getMove(RecyclerView.ViewHolder holder) {
        float viewHalf = 0;
        float center = 0;

        if (isHorizontalScroll()) {
            center = holder.itemView.getX() + holder.itemView.getMeasuredWidth() * 0.5f;
            viewHalf = recyclerView.getMeasuredWidth() * 0.5f;
        } else if (isVerticalScroll()) {
            center = holder.itemView.getY() + holder.itemView.getMeasuredHeight() * 0.5f;
            viewHalf = recyclerView.getMeasuredHeight() * 0.5f;
        }

        // Avoids division by zero before the RecyclerView is measured.
        viewHalf = viewHalf == 0 ? 1 : viewHalf;
        // With RecyclerView height 1000, item top at 700 and item height 200: centre 800, result
        // 0.6.
        return (center - viewHalf) / viewHalf; // -1 ~ 1 when scrolling down
    }


    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // The same RecyclerView, or null, is ignored.
        if (this.recyclerView == recyclerView) {
            return; // nothing to do
        }
        if (recyclerView == null) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;

        addListeners();
    }

    public void clearParallaxView() {
        parallaxList.clear();
    }

    private static void dispatchParallaxScrolled(ParallaxHelper parallaxHelper, RecyclerView.ViewHolder holder) {
        parallaxHelper.onParallaxScrolled(holder);
    }

    private boolean isHorizontalScroll() {
        // Needs a layout manager set; horizontal is checked before vertical wherever both are
        // used.
        return recyclerView.getLayoutManager().canScrollHorizontally();
    }

    private boolean isVerticalScroll() {
        return recyclerView.getLayoutManager().canScrollVertically();
    }

}
