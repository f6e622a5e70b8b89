/*
 * Event carrying a single permission name string, set at construction.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

public class GrantEvent {
    public GrantEvent(String permissionName) {
        this.permissionName = permissionName;
    }

    public String permissionName;
}
