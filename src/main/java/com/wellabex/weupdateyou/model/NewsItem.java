package com.wellabex.weupdateyou.model;

import java.io.Serializable;

/**
 * One news row as the list and the article pages show it. It travels in intents and fragment
 * arguments, and two items are the same news when their mNewsId is equal.
 */
public class NewsItem implements Serializable {
    public int type;
    public String id;
    public String mNewsId;
    public String keyword;
    public String title;
    public String description;
    public String source;
    public String link;
    public String imgLink;
    public int shares;
    public boolean isHot;
    public String timeText;
    public int originalIndex;
    public String read;
    public long timeDiff;

    @Override
    public boolean equals(Object o) {
        return o instanceof NewsItem && mNewsId != null && mNewsId.equals(((NewsItem) o).mNewsId);
    }

    @Override
    public int hashCode() {
        return mNewsId == null ? 0 : mNewsId.hashCode();
    }
}
