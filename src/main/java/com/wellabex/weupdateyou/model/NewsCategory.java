/*
 * Holds a category's id, name, image resource id and subcategories. The id and the subcategory
 * list are fixed by the constructor, and the list is kept by reference. The name stays null and
 * the image stays 0 until their setters run.
 */
package com.wellabex.weupdateyou.model;

import java.util.List;

public class NewsCategory {
    private int mId;
    private String mCategoryName;
    private int mImageId;
    private List<NewsSubcategory> mSubcategoryList;

    public NewsCategory(int id, List<NewsSubcategory> subcategoryList) {
        mId = id;
        mSubcategoryList = subcategoryList;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void setmCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public int getmImageId() {
        return mImageId;
    }

    public void setmImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public List<NewsSubcategory> getmSubcategoryList() {
        return mSubcategoryList;
    }
}
