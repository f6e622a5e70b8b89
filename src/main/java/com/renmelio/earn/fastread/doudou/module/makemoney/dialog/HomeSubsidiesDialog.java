/*
 * Presents a list of red envelopes from a FeedHbResult, lets the user open each unopened one, and
 * shows either a countdown or a hint line. show records the host activity, loads the result into
 * the adapter, attaches the callback and displays the dialog. Tapping an unopened item logs an
 * analytics event, shows the success dialog with that item's subsidy and notifies the Callback
 * with the position. It then marks the item opened so the adapter redraws its image. The adapter
 * and its backing list are reused across later setFeedHbResult calls.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.earn.fastread.doudou.R;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.FeedHbBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.FeedHbResult;

import java.util.List;

public class HomeSubsidiesDialog extends Dialog implements View.OnClickListener {
    private Callback mCallback;
    private Activity mActivity;
    private View mClose;
    private RecyclerView recyclerView;
    private TextView mTime;
    private BeansToCashAdapter mAdapter;
    /**
     * The click listener reads and mutates this result. On the first load, its hb_lists is the
     * list that feeds the adapter.
     */
    private FeedHbResult mFeedHbResult;

    private HomeSubsidiesDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        init();
    }

    public HomeSubsidiesDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected HomeSubsidiesDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public HomeSubsidiesDialog setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * A null or empty time shows the fixed hint. Otherwise each colon gets spaces around it, so
     * "05:09" shows as "05 : 09" inside the colored span.
     */
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            mTime.setText("拆红包即可获得随机饲料奖励");
        } else {
            mTime.setText(Html.fromHtml("距离下轮红包可拆还需<font color='#FF0064'>  " + time.replace(":", " : ") + "</font>"));
        }
    }

    /**
     * result and its hb_lists must be non-null. time is only read when count_down is positive.
     */
    public HomeSubsidiesDialog setFeedHbResult(FeedHbResult result, String time) {
        mFeedHbResult = result;
        // The first call creates the adapter over hb_lists and attaches it to the recycler view
        // once. Later calls clear the existing adapter's list and refill it in place.
        if (mAdapter == null) {
            mAdapter = new BeansToCashAdapter(getContext(), mFeedHbResult.hb_lists);
            RecyclerViewHelper.initRecyclerViewG(getContext(), recyclerView, mAdapter, 5);
        } else {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(mFeedHbResult.hb_lists);
        }
        // The listener is replaced on every call. It reads mFeedHbResult at tap time, so it sees
        // the most recently set result.
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps are ignored when there is no callback or when is_open is non-zero. This
                // means each envelope can be claimed only once per loaded result.
                if (mCallback == null || mFeedHbResult.hb_lists.get(position).is_open != 0) {
                    return;
                }
                // The position is reported 1-based and the subsidy is sent as text.
                AdPresenter.mobclickEvent("UM_Event_Welfare", "UM_Key_WelfareSource", "subsidy", "UM_Key_SourceLocation", String.valueOf(position + 1), "UM_Key_WelfareGainFodder", String.valueOf(mFeedHbResult.hb_lists.get(position).subsidy));
                SuccessfullyReceivedFeedDialog.Companion.show(mActivity, mFeedHbResult.hb_lists.get(position).subsidy, 0, 1, "领取成功", "");
                mCallback.onItemClick(position);
                // Marking the bean opened and refreshing only that row makes convert switch it to
                // the open image.
                mFeedHbResult.hb_lists.get(position).is_open = 1;
                mAdapter.notifyItemChanged(position);

            }
        });
        mAdapter.notifyDataSetChanged();
        // Only the last 8 characters of time are used, so "1 12:30:45" shows as "12 : 30 : 45". A
        // time shorter than 8 characters, or a count_down of zero, falls back to the hint.
        if (mFeedHbResult.count_down > 0 && time.length() >= 8) {
            mTime.setText(Html.fromHtml("距离下轮红包可拆还需<font color='#FF0064'>  " + time.substring(time.length() - 8).replace(":", " : ") + "</font>"));

        } else {
            mTime.setText("拆红包即可获得随机饲料奖励");
        }
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_homesubsidies);
        mClose = findViewById(R.id.close);
        recyclerView = findViewById(R.id.recyler_view);
        mTime = findViewById(R.id.homesubsidies_time);
        findViewById(R.id.close).setOnClickListener(this);
    }

    public static HomeSubsidiesDialog show(Activity activity, FeedHbResult result, String time, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        HomeSubsidiesDialog dialog = new HomeSubsidiesDialog(activity);
        dialog.setFeedHbResult(result, time).setCallback(callback);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped only when a recorded activity is finishing. With no recorded
        // activity, it proceeds.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        super.dismiss();
    }

    public interface Callback {
        void onItemClick(int number);
    }

    class BeansToCashAdapter extends BaseQuickAdapter<FeedHbBean> {
        Context context;

        public BeansToCashAdapter(Context context, List<FeedHbBean> data) {
            super(context, data);
            this.context = context;
        }


        @Override
        protected int attachLayoutRes() {
            return R.layout.item_homesubsidies;
        }

        @Override
        protected void convert(BaseViewHolder holder, FeedHbBean bean, int position) {
            // An is_open of 0 picks the closed envelope image, and any other value picks the open
            // one.
            holder.setImageResource(R.id.homesubsidies_redenvelope, bean.is_open == 0 ? R.mipmap.ic_homesubsidies_shutdown : R.mipmap.ic_homesubsidies_open);
        }
    }
}
