/*
 * Holds whether one indicator dot is selected; the flag can be changed after creation through
 * setSelected.
 */
package com.zennolix.jrzfcxs.model;

/**
 * One dot of a page indicator.
 */
public class Indicator {
    private boolean selected;

    public Indicator(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
