package com.wellabex.weupdateyou.model;

/**
 * A source chip of the home filter. mDisplayOrder is 0 when the source has no stored order.
 */
public class FilterItem {
    public String title;
    public int mDisplayOrder;
}
