/*
 * Empty type used as the data parameter of the error log report result.
 */
package com.renmelio.common.fastread.doudou.common.business.errorlog.bean;

public class ErrorLogBean {
}
