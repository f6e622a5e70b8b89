/*
 * Event with no fields; posting it is the whole signal.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

public class UpdateInfoEvent {
}
