/*
 * Pairs two CategoryItem levels and holds no logic.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

/**
 * 海外分类信息
 */
public class CategoryInfo {

    public CategoryItem category_1;
    public CategoryItem category_2;

}
