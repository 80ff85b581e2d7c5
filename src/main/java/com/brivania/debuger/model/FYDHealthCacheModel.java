/*
 * Holds a health-cache switch, which is off by default, and a duration kept as a string that
 * defaults to "5400".
 */
package com.brivania.debuger.model;

public class FYDHealthCacheModel {
    private boolean isOpen;
    private String duration = "5400";

    public String getDuration() {
        return duration;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
