package com.wellabex.weupdateyou.doc;

/**
 * The two sections of the news list, as the article screen receives them in "section".
 */
public class Constants {
    public static final String UNREAD = "unread";
    public static final String READ = "read";
}
