/*
 * Holds one category's ids, names and site as strings; it prints with the default Object.toString.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

/**
 * 海外分类
 */
public class CategoryItem  {

    public String parent_id;
    public String category_id;
    public String short_name;
    public String name;
    public String site;

}
