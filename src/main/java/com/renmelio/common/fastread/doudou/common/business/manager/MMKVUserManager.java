/*
 * Keeps per-user settings and counters in an MMKV store whose id is "config_" followed by the user
 * id read when the instance is built. getInstance lazily creates one shared instance, and
 * reSetMMKV replaces it so a changed user id gets its own store; until then, reads and writes go
 * to the earlier user's store. Some keys carry a date part: the Shanyan counter uses a yyMMdd
 * string in the device's default time zone, while online time uses a day number shifted to UTC+8,
 * so the two can roll over at different moments.
 */
package com.renmelio.common.fastread.doudou.common.business.manager;

import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述 : { MMKV 用户模块相关配置管理类 }
 */
public class MMKVUserManager {

    private String KEY_USER_MMKV = "config_";

    private static volatile MMKVUserManager sManager;
    private MMKV mMMKV;

    private MMKVUserManager() {
        // The store id is fixed here; a later change of user id does not affect this object.
        mMMKV = MMKV.mmkvWithID(KEY_USER_MMKV + UserUtils.getUserId());
    }

    /**
     * 重置mmkv对象
     */
    public static void reSetMMKV() {
        synchronized (MMKVUserManager.class) {
            // Builds a new instance under the same lock getInstance uses, so later getInstance
            // calls return the store for the current user id.
            sManager = new MMKVUserManager();
        }
    }

    public static MMKVUserManager getInstance() {
        if (sManager == null) {
            synchronized (MMKVUserManager.class) {
                if (sManager == null) {
                    sManager = new MMKVUserManager();
                }
            }
        }
        return sManager;
    }

    public MMKV getMMKV() {
        return mMMKV;
    }

    /**
     * 获取App登录状态
     *
     * @return
     */
    public int getLoginState() {
        // Logged in maps to 200, anything else to 0.
        return UserUtils.isLogin() ? 200 : 0;
    }

    public boolean isUserLogin() {
        return UserUtils.isLogin();
    }

    /**
     * 获取当天本地存储的闪验次数
     * @return
     */
    public int getTodayShanyanTimes() {
        // The key carries today's date string, so each new day starts again from 0 with no reset
        // step.
        return mMMKV.getInt("today_shanyan_times_" + getTodayDateStr(), 0);
    }

    public void setTodayShanyanTimes(){
        // Reads today's count and stores it plus one under the same dated key.
        int todayShanyanTimes = getTodayShanyanTimes();
        todayShanyanTimes++;

        mMMKV.putInt("today_shanyan_times_" + getTodayDateStr(), todayShanyanTimes);
    }

    /**
     * 获取当天日期字符串  yyMMdd
     * @return
     */
    public String getTodayDateStr(){
        // Uses the device's default time zone, unlike the online-time keys.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    /**
     * 保存应用每天在线时长（按东八区日期区分）
     * @param onlineTime
     */
    public void saveAppOnLineTime(int onlineTime) {
        // Adds 28800000 ms (8 hours) and divides by 86400000 ms (one day): 57600000 ms after the
        // epoch becomes 86400000, day 1, so the day number changes at 16:00 UTC.
        long elapsedTime = System.currentTimeMillis() + 28800000L;
        int currentDay = (int) (elapsedTime / 86400000);
        mMMKV.edit().putInt("app_online_time_" + currentDay, onlineTime).apply();
    }

    /**
     * 获取应用今日在线时长（按东八区日期区分）
     * @return
     */
    public int getAppOnLineTime() {
        // Must compute the day number exactly as saveAppOnLineTime does, or it would read a
        // different key; 0 means nothing was saved today.
        long elapsedTime = System.currentTimeMillis() + 28800000L;
        int currentDay = (int) (elapsedTime / 86400000);
        return mMMKV.getInt("app_online_time_" + currentDay,0);
    }

    public int getChickenState(){
        return mMMKV.getInt("user_chicken_state", 0);
    }

    public void setChickenState(int state){
        mMMKV.edit().putInt("user_chicken_state", state).apply();
    }

    public int getChickenAnimationState(String key){
        // The caller's key is appended with no separator, so each key keeps its own state.
        return mMMKV.getInt("user_chicken_animation_state" + key, 0);
    }

    public void setChickenAnimationState(String key, int state){
        mMMKV.edit().putInt("user_chicken_animation_state" + key, state).apply();
    }

    /**
     * 获取用户输入邀请码控件是否隐藏
     * @return true 隐藏   false 显示
     */
    public boolean isHideInviteCodeLayout() {
        return mMMKV.getBoolean("is_hide_invite_code", false);
    }

    /**
     * 保存用户输入邀请码控件是否隐藏
     * @param value
     */
    public void setHideInviteCodeLayout(boolean value) {
        mMMKV.putBoolean("is_hide_invite_code", value);
    }

    /**
     * 获取是否需要显示消息红点标识
     * @return true 显示   false 不显示
     */
    public boolean needShowMsgRedPoint() {
        return mMMKV.getBoolean("need_show_msg_point", false);
    }

    /**
     * 设置是否需要显示消息提醒
     * @param value
     */
    public void setShowMsgRedPointFlag(boolean value){
        mMMKV.putBoolean("need_show_msg_point", value).commit();
    }

    /**
     * 未读消息计数 +1
     */
    public void increaseUnreadMsgCount() {
        // Read, add one, write back, on the same key that getUnreadMsgCount and
        // resetUnreadMsgCount use.
        int unreadMsgCount = mMMKV.getInt("unread_msg_count_@#", 0);
        unreadMsgCount ++;
        mMMKV.putInt("unread_msg_count_@#", unreadMsgCount);
    }

    /**
     * 获取未读消息总数
     * @return
     */
    public int getUnreadMsgCount() {
        return mMMKV.getInt("unread_msg_count_@#", 0);
    }

    /**
     * 重置未读消息总数
     */
    public void resetUnreadMsgCount() {
        mMMKV.putInt("unread_msg_count_@#", 0);
    }

    public void setBindMsgShow(boolean isShow){
        mMMKV.putBoolean("reset_bindmsg_show", isShow).commit();
    }

    public boolean getBindMsgShow(){
        // Defaults to true, so the flag reads as shown until setBindMsgShow stores false.
        return mMMKV.getBoolean("reset_bindmsg_show",true);
    }

    /**
     * 存储彩蛋次数
     * @param num
     */
    public void setNewEggNum(int num) {
        mMMKV.putInt("new_egg_num", num).commit();
    }

    /**
     * 获取彩蛋次数
     */
    public int getNewEggNum(){
        // Returns -1 when nothing has been stored, which callers can tell apart from a stored 0.
        return mMMKV.getInt("new_egg_num", -1);
    }

    public boolean getLauncherMsgTag(){
        return mMMKV.getBoolean("launcher_msg_tag", false);
    }

    public void setLauncherMsgTag(boolean isMsg){
        mMMKV.putBoolean("launcher_msg_tag", isMsg);
    }
}
