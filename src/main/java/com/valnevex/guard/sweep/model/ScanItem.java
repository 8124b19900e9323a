/*
 * Mutable holder for one scan result, filled through setters by whoever builds it.
 * PhoneJunkActivity copies name, size, icon and checked into list rows, then writes checked back
 * before sweeping.
 */
package com.valnevex.guard.sweep.model;

import android.graphics.drawable.Drawable;

/**
 * One thing a scan found. Items start checked, so a clean sweeps them unless the user unchecks
 * them.
 */
public class ScanItem {
    /**
     * The strings start empty rather than null, size starts at 0, and icon and category stay null
     * until they are set.
     */
    private String name = "";
    private String packageName = "";
    private long size;
    private Drawable icon;
    private ScanCategory category;
    private boolean checked = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ScanCategory getCategory() {
        return category;
    }

    public void setCategory(ScanCategory category) {
        this.category = category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
