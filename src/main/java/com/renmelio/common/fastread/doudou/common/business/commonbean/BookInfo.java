/*
 * Holds one book-style record as public mutable fields, with field groups for shelf books, audio
 * items, menus, boutique data, activities and ad placement; most values, counts included, are kept
 * as strings. Two static factories build placeholder entries marked only through book_id, which
 * otherwise starts as an empty string rather than null. The inner MenuBookInfo holds the books of
 * a menu entry through book_lists, and content nests further BookInfo items. The adview field is
 * transient, and its @JSONField turns off both fastjson serialization and deserialization, so an
 * attached View stays out of JSON. toString lists the fields for logging.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 作品动态 实体类
 */
public class BookInfo {

    /**
     * Sentinel book_id values set by getShelfAdd and getEmptyBook; an entry whose book_id equals
     * one of these is a placeholder, and a real id equal to either could not be told apart from
     * it.
     */
    public static final String SHELF_EMPTY_FLAG = "empty";
    public static final String SHELF_ADD_FLAG = "+";
    /**
     * Type codes are strings, so compare them with equals, not ==; the codes defined here are "0",
     * "2", "3", "4" and "5", with no "1".
     */
    public static final String TYPE_GENERAL_BOOK = "0";//普通文字
    public static final String TYPE_BOOK_MENU = "2";//菜单+目录
    public static final String TYPE_BOOK_WEB = "3";//h5
    public static final String TYPE_BOOK_AUDIO = "4";
    public static final String TYPE_BOOK_YS = "5";

    public String app_id;
    public String audio_id;
    public String audio_title;
    public String audio_url;
    public String audio_name;
    public String user_id;
    public String state;
    public String is_delete;
    public String total_comment_num;
    public String createtime;
    public String edittime;
    public String nickname;
    public String total_collect_num;
    public String site;
    public String sex;
    public String content_id;
    public String c_order;
    public String chapter_count;
    public String id;
    public String type_name;
    public String title;
    public String title_desc;
    public String title_big_img;
    public String title_small_img;
    public String title_small_img_2;
    public String title_small_img_3;
    public String book_ids;
    public String sort;
    public String small_img_title;
    public String small_img_title_color;
    public String jump_url;
    public List<CollectUserBean> collect_user;
    public String join_bookcase; //0等于没加入，不为0是加入时间

    public String total_click_num;    //总点击量、作品列表

    public String week_click_num;
    public String week_collect_num;   //周收藏次数

    public String join_time;//二维码加入书架时间

    public String writing_process;

    public String is_online;//is_online字段为2的时候为书籍已经被运营撤销

    public String book_type;

    public String category;//一级分类

    public String name;//标签栏展示

    public String short_name;//书籍所属分类缩短名字

    /**
     * Booleans default to false on a new instance and when the JSON has no matching key.
     */
    public boolean is_selected;

    public boolean is_updated;

    /**
     * Each element is an instance of the inner MenuBookInfo class.
     */
    public List<MenuBookInfo> book_lists;//菜单

    /**
     * Plain int, 0 until set; nothing here derives it from book_lists, so code that changes the
     * list must update it separately.
     */
    public int menuUpdateCount;

    //书籍信息
    public String book_id = "";
    public String cover_url;
    public String book_title;
    public String author_name;
    public String author_id;
    public String last_chapter_id;//根据参数is_menu等于0或者1，代表着章节id还是章节号
    public String last_chapter_title;
    public String last_chapter_time;
    public String last_chapter_date;
    public String word_count;
    public String book_title_spell;
    public String book_intro;
    public String short_intro;

    public String link;
    public String link_type;

    //精品区书籍数据接口返回的数据
    public String boutique_title;
    public String boutique_intro;
    /**
     * These two are CategoryItem objects, unlike the string category_id below; category_info holds
     * another pair of CategoryItem values.
     */
    public CategoryItem category_id_1;//一级分类
    public CategoryItem category_id_2;//二级分离
    public String category_id;

    public CategoryInfo category_info;


    public String book_count_title;
    public String category_count_title;
    public String read_info_title;

    //活动相关
    public List<BookInfo> content;
    /**
     * These are not the same fields as title_small_img_2 and title_small_img_3 above: the names
     * differ only by the underscore, and each maps to its own JSON key.
     */
    public String title_small_img1;
    public String title_small_img2;
    public String title_small_img3;
    public String img_url;

    //跳转使用字段
    @JSONField(serialize = false, deserialize = false)
    public transient View adview;
    /**
     * Both positions are ints that default to 0, which is also the first list index, so 0 alone
     * does not show whether a position was set.
     */
    public int pvuvPosition;//  列表位置
    public int adLoadPosition;//  广告需要出现在的位置


    /**
     * Builds a placeholder whose book_id is SHELF_ADD_FLAG, replacing the empty default; every
     * other field stays null, 0 or false, so code reading it as a book sees no title or cover.
     */
    public static BookInfo getShelfAdd() {
        BookInfo bookInfo = new BookInfo();
        bookInfo.book_id = SHELF_ADD_FLAG;
        return bookInfo;
    }

    /**
     * Works like getShelfAdd but marks the entry with SHELF_EMPTY_FLAG; each call returns a new
     * instance, so placeholders are never shared.
     */
    public static BookInfo getEmptyBook() {
        BookInfo emptyBook = new BookInfo();
        emptyBook.book_id = SHELF_EMPTY_FLAG;
        return emptyBook;
    }

