/*
 * Holds two sets of tracking values, source and current, each with a page, section, location and
 * channel, all starting as empty strings. They are filled from an Intent (URI query first, then
 * extras), from a Bundle, or by copying another instance. A parse step replaces a value only when
 * its key is present, so later steps override earlier ones. The getters turn the values into flat
 * key/value arrays or maps, and the "ToSource" variants put the current values under the source
 * keys.
 */
package com.renmelio.common.fastread.doudou.common.business.utils

import android.content.Intent
import android.os.Bundle

class MobclickStaticsBaseParams : Cloneable {

    companion object {
        /**
         * These same strings are read by parseIntent and parseArguments and written by the output
         * methods, so changing one alters both the parsing and the output.
         */
        const val UM_KEY_SOURCE_PAGE = "UM_Key_SourcePage"
        const val UM_KEY_SOURCE_SECTION = "UM_Key_SourceSection"
        const val UM_KEY_SOURCE_LOCATION = "UM_Key_SourceLocation"
        const val UM_KEY_SOURCE_CHANNEL = "UM_Key_SourceChannel"

        /**
         * The current keys' string values say "Exposure", not "Current"; these strings are the
         * ones that appear in URIs, extras and output.
         */
        const val UM_KEY_CURRENT_PAGE = "UM_Key_ExposurePage"
        const val UM_KEY_CURRENT_SECTION = "UM_Key_ExposureSection"
        const val UM_KEY_CURRENT_LOCATION = "UM_Key_ExposureLocation"
        const val UM_KEY_CURRENT_CHANNEL = "UM_Key_ExposureChannel"
    }

    /**
     * 来源页面名称.
     */
    var sourcePage: String? = ""
    /**
     * 来源区域位置.
     */
    var sourceSection: String? = ""
    /**
     * 来源区域标记.
     */
    var sourceLocation: String? = ""
    /**
     * 来源页面渠道号.
     */
    var sourceChannel: String? = ""
    /**
     * 当前页面名称.
     */
    var currentPage: String? = ""

    /**
     * 当前区域位置.
     */
    private var currentSection: String? = ""

    /**
     * 当前区域标记
     */
    private var currentLocation: String? = ""

    /**
     * 当前页面渠道号.
     */
    private var currentChannel: String?  = ""

    /**
     * The current section, location and channel are private and read only through these getters;
     * currentPage is a public var.
     */
    fun getCurrentSection(): String? {
        return currentSection
    }

    fun getCurrentLocation(): String? {
        return currentLocation
    }

    fun getCurrentChannel(): String? {
        return currentChannel
    }

    /**
     * Each setter takes a non-null value and returns this, so calls chain, e.g.
     * setCurrentSection("a").setCurrentLocation("b").
     */
    fun setCurrentPage(currentPage: String): MobclickStaticsBaseParams {
        this.currentPage = currentPage
        return this
    }

    fun setCurrentSection(currentSection: String): MobclickStaticsBaseParams {
        this.currentSection = currentSection
        return this
    }

    fun setCurrentLocation(currentLocation: String): MobclickStaticsBaseParams {
        this.currentLocation = currentLocation
        return this
    }

    fun setCurrentChannel(currentChannel: String): MobclickStaticsBaseParams {
        this.currentChannel = currentChannel
        return this
    }

    /***
     * 解析Intent中的参数
     * @param intent 需解析的Intent
     */
    fun parseIntent(intent: Intent?) {
        // A null intent leaves every field unchanged.
        if (intent == null) return
        intent.data?.let { uri ->
            if (!uri.isOpaque) {
                // A key absent from the query gives null, so the earlier value is kept; a key
                // present with no value gives an empty string, which does overwrite.
                sourcePage = uri.getQueryParameter(UM_KEY_SOURCE_PAGE) ?: sourcePage
                sourceSection = uri.getQueryParameter(UM_KEY_SOURCE_SECTION) ?: sourceSection
                sourceLocation = uri.getQueryParameter(UM_KEY_SOURCE_LOCATION) ?: sourceLocation
                sourceChannel = uri.getQueryParameter(UM_KEY_SOURCE_CHANNEL) ?: sourceChannel

                currentPage = uri.getQueryParameter(UM_KEY_CURRENT_PAGE) ?: currentPage
                currentSection = uri.getQueryParameter(UM_KEY_CURRENT_SECTION) ?: currentSection
                currentLocation = uri.getQueryParameter(UM_KEY_CURRENT_LOCATION) ?: currentLocation
                currentChannel = uri.getQueryParameter(UM_KEY_CURRENT_CHANNEL) ?: currentChannel
            }
        }

        // Extras are read after the URI, so an extra wins over a query value with the same key:
        // UM_Key_SourcePage=a in the query plus an extra "b" leaves "b".
        sourcePage = intent.getStringExtra(UM_KEY_SOURCE_PAGE) ?: sourcePage
        sourceSection = intent.getStringExtra(UM_KEY_SOURCE_SECTION) ?: sourceSection
        sourceLocation = intent.getStringExtra(UM_KEY_SOURCE_LOCATION) ?: sourceLocation
        sourceChannel = intent.getStringExtra(UM_KEY_SOURCE_CHANNEL) ?: sourceChannel

        currentPage = intent.getStringExtra(UM_KEY_CURRENT_PAGE) ?: currentPage
        currentSection = intent.getStringExtra(UM_KEY_CURRENT_SECTION) ?: currentSection
        currentLocation = intent.getStringExtra(UM_KEY_CURRENT_LOCATION) ?: currentLocation
        currentChannel = intent.getStringExtra(UM_KEY_CURRENT_CHANNEL) ?: currentChannel
    }

