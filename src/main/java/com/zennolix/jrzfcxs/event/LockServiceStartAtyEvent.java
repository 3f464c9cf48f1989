/*
 * Event object that holds one package name, given at construction and replaceable later through
 * its setter.
 */
package com.zennolix.jrzfcxs.event;

public class LockServiceStartAtyEvent {
    private String pkg_name;

    public LockServiceStartAtyEvent(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
}
