/*
 * Wraps MMKV key-value storage behind one process-wide instance so callers read and write app
 * settings, server-sent config values and per-book or per-user flags under fixed string keys. Most
 * values live in the default MMKV store; getBookMMKV and getUserMMKV open separately named stores
 * and keep up to eight of them in an LRU cache. Several keys embed the current user id from
 * UserUtils or a book id, so the same getter returns a different value after the user changes. A
 * few values are held only in memory and reset with the process, and audio-book progress is cached
 * in a concurrent map and written to storage after a delay. Getters supply a default when a key is
 * absent, so callers get a value before any setter has run.
 */
package com.renmelio.common.fastread.doudou.common.business.manager;

import io.reactivex.disposables.Disposable;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.constants.AppFlags;
import com.renmelio.common.fastread.doudou.common.business.ad.utils.ThreadPool;
import com.renmelio.common.fastread.doudou.common.business.commonbean.AudioBookRecord;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.net.bean.KeyWord;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one instance exists per process, reached through getInstance, because the constructor is
 * private.
 */
public class MMKVDefaultManager {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference before the constructor's field writes are visible.
     */
    private volatile static MMKVDefaultManager sManager;

    /**
     * Store ids built from these prefixes name separate MMKV files, so changing a prefix makes
     * data saved under the old id unreachable through this class.
     */
    public static String BOOK_READER_PREFIX = "book_reader_";
    public static String USER_BOOK_PREFIX = "#user_";
    /**
     * Shared by setKeyWord, getKeyWord and the audio-progress methods to turn objects into JSON
     * strings and back.
     */
    public static final Gson gson = new Gson();
    public final MutableLiveData<String> playingAudioId = new MutableLiveData<>();

    /**
     * Holds the latest AudioBookRecord per book id. getAudioBookPlayProgress reads it first, so a
     * value set moments ago is returned even before its delayed write reaches storage.
     */
    private ConcurrentHashMap<String, AudioBookRecord> records = new ConcurrentHashMap<>();
    /**
     * Pending delayed write per book id, kept so a newer progress update for the same book can
     * cancel the older write.
     */
    private ConcurrentHashMap<String, Disposable> recordDisposable = new ConcurrentHashMap<>();

    private String[] chickenPlayer = new String[]{"ic_app_chicken_music_one.mp3", "ic_app_chicken_music_one.mp3"};
    // mmkv
    private MMKV mMMKV;
    /**
     * Opened MMKV stores keyed by their full id, at most 8. Eviction only drops the reference held
     * here, and the next request reopens the store through mmkvWithID.
     */
    private LruCache<String, MMKV> mMMKVCache;
    /**
     * Held in memory only and null until saveBookCaseIconConfig runs.
     */
    private Map<String,String> mConfigMap;

