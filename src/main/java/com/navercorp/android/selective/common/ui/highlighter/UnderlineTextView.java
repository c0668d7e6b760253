/*
 * Draws filled bars under text: under each non-overlapping match of each registered keyword, or
 * under all of the visible text when no keyword is registered. onMeasure takes the text layout and
 * works out the extra top and bottom padding the bars need. It then drops any text hidden behind
 * an end ellipsis and rebuilds the list of underline items. Each item turns its character range
 * into a path of rectangles the first time it is drawn. onDraw paints those paths before the text,
 * so the bars lie behind the glyphs, and while a ValueAnimator runs, each path is clipped to
 * reveal it from left to right.
 */
package com.navercorp.android.selective.common.ui.highlighter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.navercorp.android.selective.common.R;

import java.util.ArrayList;
import java.util.List;

public class UnderlineTextView extends AppCompatTextView {
    private static final int DEFAULT_COLOR = Color.MAGENTA;
    /**
     * Default reveal length in milliseconds; startAnimation replaces it with the duration it is
     * given.
     */
    private static final int ANIMATION_DURATION = 2000;

    private int paddingSide;
    private int marginBottom;
    private int strokeWidth;
    private int viewHeight;
    /**
     * Extra bottom and top padding, in pixels, that keeps the bars inside the view edges; set
     * during measuring and added to the padding in drawUnderline.
     */
    private int increasedBottom = 0;
    private int increasedTop = 0;
    private int color;

    /**
     * Guards the padding increase in drawUnderline, so repeated draws do not keep growing the
     * padding.
     */
    private boolean setPaddingCalled = false;

    private Layout layout;
    private Paint paint;
    private List<UnderlineItem> underlineItems;
    private List<String> keywordList;
    private ValueAnimator animator;

