/*
 * A TextView that paints itself: onDraw fills a rounded rectangle in the base colour, repaints it
 * clipped to the progress fraction in the progress colour, strokes an optional border and draws
 * getText() centred. Setters change colours, radius, border, progress or text and invalidate so
 * the next draw shows them; setProgress also rewrites the text as a percentage while downloading
 * when text progress is on.
 */
package com.obnetia.framework.view.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 下载进度按钮：圆角底色，进度部分用更深的颜色填充，文字居中。
 * 显示的文字就是 getText()。
 */
public class DownloadProgressButton extends TextView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Colours are ARGB ints; the constructor puts white text on top.
     */
    private int mBackgroundColor = 0xFFFFC58A;
    private int mProgressColor = 0xFFF37000;
    private float mRadius;
    private boolean mShowBorder = true;
    private boolean mTextProgress;//下载中文字显示百分比
    private boolean mProgressTextVis = true;//setProgressText 的文字后是否带百分比
    private float mProgress;//0-100
    /**
     * Only setProgress reads it; onDraw looks the same in every state.
     */
    private int mState = STATE_NORMAL;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 2 dp border; the rectangle is inset by half of it so the stroke, centred on the edge,
        // stays inside the view.
        float border = mShowBorder ? 2 * getResources().getDisplayMetrics().density : 0;
        mRect.set(border / 2, border / 2, getWidth() - border / 2, getHeight() - border / 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.save();
        // Clipping rather than shrinking the rectangle keeps the left corners round and cuts the
        // right edge straight: width 300 and progress 45 fill 135 px.
        canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        canvas.restore();
        if (mShowBorder) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(border);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        // Draws the text itself instead of calling super.onDraw, using the TextView's paint so its
        // size and typeface still apply.
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        String text = String.valueOf(getText());
        // ascent is negative, so this puts the baseline where the glyphs sit vertically centred:
        // with ascent -30 and descent 8 the baseline is 11 px below the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2f, y, textPaint);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        if (mState == STATE_DOWNLOADING && mTextProgress) {
            // The cast drops the fraction: 45.7 shows "45%".
            setText((int) progress + "%");
        }
        invalidate();
    }

    /**
     * 设置进度和文字，如 ("继续", 45) 显示 "继续" 或 "继续 45%"
     */
    public void setProgressText(String text, float progress) {
        mProgress = progress;
        setText(mProgressTextVis ? text + " " + (int) progress + "%" : text);
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
        invalidate();
    }

    public void setButtonRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Takes an int radius and treats it as pixels, like setButtonRadius.
     */
    public void setButtonShape(int radius) {
        setButtonRadius(radius);
    }

    public void setTextProgress(boolean textProgress) {
        // Takes effect on the next setProgress; nothing is redrawn here.
        mTextProgress = textProgress;
    }

    public void setProgressTextVis(boolean vis) {
        mProgressTextVis = vis;
    }

    /**
     * 底色（未下载部分）
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call View's own setBackgroundColor, so the view's background drawable stays
        // unchanged.
        mBackgroundColor = color;
        invalidate();
    }

    /**
     * 进度部分的颜色
     */
    public void setBackgroundTextColor(int color) {
        mProgressColor = color;
        invalidate();
    }
}
