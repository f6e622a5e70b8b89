/*
 * Callback that receives one MessageBean at a time for whatever handling the implementer defines.
 */
package com.renmelio.common.fastread.doudou.common.business.interfaces;

import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;

/**
 * 
 * IDisposeMessage 
 * 消息处理接口
 *
 */
public interface IDisposeMessage {
	
	public abstract  void diposeMessage(MessageBean message);
}
