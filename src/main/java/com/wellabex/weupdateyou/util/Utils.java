/*
 * Theme and dimension helpers for screens. Each theme lookup resolves an attribute against the
 * context's current theme, following references, and returns either the color value in data or a
 * drawable's resource id, so the same call yields different values under different themes. The dp
 * helpers turn the refresh-bar thresholds into pixels for the current display density.
 */
package com.wellabex.weupdateyou.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.wellabex.weupdateyou.R;

/**
 * Utils class
 */

public class Utils {

    /**
     * These are distances in dp; at density 2.0 the start is 80 px and the end is 240 px.
     */
    public static final int REFRESH_BAR_START_DP = 40;
    public static final int REFRESH_BAR_END_DP = 120;

    /**
     * Returns data, which holds the resolved color when the attribute is a color.
     */
    public static int getHomeScreenStatusBarColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.homeScreenStatusBarColor, typedValue, true);
        return  typedValue.data;
    }

    /**
     * Drawable attributes resolve to a resource, so the icon is read from resourceId rather than
     * data; the other icon getters below do the same.
     */
    public static int getHamburgerIcon(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.menuDrawable, typedValue, true);
        return  typedValue.resourceId;
    }

    public static int getSearchIcon(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.searchDrawable, typedValue, true);
        return  typedValue.resourceId;
    }

    public static int getSettingsIcon(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.settingsDrawable, typedValue, true);
        return  typedValue.resourceId;
    }

    /**
     * Pairs with getUnReadNewsTitleColor; each reads its own theme attribute, so read and unread
     * titles can be colored differently.
     */
    public static int getReadNewsTitleColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.readNewsTitleColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getUnReadNewsTitleColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.unreadNewsTitleColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getBigPictureNewsDescColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.bigPictureNewsDescColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getSearchEditTextColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.searchEditTextColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getSearchEditTextHintColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.searchEditTextHintColor, typedValue, true);
        return  typedValue.data;
    }

    /**
     * Resolves the same attribute as getClearFilterTextColor and NewsUtil.getThemedWhiteColor, so
     * all three return the same color.
     */
    public static int getDrawerItemTextColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.drawerItemTextColor, typedValue, true);
        return  typedValue.data;
    }

    /**
     * chipType 1 selects the source background, and any other value, including 0 or negatives,
     * selects the keyword background.
     */
    public static int getChipViewBackground(int chipType) {
        return (chipType == 1) ? R.drawable.drawable_chipview_source_bg :
                R.drawable.drawable_chipview_keyword_bg;
    }

    public static int getFilterHighlightColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.filterHighlightColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getHomeActivityToolbarTitleColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.toolbarTextColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getClearFilterTextColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.drawerItemTextColor, typedValue, true);
        return  typedValue.data;
    }

    public static int getAlertDialogTheme(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
        return typedValue.data;
    }


    /**
     * @param context
     * @param dp
     * @return Pixel value from dp
     */

    public static int getPixedFromDp(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates: 15 dp at
        // density 1.5 gives 22.5, which is returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @param context
     * @return Pixel value when Refresh bar should start displaying
     */
    public static int getRefreshBarStartPx(Context context) {
        // Gives pixels for the current display; with the 40 dp constant this is 60 px at density
        // 1.5.
        return getPixedFromDp(context, REFRESH_BAR_START_DP);
    }

    /**
     * @param context
     * @return Pixel value when Refresh bar reaches the end
     */
    public static int getRefreshBarEndPx(Context context) {
        // 120 dp gives 180 px at density 1.5.
        return getPixedFromDp(context, REFRESH_BAR_END_DP);
    }

    /**
     * The web and YouTube icons are theme drawables too, so both are read from resourceId.
     */
    public static int getWebIcon(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.webDrawable, typedValue, true);
        return  typedValue.resourceId;
    }

    public static int getYoutubeIcon(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.youtubeDrawable, typedValue, true);
        return  typedValue.resourceId;
    }
}
