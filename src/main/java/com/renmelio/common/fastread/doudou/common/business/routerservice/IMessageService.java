/*
 * ARouter provider contract for messages. It adds and removes IDisposeMessage listeners, reports
 * unread state, sets the push tag from a flag and handles the message tab jump.
 */
package com.renmelio.common.fastread.doudou.common.business.routerservice;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IDisposeMessage;

public interface IMessageService extends IProvider {

    void initConfig();

    boolean hasUnreadMsg();

    void unregister(IDisposeMessage disposeMessage);

    void register(IDisposeMessage disposeMessage);

    void setPushTag(boolean isDD);

    void handleMessageTabJump();

}
