/*
 * Single callback for cancelling a refresh that is still running.
 */
package com.renmelio.common.fastread.doudou.common.business.interfaces;

/**
 * 
 * ICancelRefreshing
 * 刷新取消
 *
 */
public interface ICancelRefreshing {
	
	public abstract void cancel();
	
}