    fun parseArguments(bundle: Bundle?) {
        if (bundle == null) return
        // Bundle.getString returns the default when the key is missing or maps to null, so only a
        // non-null string replaces the current field.
        sourcePage = bundle.getString(UM_KEY_SOURCE_PAGE, sourcePage)
        sourceSection = bundle.getString(UM_KEY_SOURCE_SECTION, sourceSection)
        sourceLocation = bundle.getString(UM_KEY_SOURCE_LOCATION, sourceLocation)
        sourceChannel = bundle.getString(UM_KEY_SOURCE_CHANNEL, sourceChannel)

        currentPage = bundle.getString(UM_KEY_CURRENT_PAGE, currentPage)
        currentSection = bundle.getString(UM_KEY_CURRENT_SECTION, currentSection)
        currentLocation = bundle.getString(UM_KEY_CURRENT_LOCATION, currentLocation)
        currentChannel = bundle.getString(UM_KEY_CURRENT_CHANNEL, currentChannel)
    }

    /**
     * Overwrites all eight fields of this object, private ones included, with the values of
     * params, nulls too; it changes this instance rather than returning a new one.
     */
    fun copy(params: MobclickStaticsBaseParams) {
        this.sourcePage = params.sourcePage
        this.sourceSection = params.sourceSection
        this.sourceLocation = params.sourceLocation
        this.sourceChannel = params.sourceChannel

        this.currentPage = params.currentPage
        this.currentSection = params.currentSection
        this.currentLocation = params.currentLocation
        this.currentChannel = params.currentChannel
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone() {
        super.clone()
    }

    /*
     获取来源参数列表（以http://xxxx/xxx?UM_Key_KEY=value)的用于统计的参数形式，返回一个字符串数组
     @param params 可变参数，增加更多的参数 key1,value1,key2,value2，原样追加到数组末尾
     Example:
        Call: getSourceParamsArray("key1","value1")
        Return: String[]{"UM_Key_SourcePage","来源页面","UM_Key_SourceChannel","来源页面渠道号","UM_Key_SourceSection","来源区域","UM_Key_SourceLocation","来源区域位置","key1","value1"}
     */
    fun getSourceParamsArray(vararg params: String): Array<String> {
        // The order is page, channel, section, location, not declaration order. The result has 8 +
        // params.size entries, with null fields written as "". Extra params are appended
        // unchecked, so an odd count or empty strings pass through.
        return arrayOf(UM_KEY_SOURCE_PAGE
                , sourcePage ?: ""
                , UM_KEY_SOURCE_CHANNEL
                , sourceChannel ?: ""
                , UM_KEY_SOURCE_SECTION
                , sourceSection ?: ""
                , UM_KEY_SOURCE_LOCATION
                , sourceLocation ?: ""
                , *params)
    }

    /*
     获取来源参数列表（以http://xxxx/xxx?UM_Key_KEY=value)的用于统计的参数形式，返回一个Map列表
     @param kvs 可变参数，成对增加更多的参数 key1,value1,key2,value2 不能成对或为空的参数将不被加入
     Example:
        Call: getSourceParamsMap("key1","value1")
        Return: Map{"UM_Key_SourcePage":"来源页面","UM_Key_SourceChannel":"来源页面渠道号","UM_Key_SourceSection":"来源区域","UM_Key_SourceLocation":"来源区域位置","key1":"value1"}
     */
    fun getSourceParamsMap(vararg kvs:String)= mutableMapOf(
            UM_KEY_SOURCE_PAGE to (sourcePage ?: ""),
            UM_KEY_SOURCE_CHANNEL to (sourceChannel ?: ""),
            UM_KEY_SOURCE_SECTION to (sourceSection ?: ""),
            UM_KEY_SOURCE_LOCATION to (sourceLocation ?: "")
    ).apply {
        // Walks odd indexes 1, 3, 5… and pairs each with the one before. A trailing unpaired key
        // is dropped, and so is a pair with an empty side. For ("a","1","b","","c"): index 1 adds
        // a=1, index 3 skips b because its value is empty, and "c" has no partner. A pair whose
        // key equals a base key replaces that entry.
        for (index in 1 until kvs.size step 2){
            if(kvs[index-1].isNotEmpty() && kvs[index].isNotEmpty()){
                put(kvs[index-1], kvs[index])
            }
        }
    }

    /*
     获取当前参数（以http://xxxx/xxx?UM_Key_KEY=value)的用于来源（UM_Key_Source*）的参数列表，返回一个字符串数组
     @param params 可变参数，增加更多的参数 key1,value1,key2,value2，原样追加到数组末尾
     Example:
        Call: getCurrentParamsToSourceArray("key1","value1")
        Return: String[]{"UM_Key_SourcePage","当前页面","UM_Key_SourceChannel","当前页面渠道号","UM_Key_SourceSection","当前区域","UM_Key_SourceLocation","当前区域位置","key1","value1"}
     */
    fun getCurrentParamsToSourceArray(vararg params: String): Array<String> {
        // The current values go out under the source keys, in the same page, channel, section,
        // location order as getSourceParamsArray.
        return arrayOf(UM_KEY_SOURCE_PAGE
                , currentPage ?: ""
                , UM_KEY_SOURCE_CHANNEL
                , currentChannel ?: ""
                , UM_KEY_SOURCE_SECTION
                , currentSection ?: ""
                , UM_KEY_SOURCE_LOCATION
                , currentLocation ?: ""
                , *params)
    }

    /*
     获取当前参数（以http://xxxx/xxx?UM_Key_KEY=value)的用于来源（UM_Key_Source*）的参数形式，返回一个Map列表
     @param kvs 可变参数，成对增加更多的参数 key1,value1,key2,value2 不能成对或为空的参数将不被加入
     Example:
        Call: getCurrentParamsToSourceMap("key1","value1")
        Return: Map{"UM_Key_SourcePage":"当前页面","UM_Key_SourceChannel":"当前页面渠道号","UM_Key_SourceSection":"当前区域","UM_Key_SourceLocation":"当前区域位置","key1":"value1"}
     */
    fun getCurrentParamsToSourceMap(vararg kvs:String)= mutableMapOf(
            UM_KEY_SOURCE_PAGE to (currentPage ?: ""),
            UM_KEY_SOURCE_CHANNEL to (currentChannel ?: ""),
            UM_KEY_SOURCE_SECTION to (currentSection ?: ""),
            UM_KEY_SOURCE_LOCATION to (currentLocation ?: "")
    ).apply {
        // The base map holds the current values under the source keys; extra pairs are filtered
        // exactly as in getSourceParamsMap.
        for (index in 1 until kvs.size step 2){
            if(kvs[index-1].isNotEmpty() && kvs[index].isNotEmpty()){
                put(kvs[index-1], kvs[index])
            }
        }
    }

    /*
     获取当前参数（以http://xxxx/xxx?UM_Key_KEY=value)的用于当前数据（UM_Key_Exposure*）的参数列表，返回一个字符串数组
     @param params 可变参数，增加更多的参数 key1,value1,key2,value2，原样追加到数组末尾
     Example:
        Call: getCurrentParamsArray("key1","value1")
        Return: String[]{"UM_Key_ExposurePage","当前页面","UM_Key_ExposureChannel","当前页面渠道号","UM_Key_ExposureSection","当前区域","UM_Key_ExposureLocation","当前区域位置","key1","value1"}
     */
    fun getCurrentParamsArray(vararg params: String): Array<String> {
        // The Exposure keys are paired with the current values in page, channel, section, location
        // order; null fields become "" and params are appended as given.
        return arrayOf(UM_KEY_CURRENT_PAGE
                , currentPage ?: ""
                , UM_KEY_CURRENT_CHANNEL
                , currentChannel ?: ""
                , UM_KEY_CURRENT_SECTION
                , currentSection ?: ""
                , UM_KEY_CURRENT_LOCATION
                , currentLocation ?: ""
                , *params)
    }

    /**
     * Lists all eight fields, private ones included; a null field prints as "null", unlike the
     * output methods, which write "".
     */
    override fun toString(): String {
        return "MobclickStaticsBaseParams(sourcePage=$sourcePage, sourceSection=$sourceSection, sourceLocation=$sourceLocation, sourceChannel=$sourceChannel, currentPage=$currentPage, currentSection=$currentSection, currentLocation=$currentLocation, currentChannel=$currentChannel)"
    }
}
