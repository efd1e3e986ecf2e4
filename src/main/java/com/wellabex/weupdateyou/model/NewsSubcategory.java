/*
 * Holds one subcategory's display name, which is null until set. CategoryAdapter joins these names
 * into a row's text.
 */
package com.wellabex.weupdateyou.model;

public class NewsSubcategory {
    private String mSubcategoryName;

    public String getmSubcategoryName() {
        return mSubcategoryName;
    }

    public void setmSubcategoryName(String mSubcategoryName) {
        this.mSubcategoryName = mSubcategoryName;
    }
}
