/*
 * Draws a filled rectangle behind each laid-out line of text, then lets the normal text drawing
 * paint on top. The colour and padding come from XML attributes read once in init. init also
 * creates the paint and applies the padding to the view itself. setBgColor later recolours the
 * shared paint and requests a redraw. A non-zero all-sides padding takes precedence over the four
 * per-side values, both for the view padding and for how far each rectangle grows past its line.
 */
package com.navercorp.android.selective.common.ui.highlighter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.navercorp.android.selective.common.R;

public class BgTextView extends AppCompatTextView {

    /**
     * Used when no bg_color attribute is given.
     */
    private final static int DEFAULT_BG_COLOR = 0xFFCCCCCC;

    private Paint bgPaint;
    /**
     * When non-zero this single value replaces the four per-side fields below.
     */
    private int padding = 0;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int bgColor = DEFAULT_BG_COLOR;

    public BgTextView(Context context) {
        super(context);

        init(context, null);
    }

    public BgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public BgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Each line gets its own rectangle, so lines of different widths get backgrounds of different
     * widths.
     */
    private void drawTextBackground(Canvas canvas) {
        // If backgroundColor is Transparent, do not draw background
        if (bgColor == Color.TRANSPARENT) {
            return;
        }

        // color에 따라 배경을 그린다.
        Layout layout = getLayout();
        // getLayout returns null before the text has been laid out, so there is nothing to draw
        // yet.
        if (layout == null) {
            return;
        }

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineLeft = (int) layout.getLineLeft(i) + getPaddingLeft();
            int lineTop = layout.getLineTop(i) + getPaddingTop();
            int lineRight = (int) layout.getLineRight(i) + getPaddingLeft();
            // Example: with padding 8 and a view left padding of 8, a line spanning layout x
            // 0..100 sits at 8..108 on the canvas. It then grows to 0..116, so the rectangle also
            // fills the padding gutter.
            int lineBottom = layout.getLineBottom(i) + getPaddingTop();
            // 패딩 보정
            lineLeft -= 0 == padding ? paddingLeft : padding;
            lineTop -= 0 == padding ? paddingTop : padding;
            lineRight += 0 == padding ? paddingRight : padding;
            lineBottom += 0 == padding ? paddingBottom : padding;
            // 그림
            canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, bgPaint);
        }
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Getting Attributes
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.BgTextView, 0, 0);
            // Each lookup falls back to the current field value, so attributes that are left unset
            // keep the defaults.
            bgColor = a.getColor(R.styleable.BgTextView_bg_color, bgColor);
            padding = a.getDimensionPixelSize(R.styleable.BgTextView_padding, padding);
            paddingLeft = a.getDimensionPixelSize(R.styleable.BgTextView_padding_left, paddingLeft);
            paddingRight = a.getDimensionPixelSize(R.styleable.BgTextView_padding_right, paddingRight);
            paddingTop = a.getDimensionPixelSize(R.styleable.BgTextView_padding_top, paddingTop);
            paddingBottom = a.getDimensionPixelSize(R.styleable.BgTextView_padding_bottom, paddingBottom);
            // The TypedArray must be recycled after use.
            a.recycle();
        }

        // Init Paint
        bgPaint = new Paint();
        // The paint must exist before setBgColor is called below, because that method resets it.
        bgPaint.setStyle(Paint.Style.FILL);

        // Init Background Property
        setBgColor(bgColor);

        // Set View Padding
        if (padding > 0) {
            // 모든 패딩 설정
            setPadding(padding, padding, padding, padding);
        } else if (padding == 0) {
            // 개별 적용. 설정하지 않으면 기존 패딩을 그대로 사용한다.
            int left = paddingLeft > 0 ? paddingLeft : getPaddingLeft();
            int top = paddingTop > 0 ? paddingTop : getPaddingTop();
            int right = paddingRight > 0 ? paddingRight : getPaddingRight();
            int bottom = paddingBottom > 0 ? paddingBottom : getPaddingBottom();
            // A per-side value of zero or less keeps the view's existing padding on that side. A
            // negative all-sides padding skips both branches and leaves the view padding
            // untouched.
            setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The background is drawn before super so that the text is painted over it.
        drawTextBackground(canvas);

        super.onDraw(canvas);
    }

    /**
     * The reset clears earlier paint settings before the new colour is applied. A transparent
     * colour makes drawTextBackground skip drawing entirely.
     */
    public void setBgColor(int color) {
        bgColor = color;

        bgPaint.reset();
        bgPaint.setColor(bgColor);

        // The redraw runs onDraw again, which repaints the rectangles in the new colour.
        invalidate();
    }
}