    /**
     * The default store is opened once here and reused by every default-store getter and setter.
     */
    private MMKVDefaultManager() {
        mMMKV = MMKV.defaultMMKV();
        mMMKVCache = new LruCache<String, MMKV>(8);
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from creating two instances.
     */
    public static MMKVDefaultManager getInstance() {
        if (sManager == null) {
            synchronized (MMKVDefaultManager.class) {
                if (sManager == null) {
                    sManager = new MMKVDefaultManager();
                }
            }
        }
        return sManager;
    }

    /**
     * The list counts as stale after 4 hours (1000*60*60*4 = 14,400,000 ms). With no stored time
     * the default 0 makes the difference equal to the current epoch milliseconds, so the first
     * call for a book returns true.
     */
    public boolean isNeedUpdateChapterList(String book_id) {
        long time = mMMKV.getLong("all_simple_chapters@" + book_id, 0);
        long currentTime = System.currentTimeMillis();

        return (currentTime - time) > 1000 * 60 * 60 * 4;
    }

    /**
     * Stores the current time under the key read by isNeedUpdateChapterList, so that method
     * returns false for the next 4 hours.
     */
    public void setUpdateChapterListTime(String book_id) {
        mMMKV.edit().putLong("all_simple_chapters@" + book_id, System.currentTimeMillis()).apply();
    }

    public void setDeviceUserId(String id) {
        mMMKV.putString("device_userid", id).commit();
    }

    /**
     * When no device id was stored this falls back to the current user id. getBookPrefix then
     * compares the user id with itself and returns an empty prefix.
     */
    public String getDeviceUserId() {
        return mMMKV.getString("device_userid", UserUtils.getUserId());
    }

    public void setOfflineUserId(String id) {
        mMMKV.putString("offline_userid", id).commit();
    }

    public String getOfflineUserId() {
        return mMMKV.getString("offline_userid", "");
    }

    /**
     * Both values go into one string as wordNumber + "#" + updateDate, so getBookAttribute returns
     * them joined and they must be split on '#'. It returns null when nothing was stored for the
     * book.
     */
    public void setBookAttribute(String bookId, String wordNumber, String updateDate){
        mMMKV.edit().putString("@book_writing_process" + bookId,wordNumber + "#" + updateDate).apply();
    }

    public String getBookAttribute(String bookId){
        return mMMKV.getString("@book_writing_process" + bookId,null);
    }

    /**
     * Each book gets its own store named "book_reader_" + bookId. The cache lookup comes first so
     * repeated calls reuse the open instance instead of calling mmkvWithID again.
     */
    public MMKV getBookMMKV(String bookId) {
        String mmkvId = BOOK_READER_PREFIX + bookId;
        MMKV mmkv = mMMKVCache.get(mmkvId);
        if (mmkv != null) {
            return mmkv;
        } else {
            mmkv = MMKV.mmkvWithID(mmkvId);
            mMMKVCache.put(mmkvId, mmkv);
            return mmkv;
        }
    }

    /**
     * The store id uses the user id at call time. After a user switch a different store comes
     * back, while the previous user's store stays cached until the LRU evicts it.
     */
    public MMKV getUserMMKV() {
        String mmkvId = USER_BOOK_PREFIX + UserUtils.getUserId();
        MMKV mmkv = mMMKVCache.get(mmkvId);
        if (mmkv != null) {
            return mmkv;
        } else {
            mmkv = MMKV.mmkvWithID(mmkvId);
            mMMKVCache.put(mmkvId, mmkv);
            return mmkv;
        }
    }

    public MMKV getDefaultMMKV() {
        return mMMKV;
    }

    public void saveEveryDayDialogTime(long time) {
        getDefaultMMKV().edit().putLong("every_day_dialog_time", time).apply();
    }


    /**
     * Days are compared as calendar dates formatted in the device's default time zone, not as
     * 24-hour spans. Shown at 23:50 and checked at 00:10 the next day, the dates differ and the
     * result is true. When the result is true, the current time is saved, so a second call on the
     * same day returns false. Calling this method therefore marks the dialog as shown. A stored
     * time of 0 means never shown and gives true.
     */
    public boolean needShowEveryDayDialog() {
        long time = getDefaultMMKV().getLong("every_day_dialog_time", 0);
        long timeCurrent = System.currentTimeMillis();
        boolean needShow = true;
        if (time != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = format.format(new Date(timeCurrent));
            String lastDate = format.format(new Date(time));
            needShow = !currentDate.equals(lastDate);

        }
        if (needShow) {
            saveEveryDayDialogTime(timeCurrent);
        }
        return needShow;
    }

    public String getPayInfo() {
        return getDefaultMMKV().getString("pay_info", "");
    }

    public void savePayInfo(String payInfo) {
        getDefaultMMKV().edit().putString("pay_info", payInfo).apply();
    }

    public int isFreeVersion() {
        return getDefaultMMKV().getInt("is_free_version", 0);
    }

    public void setIsFreeVersion(int is) {
        getDefaultMMKV().edit().putInt("is_free_version", is).apply();
    }

    public void setDailyCoinReward(int num) {
        mMMKV.edit().putInt("daily_coin_reward", num).apply();
    }

    public int getDailyCoinReward() {
        return mMMKV.getInt("daily_coin_reward", 1);
    }

    public boolean isEnableMakeMoneyModule() {
        return mMMKV.getBoolean("enable_make_money", true);
    }

    public void setEnableMakeMoneyModule(boolean isEnable) {
        mMMKV.edit().putBoolean("enable_make_money", isEnable).apply();
    }

    public String getCustomerServiceQQ() {
        return getDefaultMMKV().getString("csqq", "");
    }

    public void setCustomerServiceQQ(String qq) {
        getDefaultMMKV().edit().putString("csqq", qq).apply();
    }

    public void setCustomerServiceWechat(String wechat) {
        getDefaultMMKV().edit().putString("cswechat", wechat).apply();
    }

    public void setHomePageEntry(int num) {
        mMMKV.edit().putInt("entry_home_page_type", num).apply();
    }

    public int getHomePageEntry() {
        return mMMKV.getInt("entry_home_page_type", 1);
    }

    public void setSearchConfig(int num) {
        mMMKV.edit().putInt("search_result_config", num).apply();
    }

    public int getSearchConfig() {
        return mMMKV.getInt("search_result_config", 1);
    }

    public String getCustomerServiceWechat() {
        return getDefaultMMKV().getString("cswechat", "");
    }

    public int getPatchVersion() {
        return getDefaultMMKV().getInt("patch_version", 0);
    }

    public void setPatchVersion(int config) {
        getDefaultMMKV().edit().putInt("patch_version", config).apply();
    }

    public void saveServerReadTime(String time) {
        getDefaultMMKV().edit().putString("server_read_time", time).apply();
    }

    public void saveLotteryH5Url(String url) {
        getDefaultMMKV().edit().putString("make_money_h5_lottery_url", url).apply();
    }

    public String getLotteryH5Url() {
        return getDefaultMMKV().getString("make_money_h5_lottery_url", "");
    }

    public String getServerReadTime() {
        return getDefaultMMKV().getString("server_read_time", "");
    }

    /**
     * These three fields are never written to MMKV, so they return to false and 0 when the process
     * restarts.
     */
    private boolean mIsClearCache;
    private boolean mHttpLogSwitch;
    private int mHttpTimeoutUpload;

    public boolean isClearCache() {
        return mIsClearCache;
    }

    public void setClearCache(boolean mIsClearCache) {
        this.mIsClearCache = mIsClearCache;
    }

    public boolean isHttpLogSwitch() {
        return mHttpLogSwitch;
    }

    public void setHttpLogSwitch(boolean mIsHttpLogSwitch) {
        this.mHttpLogSwitch = mIsHttpLogSwitch;
    }

    public void setHttpTimeoutUpload(int timeout) {
        mHttpTimeoutUpload = timeout;
    }

    /**
     * A value of 0 counts as unset and becomes 4, so setHttpTimeoutUpload(0) also leads to 4 here.
     */
    public int getHttpTimeoutUpload() {
        if (mHttpTimeoutUpload == 0) {
            mHttpTimeoutUpload = 4;
        }

        return mHttpTimeoutUpload;
    }

    public int getNotchHeight() {
        return getDefaultMMKV().getInt("notch_height", 0);
    }

    public void setNotchHeight(int height) {
        getDefaultMMKV().edit().putInt("notch_height", height).apply();
    }

    public int getActualNotchHeight() {
        return getDefaultMMKV().getInt("notch_height", 0);
    }

    public boolean isFirstShowLuoMi(){
        return getDefaultMMKV().getBoolean("is_first_show_luomi", true);
    }

    public void setFirstShowLuoMi(boolean show){
        getDefaultMMKV().edit().putBoolean("is_first_show_luomi", show).apply();
    }

    /**
     * The key is prefixed by getBookPrefix, which keeps a separate read time for each signed-in
     * user other than the device user.
     */
    public void saveReadTime(long now){
        getDefaultMMKV().edit().putLong(getBookPrefix()+"read_time",now).apply();
    }

    public long getReadTime(){
        return getDefaultMMKV().getLong(getBookPrefix()+"read_time", 0);
    }

    /**
     * Returns an empty prefix when the current user id equals the stored device user id, otherwise
     * userId + "_". For user "123" with device id "999", saveReadTime writes "123_read_time",
     * while the device user writes plain "read_time".
     */
    public static String getBookPrefix(){
        String userId = UserUtils.getUserId();
        return TextUtils.equals(userId, MMKVDefaultManager.getInstance().getDeviceUserId()) ? "" :  userId+ "_";
    }

    /**
     * All five keys are set in one chained edit, so the getters below read one consistent set.
     */
    public void saveActivityState(int state, String countdown, String bottomJump, String readerJump, int isCountShow){
        getDefaultMMKV().edit().putInt("make_money_activity_state", state)
                .putString("make_money_activity_count_down", countdown)
                .putString("make_money_activity_bottom_tab_jump", bottomJump)
                .putString("make_money_activity_reader_jump", readerJump)
                .putInt("make_money_activity_count_show", isCountShow).commit();
    }

    public int getActivityState(){
        return getDefaultMMKV().getInt("make_money_activity_state",0);
    }

    public String getActivityCountdown(){
        return getDefaultMMKV().getString("make_money_activity_count_down", "");
    }

    public int getActivityCountdownShow(){
        return getDefaultMMKV().getInt("make_money_activity_count_show", 0);
    }

    public String getActivityBottomTabJumpUrl(){
        return getDefaultMMKV().getString("make_money_activity_bottom_tab_jump", "");
    }

    public String getActivityReaderJumpUrl(){
        return getDefaultMMKV().getString("make_money_activity_reader_jump", "");
    }

    /**
     * The key has the form "book_id#<bookId>#chapter_count", and getChapterCount returns 0 for a
     * book never saved.
     */
    public void saveChapterCount(String bookId, int count){
        getDefaultMMKV().edit().putInt("book_id#"+bookId+"#chapter_count", count).apply();
    }

    public int getChapterCount(String bookId){
        return getDefaultMMKV().getInt("book_id#"+bookId+"#chapter_count", 0);
    }

    // 用户广告到期时间 免广告 倒计时
    public long getAdOverTime() {
        // The key is suffixed with the current user id, so each account keeps its own time, and 0
        // is returned when none was saved.
        return getDefaultMMKV().getLong("ad_over_time"+UserUtils.getUserId(), 0);
    }

    public void saveAdOverTime(long time) {
        getDefaultMMKV().edit().putLong("ad_over_time"+ UserUtils.getUserId(), time).apply();
    }

    public int getUserAdStatus() {
        // The key is per user like the ad time above, and AppFlags.Modes.NONE is returned when the
        // user has no stored status.
        return getDefaultMMKV().getInt("ad_user_ad_status"+ UserUtils.getUserId(), AppFlags.Modes.NONE);
    }

    public void saveUserAdStatus(int status) {
        getDefaultMMKV().edit().putInt("ad_user_ad_status"+UserUtils.getUserId(), status).apply();
    }

    public String getNoLoginUserReadRecord() {
        return getDefaultMMKV().getString("nologin_user_readrecord_book",
                "");
    }

    public int getZeroVip() {
        return getDefaultMMKV().getInt("buy_zero_vip", 0);
    }

    public void saveZeroVip(int zeroVip) {
        getDefaultMMKV().putInt("buy_zero_vip", zeroVip);
    }

    public int getGameEntrance() {
        return getDefaultMMKV().getInt("game_entrance", 1);
    }

    public void saveGameEntrance(int entrance) {
        getDefaultMMKV().putInt("game_entrance", entrance);
    }

    public int getReadPageAdNum() {
        return getDefaultMMKV().getInt("read_page_ad_num", 3);
    }

    /**
     * The string is parsed before storing. "5" stores 5, while null or text such as "abc" throws
     * inside valueOf, is caught, and stores -1. A stored -1 is therefore distinct from the default
     * 3 that getReadPageAdNum returns when the key was never set.
     */
    public void setReadPageAdNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("read_page_ad_num", num).apply();
    }

