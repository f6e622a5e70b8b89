/*
 * A compound title bar that inflates its own layout into this FrameLayout and keeps references to
 * the left, title and right parts. The constructor wires the left container and the close view to
 * finish the hosting activity, which is found by walking the context's wrapper chain. The text
 * setters hide the subtitle and the left text when given empty text. The getters expose the inner
 * views so callers can attach their own listeners or add views to the right container.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;

/**
 * 标题栏：左侧返回、文字、关闭，中间标题和副标题，右侧自定义区域。
 * 默认点击左侧区域或关闭时关闭所在页面。
 */
public class TitlebarView extends FrameLayout {

    private View mLeftContainer;
    private View mLeftBack;
    private TextView mLeftText;
    private View mLeftClose;
    private TextView mTitle;
    private TextView mSubTitle;
    private ViewGroup mRightContainer;

    public TitlebarView(Context context) {
        this(context, null);
    }

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views directly, so the
        // findViewById calls below search them.
        inflate(context, R.layout.layout_titlebar, this);
        mLeftContainer = findViewById(R.id.titlebar_left);
        mLeftBack = findViewById(R.id.titlebar_back);
        mLeftText = findViewById(R.id.titlebar_left_text);
        mLeftClose = findViewById(R.id.titlebar_close);
        mTitle = findViewById(R.id.titlebar_title);
        mSubTitle = findViewById(R.id.titlebar_sub_title);
        mRightContainer = findViewById(R.id.titlebar_right);
        // One listener shared by both views; it looks up the activity at click time and does
        // nothing if none is found.
        OnClickListener finish = v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        };
        // To change this behavior, callers set a new listener on the views returned by
        // getLeftContainer or getLeftClose.
        mLeftContainer.setOnClickListener(finish);
        mLeftClose.setOnClickListener(finish);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers such as a ContextThemeWrapper one base context at a time until an
        // Activity turns up; a chain ending in a non-wrapper context returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
        // Null or empty text hides the subtitle entirely, so it takes no space.
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setLeftText(CharSequence leftText) {
        mLeftText.setText(leftText);
        mLeftText.setVisibility(TextUtils.isEmpty(leftText) ? GONE : VISIBLE);
    }

    /**
     * Returns the same view as getLeftBack.
     */
    public View getBack() {
        return mLeftBack;
    }

    public View getLeftContainer() {
        return mLeftContainer;
    }

    public View getLeftBack() {
        return mLeftBack;
    }

    public View getLeftClose() {
        return mLeftClose;
    }

    public ViewGroup getRightContainer() {
        return mRightContainer;
    }
}
