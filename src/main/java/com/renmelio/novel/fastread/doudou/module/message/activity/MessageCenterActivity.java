/*
 * Reads the current user's messages from MessageStore once in onCreate and hands the list to a
 * static adapter. Messages arriving later are not added while the screen stays open. The adapter
 * binds each message's title, content and formatted time into a MessageHolder. Each holder looks
 * up its three text views once, when its row is inflated.
 */
package com.renmelio.novel.fastread.doudou.module.message.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.utils.BookUtils;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.novel.fastread.doudou.R;
import com.renmelio.novel.fastread.doudou.module.message.push.MessageStore;

import java.util.List;

/**
 * 消息中心：按时间倒序列出收到的站内消息，进入即清除消息红点和未读数；点击带链接的消息打开其链接
 */
@Route(path = "/message/center")
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle("消息中心");
        // Loaded only once, at creation, for the logged-in user's id.
        List<MessageBean> messages = new MessageStore(UserUtils.getUserId()).loadMessages();
        RecyclerView list = findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MessageAdapter(messages));
        // The empty view's visibility is set once, from the loaded list.
        findViewById(R.id.message_empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);

        // The stored red point flag, the unread count and the red point display are reset together
        // on every open, even when there are no messages.
        MMKVUserManager.getInstance().setShowMsgRedPointFlag(false);
        MMKVUserManager.getInstance().resetUnreadMsgCount();
        RedPointCenter.getInstance().refreshMsgPoint(false);
    }

    private static class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        private final List<MessageBean> messages;

        MessageAdapter(List<MessageBean> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false because RecyclerView adds the row itself.
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            MessageBean message = messages.get(position);
            holder.title.setText(message.title);
            holder.content.setText(message.content);
            // createtime is passed through BookUtils.formatServerTime with a pattern precise to
            // the minute.
            holder.time.setText(BookUtils.formatServerTime(message.createtime, "yyyy-MM-dd HH:mm"));
            // Rows are recycled, so a row whose message has no jump_url gets a null listener. This
            // removes any listener left from an earlier message.
            holder.itemView.setOnClickListener(TextUtils.isEmpty(message.jump_url) ? null
                    : v -> UrlRouter.from(v.getContext()).jump(message.jump_url));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Holds the three text views so binding does not search the row each time.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.message_title);
            content = itemView.findViewById(R.id.message_content);
            time = itemView.findViewById(R.id.message_time);
        }
    }
}