    public int getListenBookAdNum() {
        return getDefaultMMKV().getInt("listen_book_ad_ad_num", 3);
    }

    /**
     * Same parse rule as setReadPageAdNum: bad input stores -1, while a key never set reads as 3.
     */
    public void setListenBookAdNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("listen_book_ad_ad_num", num).apply();
    }


    public int getListenBookChapterNum() {
        return getDefaultMMKV().getInt("listen_chapter_unlock_num", 5);
    }

    /**
     * Bad input stores -1, and a key never set reads as 5 in getListenBookChapterNum.
     */
    public void setListenBookChapterNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("listen_chapter_unlock_num", num).apply();
    }

    public int getFreeAdNum() {
        return getDefaultMMKV().getInt("free_ad_num", 1);
    }

    /**
     * Bad input stores -1, and a key never set reads as 1 in getFreeAdNum.
     */
    public void setFreeAdNum(String freeAdNum) {
        int num;
        try {
            num = Integer.valueOf(freeAdNum);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("free_ad_num", num).apply();
    }

    public int getFreeAdChapterNum() {
        return getDefaultMMKV().getInt("ad_chapter_unlock_num", 5);
    }

    /**
     * Bad input stores -1, and a key never set reads as 5 in getFreeAdChapterNum.
     */
    public void setFreeAdChapterNum(String freeAdNum) {
        int num;
        try {
            num = Integer.valueOf(freeAdNum);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("ad_chapter_unlock_num", num).apply();
    }

    public int getFullScreenAdPageNum(){
        return getDefaultMMKV().getInt("full_screen_ad_page_num", -1);
    }

    /**
     * The rule here is the reverse of the setters above: a failed parse, null included since
     * parseInt throws NumberFormatException for it, stores 0. A key never set reads as -1, so -1
     * means never configured and 0 means bad input or an explicit zero.
     */
    public void setFullScreenAdPageNum(String freeNum){
        int num = 0;
        try {
            num = Integer.parseInt(freeNum);
        } catch (NumberFormatException e) {
        }
        getDefaultMMKV().edit().putInt("full_screen_ad_page_num", num).apply();
    }

    public boolean isFirstShowReaderFullScreenAd() {
        return getDefaultMMKV().getBoolean("first_show_reader_full_screen_ad",true);
    }

    public void setFirstShowReaderFullScreenAd(boolean isFirst) {
        getDefaultMMKV().edit().putBoolean("first_show_reader_full_screen_ad",isFirst).apply();
    }

    public void setVipCategoryId(String categoryId) {
        getDefaultMMKV().edit().putString("vip_category_id", categoryId).apply();
    }

    public String getVipCategoryId() {
        return getDefaultMMKV().getString("vip_category_id","");
    }

    public void setCouponCategoryId(String categoryId) {
        getDefaultMMKV().edit().putString("coupon_category_id", categoryId).apply();
    }

    public String getCouponCategoryId() {
        return getDefaultMMKV().getString("coupon_category_id", "");
    }

    public void setBeansCategoryId(String categoryId) {
        getDefaultMMKV().edit().putString("beans_category_id",categoryId).apply();
    }

    public String getBeansCategoryId() {
        return getDefaultMMKV().getString("beans_category_id", "");
    }

    /**
     * The caller's map object is kept as given, not copied, and it lives only in memory.
     */
    public void saveBookCaseIconConfig(Map<String,String> hashMap) {
        mConfigMap = hashMap;
    }

    /**
     * Returns an empty string before any config was saved. Once a map exists, a missing key gives
     * null from Map.get instead.
     */
    public String getBookCaseIconConfigId(String key) {
        if (mConfigMap != null){
            return mConfigMap.get(key);
        }
        return "";
    }

    /**
     * A failed parse stores 0, which is also the value read back when the key was never set.
     */
    public void setReadPageRecommendedBookNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = 0;
        }
        getDefaultMMKV().edit().putInt("READ_PAGE_RECOMMENDED_BOOK_NUM",num).apply();
    }

    public int getReadPageRecommendedBookNum(){
        return getDefaultMMKV().getInt("READ_PAGE_RECOMMENDED_BOOK_NUM",0);
    }

    private KeyWord keyWord;
    /**
     * The field is updated so getKeyWord can skip parsing, and the JSON copy lets the value
     * survive a restart.
     */
    public void setKeyWord(KeyWord keyWord) {
        this.keyWord = keyWord;
        getDefaultMMKV().edit().putString("reader_page_key_word_sou_gou", gson.toJson(keyWord)).apply();
    }

    /**
     * Returns the in-memory value if present, otherwise parses the stored JSON. With nothing
     * stored, Gson returns null for a null string, the field stays null, and the next call reads
     * storage again.
     */
    @Nullable
    public KeyWord getKeyWord() {
        if (keyWord != null)
            return keyWord;
        String jsonStr = getDefaultMMKV().getString("reader_page_key_word_sou_gou",null);
        Type keyWordType = new TypeToken<KeyWord>() {
        }.getType();
        keyWord = gson.fromJson(jsonStr, keyWordType);
        return keyWord;
    }

    /**
     * In memory only, so it returns to false on restart.
     */
    private boolean isNightModeInReader;

    public void setReaderPageIndependentAdNum(int num) {
        getDefaultMMKV().edit().putInt("read_page_independent_ad_num",num).apply();
    }

    public int getReaderPageIndependentAdNum() {
        return getDefaultMMKV().getInt("read_page_independent_ad_num",0);
    }

    public void setReaderBottomBannerAdSecond(int second) {
        getDefaultMMKV().edit().putInt("read_bottom_banner_ad_second",second).apply();
    }

    public int getReaderBottomBannerAdSecond() {
        return getDefaultMMKV().getInt("read_bottom_banner_ad_second", 30);
    }

    public void setFindArticle(int open) {
        getDefaultMMKV().edit().putInt("find_article",open).apply();
    }

    public int getFindArticle() {
        return getDefaultMMKV().getInt("find_article", 1);
    }

    public void setLbbqGame(int show) {
        getDefaultMMKV().edit().putInt("doudou_game_lbbq",show).apply();
    }

    public int getLbbqGame() {
        return getDefaultMMKV().getInt("doudou_game_lbbq",0);
    }

    public void setPrivacyUrl(String url) {
        getDefaultMMKV().edit().putString("privacy_url",url).apply();
    }

    public void setSplashHomeAdSeconds(String seconds) {
        getDefaultMMKV().edit().putString("splash_home_ad_seconds",seconds).apply();
    }

    public String getSplashHomeAdSeconds() {
        return getDefaultMMKV().getString("splash_home_ad_seconds","");
    }

    public void setBookCitySoundBook(String bookId) {
        getDefaultMMKV().edit().putString("bookCity_sound_book", bookId).apply();
    }

    public String getBookCitySoundBook() {
        return getDefaultMMKV().getString("bookCity_sound_book","0");
    }

    public void setBookCityYsxsIcon(String icon) {
        getDefaultMMKV().edit().putString("bookcity_ysxs_icon",icon).apply();
    }

    public String getBookCityYsxsIcon() {
        return getDefaultMMKV().getString("bookcity_ysxs_icon","");
    }

    public void setBookCityNewBook(String bookId) {
        getDefaultMMKV().edit().putString("bookcity_new_book",bookId).apply();
    }

    public String getBookCityNewBook() {
        return getDefaultMMKV().getString("bookcity_new_book","0");
    }

    public void setBookCityXsqdIcon(String icon) {
        getDefaultMMKV().edit().putString("bookcity_xsqd_icon", icon).apply();
    }

    public String getBookCityXsqdIcon() {
        return getDefaultMMKV().getString("bookcity_xsqd_icon","");
    }

    public String getPrivacyUrl() {
        return getDefaultMMKV().getString("privacy_url","");
    }

    public void setUserProtocolUrl(String url) {
        getDefaultMMKV().edit().putString("user_protocol_url",url).apply();
    }

    public String getUserProtocolUrl() {
        return getDefaultMMKV().getString("user_protocol_url","");
    }

    /**
     * A book with no stored value counts as approved, since the default is true.
     */
    public boolean isApprovalProtocol(String bookId) {
        return getDefaultMMKV().getBoolean("approve_protocol_" + bookId,true);
    }

    public void setApprovalProtocol(String bookId,boolean isApproval) {
        getDefaultMMKV().edit().putBoolean("approve_protocol_" + bookId,isApproval);
    }

    /**
     * Uses its own "_click" key beside the approval key, and defaults to false.
     */
    public void setApprovalProtocolClick(String bookId,boolean isClick) {
        getDefaultMMKV().edit().putBoolean("approve_protocol_" + bookId + "_click",isClick).apply();
    }

    public boolean isApprovalProtocolClick(String bookId) {
        return getDefaultMMKV().getBoolean("approve_protocol_" + bookId + "_click",false);
    }

    public boolean isAcceptPlayFlow() {
        return mMMKV.getBoolean("is_accept_play_flow_new",false);
    }

    public void setAcceptPlayFlow(boolean isAccept) {
        mMMKV.putBoolean("is_accept_play_flow_new",isAccept).apply();
    }

    /**
     * The key is userId + "$#" + tag, so counts are kept per user and per tag.
     */
    public void setMsgUnreadCount(String tagString, int count){
        getDefaultMMKV().putInt(UserUtils.getUserId() + "$#" + tagString, count).apply();
    }

    public int getMsgUnreadCount(String tagString) {
        return getDefaultMMKV().getInt(UserUtils.getUserId() + "$#" + tagString, 0);
    }

    /**
     * Starts from 0 when the key is absent, so the first call for a tag stores 1.
     */
    public void increaseMsgUnreadCount(String tagString) {
        int count = getDefaultMMKV().getInt(UserUtils.getUserId() + "$#" + tagString, 0);
        getDefaultMMKV().putInt(UserUtils.getUserId() + "$#" + tagString, count+1).apply();
    }

    public int getRecommandBookcityeEnd() {
        return getDefaultMMKV().getInt("book_selected_recommand_bookcitye_end", 1);
    }


    public void setRecommandBookcityeEnd(int recommandBookcityeEnd) {
        getDefaultMMKV().putInt("book_selected_recommand_bookcitye_end", recommandBookcityeEnd).apply();
    }

    public boolean isWanRenZX(){
        return getDefaultMMKV().getBoolean("isWanRenZX",false);
    }

    public void setWanRenZX(boolean isWanRenZX){
        getDefaultMMKV().putBoolean("isWanRenZX", isWanRenZX).apply();
    }

    public boolean isNightModeInReader() {
        return isNightModeInReader;
    }

    public void setIsNightModeInReader(boolean isNightModeInReader) {
        this.isNightModeInReader = isNightModeInReader;
    }

    /**
     * When no color was stored, the fallback is resolved from app resources through
     * Xutils.getContext() on every call.
     */
    public int getReaderThemeColor() {
        return getDefaultMMKV().getInt("reader_theme_color", Xutils.getContext().getResources().getColor(R.color.read_theme_white));
    }

    public void setReaderThemeColor(@ColorInt int color) {
        getDefaultMMKV().edit().putInt("reader_theme_color", color).apply();
    }

    /**
     * The key joins the user id and book id, for example "video_ad_play_failure_count@u1:b2", so
     * each user-book pair counts on its own. An absent key starts at 0, making the first failure
     * 1.
     */
    public void increaseVideoAdPlayFailureCount(String bookId) {
        int count = getDefaultMMKV().getInt("video_ad_play_failure_count@" + UserUtils.getUserId() + ":" + bookId, 0);
        getDefaultMMKV().edit().putInt("video_ad_play_failure_count@" + UserUtils.getUserId() + ":" + bookId, count + 1).apply();
    }

    public int getVideoAdPlayFailureCount(String bookId) {
        return getDefaultMMKV().getInt("video_ad_play_failure_count@" + UserUtils.getUserId() + ":" + bookId, 0);
    }

    public void setPayMark(String mark){
        getDefaultMMKV().edit().putString("pay_val_mark", mark).apply();
    }

    public String getPayMark() {
        return getDefaultMMKV().getString("pay_val_mark", "");
    }

    /**
     * Writes 0 under the same user-book key instead of removing it, so getVideoAdPlayFailureCount
     * reads 0 either way.
     */
    public void resetVideoAdPlayFailureCount(String bookId) {
        getDefaultMMKV().edit().putInt("video_ad_play_failure_count@" + UserUtils.getUserId() + ":" + bookId, 0).apply();
    }

    /**
     * The record goes into memory first, so getAudioBookPlayProgress sees it at once. Any pending
     * write for the same book is then taken out and disposed before the new one is scheduled. With
     * updates arriving every 100 ms, only the last one reaches MMKV, 500 ms after it.
     */
    public void setAudioBookPlayProgress(AudioBookRecord record) {
        records.put(record.getBookId(), record);
        Disposable disposable = recordDisposable.remove(record.getBookId());
        if (disposable != null) {
            disposable.dispose();
        }
        // persist after a short delay; a newer progress update cancels the pending write
        disposable = ThreadPool.submit(() -> {
            // The record object captured when the task was scheduled is serialized, not whatever
            // is in records when the task runs.
            String json = gson.toJson(record);
            mMMKV.edit().putString("Audio_Book_Play_Progress@AudioBookRecord_" + record.getBookId(), json).apply();
            // Clears this book's entry once the write is done, so the map holds only writes still
            // pending.
            recordDisposable.remove(record.getBookId());
        }, 500L);
        // Stored so the next call for the same book can find and cancel this write.
        recordDisposable.put(record.getBookId(), disposable);
    }

    @Nullable
    public AudioBookRecord getAudioBookPlayProgress(String bookId) {
        AudioBookRecord record = records.get(bookId);
        if (record != null) {
            return record;
        }
        String json = mMMKV.getString("Audio_Book_Play_Progress@AudioBookRecord_" + bookId, "");
        if (json.isEmpty()) {
            return null;
        }
        record = gson.fromJson(json, AudioBookRecord.class);
        records.put(bookId, record);
        return record;
    }

    public boolean isFirstEnterBookCity() {
        return mMMKV.getBoolean("book_city_enter_##",false);
    }

    public void setFirstEnterBookCity(boolean isFirst) {
        mMMKV.putBoolean("book_city_enter_##",isFirst);
    }

    public boolean isBookCityReadClassGuide() {
        return mMMKV.getBoolean("bookcity_readclass_guide",true);
    }

    public void setBookCityReadClassGuide(boolean needShow) {
        mMMKV.putBoolean("bookcity_readclass_guide",needShow);
    }

    public boolean hasShowedMsgBubble() {
        return mMMKV.getBoolean("first_show_msg_center_!@",false);
    }

    public void setMsgBubbleShowStatus(boolean isShow) {
        mMMKV.edit().putBoolean("first_show_msg_center_!@", isShow).apply();
    }

    //set ad cache expire time
    public void setAdExpireTime(long time) {
        mMMKV.edit().putLong("ad_cache_expire_time",time).apply();
    }

    //get ad expire time
    public long getAdExpireTime() {
        return mMMKV.getLong("ad_cache_expire_time", 3600000L);
    }
    //set user type
    public void setGuideUserType(int userType) {
        mMMKV.edit().putInt("guide_user_type",userType).apply();
    }

    //get user type
    public long getGuideUserType() {
        return mMMKV.getInt("guide_user_type", 1);
    }

    //pvuv
    public void setBookRecommendPostionId(String bookId,String postionId) {
        // One key holds a single "bookId,positionId" pair, so each call replaces the previous
        // book's entry. An empty positionId clears the value to an empty string.
        mMMKV.edit().putString("pvuv_book_recommend_postion_id",TextUtils.isEmpty(postionId) ? "" :
                (bookId + "," + postionId)).apply();
    }

    /**
     * The contains check is only a quick filter; the exact comparison with the first field
     * decides. With "12,7" stored, bookId "12" gives "7", while bookId "1" passes contains, fails
     * the equals check, and gives an empty string.
     */
    public String getBookRecommendPostionId(String bookId) {
        String postionStr = mMMKV.getString("pvuv_book_recommend_postion_id","");
        String positionId = "";
        if (!TextUtils.isEmpty(postionStr) && postionStr.contains(bookId)) {
           String[] arr = postionStr.split(",");
            if (arr.length > 1 && TextUtils.equals(arr[0], bookId)) {
                positionId = arr[1];
            }
        }
        return positionId;
    }


    public int getAutoReadNum() {
        return getDefaultMMKV().getInt("auto_read_num", 3);
    }

    /**
     * Bad input stores -1, and a key never set reads as 3 in getAutoReadNum.
     */
    public void setAutoReadNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("auto_read_num", num).apply();
    }

    public int getAutoReadNumChapterNum() {
        return getDefaultMMKV().getInt("auto_read_num_chapter_num", 3);
    }

    /**
     * Bad input stores -1, and a key never set reads as 3 in getAutoReadNumChapterNum.
     */
    public void setAutoReadNumChapterNum(String numStr) {
        int num;
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            num = -1;
        }
        getDefaultMMKV().edit().putInt("auto_read_num_chapter_num", num).apply();
    }

    //reward video num
    public void setRewardVideoFeedNum(int num) {
        mMMKV.edit().putInt("reward_video_feed_num", num).apply();
    }

    /**
     * Returns 0 when setRewardVideoFeedNum was never called.
     */
    public int getRewardVideoFeedNum() {
        return mMMKV.getInt("reward_video_feed_num", 0);
    }

    public boolean isOpenBgMuisc() {
        return getDefaultMMKV().getBoolean("is_open_bg_muisc",true);
    }

    public void setIsOpenBgMuisc(boolean isOpen) {
        getDefaultMMKV().putBoolean("is_open_bg_muisc",isOpen);
    }

    //赚钱红点
    public boolean getPackedRedPoint(){
        return getDefaultMMKV().getBoolean("PackedRedPoint",false);
    }
    public void setPackedRedPoint(boolean hasShow){
        getDefaultMMKV().putBoolean("PackedRedPoint",hasShow);
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getNotReadUserNum(){
        return getDefaultMMKV().getInt("not_read_user_num",0);
    }
    public void setNotReadUserNum(int notReadUserNum){
        getDefaultMMKV().putInt("not_read_user_num",notReadUserNum);
    }
}