    /**
     * An int, so a missing value reads as 0 instead of staying null like the string counters
     * above.
     */
    public int yesterday_uv; //昨日点击


    /**
     * Builds the text by concatenation on each call; the lists print through their elements'
     * toString, and the category objects, which define no toString, print in the default
     * class-and-hash form.
     */
    @Override
    public String toString() {
        return "BookInfo{" +
                "is_selected=" + is_selected +
                ", is_updated=" + is_updated +
                ", book_id='" + book_id + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", book_title='" + book_title + '\'' +
                ", author_name='" + author_name + '\'' +
                ", author_id='" + author_id + '\'' +
                ", last_chapter_id='" + last_chapter_id + '\'' +
                ", last_chapter_title='" + last_chapter_title + '\'' +
                ", last_chapter_time='" + last_chapter_time + '\'' +
                ", last_chapter_date='" + last_chapter_date + '\'' +
                ", word_count='" + word_count + '\'' +
                ", book_title_spell='" + book_title_spell + '\'' +
                ", book_intro='" + book_intro + '\'' +
                ", short_intro='" + short_intro + '\'' +
                ", join_time='" + join_time + '\'' +
                ", writing_process='" + writing_process + '\'' +
                ", is_online='" + is_online + '\'' +
                ", book_type='" + book_type + '\'' +
                ", book_lists=" + book_lists +
                ", menuUpdateCount=" + menuUpdateCount +
                ", boutique_title='" + boutique_title + '\'' +
                ", boutique_intro='" + boutique_intro + '\'' +
                ", category_id_1=" + category_id_1 +
                ", category_id_2=" + category_id_2 +
                ", category_info=" + category_info +
                ", total_click_num='" + total_click_num + '\'' +
                ", week_click_num='" + week_click_num + '\'' +
                ", week_collect_num='" + week_collect_num + '\'' +
                ", yesterday_uv=" + yesterday_uv +
                ", audio_id='" + audio_id + '\'' +
                ", audio_title='" + audio_title + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", audio_name='" + audio_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", state='" + state + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", total_comment_num='" + total_comment_num + '\'' +
                ", createtime='" + createtime + '\'' +
                ", edittime='" + edittime + '\'' +
                ", nickname='" + nickname + '\'' +
                ", total_collect_num='" + total_collect_num + '\'' +
                ", site='" + site + '\'' +
                ", sex='" + sex + '\'' +
                ", content_id='" + content_id + '\'' +
                ", c_order='" + c_order + '\'' +
                ", chapter_count='" + chapter_count + '\'' +
                ", id='" + id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", type_name='" + type_name + '\'' +
                ", title='" + title + '\'' +
                ", title_desc='" + title_desc + '\'' +
                ", title_big_img='" + title_big_img + '\'' +
                ", title_small_img='" + title_small_img + '\'' +
                ", title_small_img_2='" + title_small_img_2 + '\'' +
                ", title_small_img_3='" + title_small_img_3 + '\'' +
                ", book_ids='" + book_ids + '\'' +
                ", sort='" + sort + '\'' +
                ", small_img_title='" + small_img_title + '\'' +
                ", small_img_title_color='" + small_img_title_color + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", collect_user=" + collect_user +
                ", join_bookcase='" + join_bookcase + '\'' +
                ", md5_link='" + md5_link + '\'' +
                ", link='" + link + '\'' +
                ", link_type='" + link_type + '\'' +
                ", tea_key='" + tea_key + '\'' +
                ", pvuvPosition=" + pvuvPosition +
                ", adLoadPosition=" + adLoadPosition +
                ", adview=" + adview +
                ", content=" + content +
                ", title_small_img1='" + title_small_img1 + '\'' +
                ", title_small_img2='" + title_small_img2 + '\'' +
                ", title_small_img3='" + title_small_img3 + '\'' +
                ", category_id='" + category_id + '\'' +
                ", img_url='" + img_url + '\'' +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", short_name='" + short_name + '\'' +
                ", book_count_title='" + book_count_title + '\'' +
                ", category_count_title='" + category_count_title + '\'' +
                ", read_info_title='" + read_info_title + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing BookInfo, and
     * code must create it as outer.new MenuBookInfo().
     */
    public class MenuBookInfo{
        public boolean is_updated;
        public String app_id;

        public String book_id;

        public String content_id;
        public String c_order;


        public String book_title;
        public String source;
        public String book_intro;
        public String cover_url;
        public String last_chapter_time;
        public String last_chapter_title;
        public String last_chapter_id;

        /**
         * Prints every field of this menu book, but nothing of the enclosing BookInfo.
         */
        @Override
        public String toString() {
            return "MenuBookInfo{" +
                    "is_updated=" + is_updated +
                    ", app_id='" + app_id + '\'' +
                    ", book_id='" + book_id + '\'' +
                    ", content_id='" + content_id + '\'' +
                    ", c_order='" + c_order + '\'' +
                    ", book_title='" + book_title + '\'' +
                    ", source='" + source + '\'' +
                    ", book_intro='" + book_intro + '\'' +
                    ", cover_url='" + cover_url + '\'' +
                    ", last_chapter_time='" + last_chapter_time + '\'' +
                    ", last_chapter_title='" + last_chapter_title + '\'' +
                    ", last_chapter_id='" + last_chapter_id + '\'' +
                    '}';
        }
    }



    /**
     * Declared after the inner class but still an ordinary BookInfo field; toString prints it
     * together with tea_key.
     */
    public String md5_link;
    //二维码来源统计
    public String tea_key;

}
