/*
 * A vertical LinearLayout that shows HTML text either cut to showLines lines with a trailing "..."
 * or in full, with an image that toggles between the two. setText stores the raw text, renders it
 * with no line limit, and registers a one-shot pre-draw listener. That listener measures the real
 * line count and applies the state held in isExpand. Clicking the image flips the state and
 * reports it to ExpandStatusListener. setTextLines and setExpand only store values, so they should
 * be called before setText for the next draw to use them.
 */
package com.lorvotra.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;

public class ExpandTextView extends LinearLayout {

    /**
     * True while the shown text is cut; the click handler reads it to choose the next state, and
     * both the pre-draw pass and the click handler set it.
     */
    private boolean collapsed; //文字加图片手动判定
    private TextView contentText;
    private ImageView textPlus;
    /**
     * Requested state read by the pre-draw pass in setText; the click handler keeps it in step
     * with collapsed.
     */
    private boolean isExpand;//是否处于展开的状态

    public static final int DEFAULT_MAX_LINES = 3;//默认的最大折叠行数
    /**
     * Both the limit passed to setMaxLines and the source of line index showLines - 1 used when
     * cutting, so the collapse paths expect at least 1.
     */
    private int showLines = 7;//默认的最大折叠行数

    /**
     * Raw HTML source is kept so expanding can re-render the whole text, since the TextView may
     * hold only the cut copy.
     */
    private String fullText;//展示的文字内容

    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_home_deail_textview"), this);
        contentText = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.contentText"));
        if (showLines == 0) {
            contentText.setMaxLines(showLines);
        }
        textPlus = (ImageView) findViewById(ResourceHelper.getResource(x.app(),"R.id.textPlus"));
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding lifts the line limit and rebuilds the text from fullText, undoing any
                // earlier "..." cut.
                if (collapsed) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    textPlus.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_details_down_t"));
                    collapsed = false;
                    setExpand(true);
                    contentText.setText(Html.fromHtml(fullText));
                } else {
                    contentText.setMaxLines(showLines);
                    textPlus.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_details_down_v"));
                    collapsed = true;
                    setExpand(false);

                    if (contentText.getLineCount() > showLines) {
                        // getLineEnd(showLines - 1) is the character offset where the last visible
                        // line ends. Two characters are cut to leave room for "..."; with 7 lines
                        // ending at offset 120, the shown text becomes its first 118 characters + "...".
                        int lineEndIndex = contentText.getLayout().getLineEnd(showLines - 1);
                        // The offset comes from the rendered layout, so it cuts the rendered text.
                        CharSequence text = TextUtils.concat(contentText.getText().subSequence(0, lineEndIndex - 2), "...");
                        contentText.setText(text);
                        textPlus.setVisibility(View.VISIBLE);
                    } else {
                        // When the text fits within showLines lines there is nothing to toggle, so
                        // the image is hidden.
                        textPlus.setVisibility(View.GONE);
                    }
                }

                // The listener gets the new state after either branch has run.
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand());
                }

            }
        });
    }

    /**
     * 设置字体大小
     *
     * @param sp sp 大小
     */
    public void setTextSize(int sp) {
        contentText.setTextSize(sp);
    }

    /**
     * 设置字体颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        contentText.setTextColor(color);
    }

    /**
     * 设置折叠行数,大于等于0
     *
     * @param maxLineCount maxLineCount 折叠行数
     */
    public void setTextLines(int maxLineCount) {
        // Only stored; it takes effect on the next setText or click.
        showLines = maxLineCount;
    }

    /**
     * 设置文字内容
     *
     * @param str 内容
     */
    public void setText(final CharSequence str) {
        // str must be non-null because toString() is called on it directly.
        fullText = str.toString();
        //预处理，此时可获知内容行数,需要在文字内容等其他字段设置完毕后调用
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs once per setText call; returning
                // true lets this draw go ahead.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // The count reflects the full text, because setText lifted the line limit before
                // this first draw.
                if (contentText.getLineCount() > showLines) {
                    CharSequence text;
                    if (isExpand) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        textPlus.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_details_down_t"));
                        collapsed = false;
                        text = Html.fromHtml(fullText);
                    } else {
                        contentText.setMaxLines(showLines);
                        textPlus.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_details_down_v"));
                        collapsed = true;
                        int lineEndIndex = contentText.getLayout().getLineEnd(showLines - 1);
                        text = TextUtils.concat(contentText.getText().subSequence(0, lineEndIndex - 2), "...");
                    }
                    contentText.setText(text);
                    textPlus.setVisibility(View.VISIBLE);
                } else {
                    // The text fits, so the image is hidden and collapsed keeps its earlier value.
                    textPlus.setVisibility(View.GONE);
                }
                return true;
            }
        });
        // This must come after the listener is registered, so the pre-draw check measures the full
        // text, free of the line limit of an earlier collapse.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(Html.fromHtml(fullText));
    }

    /**
     * 设置是否展开
     *
     * @param expand
     */
    public void setExpand(boolean expand) {
        // Only stores the flag; nothing is redrawn until the next setText or click.
        this.isExpand = expand;
    }

    public boolean isExpand(){
        return this.isExpand;
    }

    //展开状态的改变
    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this layout are passed to the toggle image, and the image's result
        // becomes this view's result.
        return textPlus.dispatchTouchEvent(event);
    }
}
