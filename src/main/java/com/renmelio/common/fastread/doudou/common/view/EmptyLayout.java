/*
 * A full-area overlay that shows one of four states: a loading spinner, a network-error message, a
 * no-data message, or nothing. The current state lives in mEmptyStatus, and every change goes
 * through _switchEmptyView. That method sets the visibility of the loading and message parts and
 * stops the spinner in every state but loading. The starting state and background colour come from
 * XML attributes, defaulting to loading and white. Taps on the message area call the retry
 * listener unless the layout is loading.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 界面状态View
 */
public class EmptyLayout extends FrameLayout implements OnClickListener {

    private final Context mContext;
    FrameLayout mEmptyLayout;
    TextView mTvEmptyMessage;
    LVCircularRing mLoading;
    View mRlEmptyContainer;
    View mEmptyLoading;
    /**
     * Starts as loading, and init overwrites it with the status XML attribute.
     */
    private int mEmptyStatus = STATUS_LOADING;
    private OnRetryListener mOnRetryListener;
    /**
     * These are the values of the status attribute and of setEmptyStatus. Any other value matches
     * no case in _switchEmptyView and leaves the views as they are.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_NET = 2;
    public static final int STATUS_NO_DATA = 3;
    public static final int STATUS_HIDE = 4;
    /**
     * 空数据提示
     */
    private CharSequence mNoDataTip;
    /**
     * The drawable shown above the text in the no-data state. It defaults to R.mipmap.ic_no_data.
     */
    private int mNoDataRes;
    private int mBgColor;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_LOADING, STATUS_NO_NET, STATUS_NO_DATA, STATUS_HIDE})
    public @interface EmptyStatus {
    }

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The frame itself has nothing to draw, so its onDraw may be skipped. The inflated
        // children still draw.
        this.setWillNotDraw(true);
        View.inflate(mContext, R.layout.layout_empty_loading, this);
        mTvEmptyMessage = findViewById(R.id.tv_net_error);
        mRlEmptyContainer = findViewById(R.id.rl_empty_container);
        mEmptyLoading = findViewById(R.id.empty_loading);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mLoading = findViewById(R.id.progress_loading);
        // The spinner always starts here, and the _switchEmptyView call at the end of init stops
        // it if the XML status is not loading.
        mLoading.startAnim();
        findViewById(R.id.rl_empty_container).setOnClickListener(this);

        // The TypedArray is read for the status and colour, then recycled before any later use.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
        mEmptyStatus = array.getInteger(R.styleable.EmptyLayout_status, STATUS_LOADING);
        mBgColor = array.getColor(R.styleable.EmptyLayout_bg_color, Color.WHITE);
        mEmptyLayout.setBackgroundColor(mBgColor);
        array.recycle();

        mNoDataTip = getContext().getString(R.string.empty_no_data_tip);
        mNoDataRes = R.mipmap.ic_no_data;
        _switchEmptyView();
    }

    /**
     * 获取容器
     */
    public FrameLayout getEmptyLayoutRoot() {
        return mEmptyLayout;
    }

    public void hide() {
        mEmptyStatus = STATUS_HIDE;
        _switchEmptyView();
    }

    /**
     * Expects one of the STATUS_ constants. Another value is stored and returned by
     * getEmptyStatus, but the views do not change.
     */
    public void setEmptyStatus(int emptyStatus) {
        mEmptyStatus = emptyStatus;
        _switchEmptyView();
    }

    public int getEmptyStatus() {
        return mEmptyStatus;
    }

    public void setEmptyMessage(CharSequence emptyMessage) {
        mTvEmptyMessage.setText(emptyMessage);
    }


    public void hideErrorIcon() {
        mTvEmptyMessage.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Places the drawable above the text. A 0 in the other positions means no drawable there.
     */
    public void setErrorIcon(int res) {
        mTvEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    }


    private void _switchEmptyView() {
        switch (mEmptyStatus) {
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                mRlEmptyContainer.setVisibility(View.GONE);
                mEmptyLoading.setVisibility(View.VISIBLE);
                break;
            case STATUS_NO_NET:
                setVisibility(View.VISIBLE);
                mEmptyLoading.setVisibility(View.GONE);
                mRlEmptyContainer.setVisibility(View.VISIBLE);
                // The no-net text and icon are fixed here. Calling setEmptyMessage or setErrorIcon
                // afterwards overrides them until the next switch.
                setEmptyMessage(getContext().getString(R.string.empty_net_error_tip));
                setErrorIcon(R.mipmap.ic_net_error);
                mLoading.stopAnim();
                break;
            case STATUS_NO_DATA:
                setVisibility(View.VISIBLE);
                mEmptyLoading.setVisibility(View.GONE);
                mRlEmptyContainer.setVisibility(View.VISIBLE);
                // Reads mNoDataTip and mNoDataRes at switch time. setNoDataTip and setNoDataRes
                // must therefore be called before switching to STATUS_NO_DATA to take effect.
                setEmptyMessage(mNoDataTip);
                setErrorIcon(mNoDataRes);
                mLoading.stopAnim();
                break;
            case STATUS_HIDE:
                // Hides the whole overlay so the content beneath shows. The inner parts keep their
                // last visibility for the next state.
                setVisibility(View.GONE);
                mLoading.stopAnim();
                break;
        }
    }

    public void setRetryListener(OnRetryListener onRetryListener) {
        mOnRetryListener = onRetryListener;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing while loading. In the no-net and no-data states, a tap on the message
        // area calls onRetry if a listener is set.
        if (mOnRetryListener != null && mEmptyStatus != STATUS_LOADING) {
            mOnRetryListener.onRetry();
        }
    }

    public void setBackgroundBgColor(int resColor) {
        mEmptyLayout.setBackgroundColor(resColor);
    }

    /**
     * A null or empty text leaves both the tip and the icon unchanged, even when res is given.
     */
    public void setNoDataTip(CharSequence text, @DrawableRes int res) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mNoDataTip = text;
        mNoDataRes = res;
    }

    public void setNoDataTip(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mNoDataTip = text;
    }

    public void setNoDataRes(int res) {
        mNoDataRes = res;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoading != null) {
            mLoading.stopAnim();
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }


}