    /**
     * Redraws on every animation frame, which is what moves the clipped reveal forward in
     * drawUnderline.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> invalidate();

    /**
     * Each constructor loads the default side padding, bottom margin and stroke width from
     * dimension resources, then init lets XML attributes override them.
     */
    public UnderlineTextView(Context context) {
        super(context);
        this.paddingSide = getResources().getDimensionPixelSize(R.dimen.underline_default_padding_side);
        this.marginBottom = getResources().getDimensionPixelSize(R.dimen.underline_default_margin_bottom);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.underline_default_stroke_width);
        this.color = DEFAULT_COLOR;
        this.paint = new Paint();
        this.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
        init(context, null);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.paddingSide = getResources().getDimensionPixelSize(R.dimen.underline_default_padding_side);
        this.marginBottom = getResources().getDimensionPixelSize(R.dimen.underline_default_margin_bottom);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.underline_default_stroke_width);
        this.color = DEFAULT_COLOR;
        this.paint = new Paint();
        this.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paddingSide = getResources().getDimensionPixelSize(R.dimen.underline_default_padding_side);
        this.marginBottom = getResources().getDimensionPixelSize(R.dimen.underline_default_margin_bottom);
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.underline_default_stroke_width);
        this.color = DEFAULT_COLOR;
        this.paint = new Paint();
        this.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
        init(context, attrs);
    }

    /**
     * Underline UnderlineItem 객체를 생성해 underlineItems 에 추가한다.
     */
    private void addUnderlineItem(String currentText, @NonNull String keywordText) {
        int length = keywordText.length();
        int startIndex = 0;
        if (currentText.isEmpty() || keywordText.isEmpty()) {
            return;
        }

        // The next search starts at the end of the last match, so matches never overlap: "aa" in
        // "aaaa" gives the ranges 0 to 2 and 2 to 4, with exclusive ends.
        int indexOfKeyword = currentText.indexOf(keywordText, startIndex);
        while (indexOfKeyword != -1) {
            getUnderlineItems().add(new UnderlineItem(indexOfKeyword, indexOfKeyword + length, keywordText));
            indexOfKeyword = currentText.indexOf(keywordText, startIndex = indexOfKeyword + length);
        }
    }

    /**
     * 텍스트뷰 높이에 비해 텍스트가 차지하는 높이가 클 경우 언더라인이 뷰 밖으로 그려지기 때문에
     */
    private void checkSetPaddingNeed() {
        // A bar spans from baseline + marginBottom - strokeWidth down to baseline + marginBottom.
        // If the last line's bar bottom passes the measured height, the overflow becomes
        // increasedBottom: baseline 90, marginBottom 20 and height 100 give 10. If the first
        // line's bar top falls above zero, that distance becomes increasedTop.
        if (layout != null) {
            int lastLineNumber = layout.getLineCount() - 1;
            int firstLineNumber = 0;

            int bottomPadding = layout.getLineBaseline(lastLineNumber) + marginBottom;
            int topPadding = layout.getLineBaseline(firstLineNumber) + marginBottom - strokeWidth;

            if (bottomPadding > viewHeight) {
                increasedBottom = bottomPadding - viewHeight;
            }
            if (topPadding < 0) {
                increasedTop = -topPadding;
            }
        }
        // 설정된 paddingSide 가 있으면 적용한다.
        if (paddingSide > 0) {
            // Side padding is set on both sides so the bars, which reach paddingSide past each
            // character, stay inside the view horizontally.
            setPadding(paddingSide, getPaddingTop(), paddingSide, getPaddingBottom());
        }
    }

    private void drawUnderline(Canvas canvas) {
        // A color of zero is fully transparent, so drawing is skipped entirely.
        if (color == 0) return;
        if (increasedTop != 0 || increasedBottom != 0) {
            if (!setPaddingCalled) {
                setPadding(getPaddingLeft(), getPaddingTop() + increasedTop,
                        getPaddingRight(), getPaddingBottom() + increasedBottom);
                setPaddingCalled = true;
            }
        }
        for (UnderlineItem underlineItem : getUnderlineItems()) {
            Path path = underlineItem.getPath();
            // While the animator is started, each path is clipped to its left edge plus the
            // animated fraction of its width. At fraction 0.25 and a 200 px wide path, only the
            // leftmost 50 px show. save and restore keep the clip from reaching the next item or
            // the text.
            boolean isAnimating = animator.isStarted() || animator.isRunning();

            if (isAnimating) {
                canvas.save();
                RectF rectFBounds = new RectF();
                path.computeBounds(rectFBounds, true);
                // 애니메이션 진행률만큼 clipRect 로 잘라서 그린다.
                float clipLeft = rectFBounds.left;
                float clipTop = rectFBounds.top;
                float clipRight = rectFBounds.left + (rectFBounds.width() * animator.getAnimatedFraction());
                float clipBottom = rectFBounds.bottom;
                canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            }

            canvas.drawPath(path, paint);

            if (isAnimating) {
                canvas.restore();
            }
        }
    }

    private String getVisibleText(String text) {
        // Only an end ellipsis is handled. Matches are searched only up to where the ellipsis
        // starts on the last line, so hidden characters get no bar.
        if (getEllipsize() == TextUtils.TruncateAt.END && layout != null) {
            int ellipsisStart;
            int ellipsisCount = layout.getEllipsisCount(getLineCount() - 1);

            if (ellipsisCount == 0) {
                return text;
            }

            ellipsisStart = layout.getLineStart(getLineCount() - 1);

            // The ellipsis start is relative to its line, so the line's start offset is added. A
            // last line starting at 40 with the ellipsis at 12 keeps the first 52 characters.
            ellipsisStart += layout.getEllipsisStart(getLineCount() - 1 );
            if (text.length() >= ellipsisStart) {
                text = text.substring(0, ellipsisStart);
            }
        }
        return text;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Attribute values override the resource defaults; any attribute left out keeps the
            // value set in the constructor.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView, 0, 0);
            color = typedArray.getColor(R.styleable.UnderlineTextView_underline_color, color);

            paddingSide = typedArray.getDimensionPixelSize(R.styleable.UnderlineTextView_padding_side, paddingSide);
            marginBottom = typedArray.getDimensionPixelSize(R.styleable.UnderlineTextView_margin_bottom, marginBottom);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.UnderlineTextView_stroke_width, strokeWidth);

            typedArray.recycle();
        }

        paint.setStyle(Paint.Style.FILL);
        // setColor resets the paint, so afterwards only the color differs from a fresh Paint,
        // whose style is FILL anyway.
        setColor(color);

        // Removing the listener first keeps it registered just once if init runs again on the same
        // animator.
        animator.removeUpdateListener(animatorUpdateListener);
        animator.addUpdateListener(animatorUpdateListener);
    }

    private void setColor(int color) {
        this.color = color;
        paint.reset();
        paint.setColor(color);
        invalidate();
    }

    private void updateUnderlineItems(String currentText) {
        getUnderlineItems().clear();
        // With no keywords, the visible text is its own keyword and gets one item covering all of
        // it.
        if (getKeywordList().isEmpty()) {
            addUnderlineItem(currentText, currentText);
        } else {
            for (String keywordText : getKeywordList()) {
                addUnderlineItem(currentText, keywordText);
            }
        }
    }

    /**
     * Duplicates are ignored. Keywords are matched only in onMeasure, so a change shows after the
     * next measure pass.
     */
    public void addKeyword(String keywordText) {
        if (!getKeywordList().contains(keywordText)) {
            getKeywordList().add(keywordText);
        }
    }

    public void clearKeywordList() {
        getKeywordList().clear();
    }

    public List<String> getKeywordList() {
        if (keywordList == null) {
            keywordList = new ArrayList<>();
        }
        return keywordList;
    }

    /**
     * Returns the live list, created on first use; onMeasure clears and refills it.
     */
    public List<UnderlineItem> getUnderlineItems() {
        if (underlineItems == null) {
            underlineItems = new ArrayList<>();
        }
        return underlineItems;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 불필요한 애니메이션 종료
        if (animator.isStarted()) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bars are drawn before super.onDraw, so the text is painted over them.
        drawUnderline(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layout = getLayout();
        // With absent or empty text, no items remain, so nothing is drawn and the padding checks
        // are skipped.
        if (layout == null || layout.getText().toString().isEmpty()) {
            getUnderlineItems().clear();
            return;
        }
        viewHeight = getMeasuredHeight();
        checkSetPaddingNeed();
        // New items are built on each measure, so their paths are recomputed from the current
        // layout.
        updateUnderlineItems(getVisibleText(layout.getText().toString()));
    }

    public void startAnimation(int duration) {
        // A running reveal is cancelled so the new one restarts from zero with the new duration.
        if (animator.isStarted() || animator.isRunning()) {
            animator.cancel();
        }
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * One matched character range, whose bar path is built from the layout current at its first
     * request.
     */
    private class UnderlineItem {
        // underline 을 해야하는 시작점과 끝점
        private int start;
        private int end;
        private String key;
        // underline 그리기를 위한 path
        private Path path;

        private UnderlineItem(int start, int end, String key) {
            this.start = start;
            this.end = end;
            this.key = key;
        }

        private void updateUnderlinePath() {
            int lineForOffset;
            int lineBaseline;
            int startLocation;
            int endLocation;
            Path underlinePath;

            // One rectangle is added per character, not per range, so a match that wraps onto
            // another line gets a bar on each line it covers.
            if (layout != null) {
                underlinePath = new Path();

                for (int i = start ; i < end ; i++) {
                    lineForOffset = layout.getLineForOffset(i);
                    lineBaseline = layout.getLineBaseline(lineForOffset);
                    // The layout baselines assume top gravity. For centered or bottom gravity,
                    // half or all of the height left below the layout is added: viewHeight 200 and
                    // layout height 120 add 40 when centered and 80 at the bottom.
                    int gravity = UnderlineTextView.this.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

                    if (gravity == Gravity.CENTER_VERTICAL) {
                        lineBaseline += viewHeight / 2 - (layout.getHeight() / 2);
                    } else if (gravity == Gravity.BOTTOM) {
                        lineBaseline += viewHeight - layout.getHeight();
                    }
                    startLocation = (int) layout.getPrimaryHorizontal(i);
                    endLocation = (int) layout.getPrimaryHorizontal(i + 1);
                    // A position of zero for the next offset is taken to mean the character ends
                    // its line, so the line's right edge is used instead.
                    if (endLocation == 0) {
                        endLocation = (int) layout.getLineRight(lineForOffset);
                    }

                    // With baseline 50, marginBottom 6 and strokeWidth 10, the bar spans y 46 to
                    // 56 and reaches paddingSide past the character on both sides.
                    int lineLocation = lineBaseline + marginBottom;
                    int topLocation = lineLocation - strokeWidth;
                    int leftStartLocation = startLocation - paddingSide;
                    int leftEndLocation = endLocation + paddingSide;
                    // Bars move down by the same amount that drawUnderline adds to the top
                    // padding.
                    if (increasedTop != 0) {
                        topLocation += increasedTop;
                        lineLocation += increasedTop;
                    }

                    underlinePath.addRect(leftStartLocation, topLocation, leftEndLocation, lineLocation, Path.Direction.CW);
                }

                path = underlinePath;
            }
        }

        public int getEnd() {
            return end;
        }

        public String getKey() {
            return key;
        }

        @NonNull
        public Path getPath() {
            // The path is built lazily on first draw; if layout is null at that moment, the path
            // stays null.
            if (path == null) {
                updateUnderlinePath();
            }
            return path;
        }

        public int getStart() {
            return start;
        }
    }
}
