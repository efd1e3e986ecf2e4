/*
 * Defines the provider's authority and one content URI per table, plus helpers that build URIs
 * from the base and read ids back from them. The getters read a fixed index of getPathSegments(),
 * so each one only works on a URI shaped like its matching builder's output. Feed-scoped URIs take
 * the form <table>/feed/<feedId>, and row URIs take the form <table>/<numeric id>.
 */
package com.wellabex.weupdateyou.provider;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The content URIs NewsProvider matches, one entry per table, on the paths of
 * NewsProvider.buildUriMatcher.
 */
public class NewsContract {

    public static final String CONTENT_AUTHORITY = "com.wellabex.weupdateyou";
    /**
     * Every entry appends exactly one table segment to this base, so the table name is always path
     * segment 0.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class NewsFeedEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("newsFeed").build();
    }

    public static final class KeywordEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("keyword").build();

        public static Uri buildKeywordWithFeedIdUri(String feedId) {
            // For feedId "42" this gives keyword/feed/42, whose segments are ["keyword", "feed",
            // "42"]. That is why getFeedIdFromUri reads index 2.
            return CONTENT_URI.buildUpon().appendPath("feed").appendPath(feedId).build();
        }

        // keyword/#
        public static String getIdFromUri(Uri uri) {
            // Index 1 is the segment right after "keyword". On a keyword/feed/42 URI it would
            // return "feed", so call this only on keyword/<id> URIs. A URI with fewer than two
            // segments makes get(1) throw IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        // keyword/feed/*
        public static String getFeedIdFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    public static final class KeywordNotificationEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("keywordNotification").build();

        // keywordNotification/feed/*
        public static String getFeedIdFromUri(Uri uri) {
            // Index 2 assumes the keywordNotification/feed/<feedId> shape. This entry has no
            // builder for it, so callers must assemble that shape themselves.
            return uri.getPathSegments().get(2);
        }
    }

    public static final class ReadNotificationKeywordEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("readNotification").build();
    }

    public static final class KeywordDisplayOrderEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("keywordDisplayOrder").build();

        public static Uri buildKeywordDisplayUri(long id) {
            // withAppendedId adds the id as a decimal segment, so id 7 gives
            // keywordDisplayOrder/7.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildKeywordDisplayWithFeedIdUri(String feedId) {
            return CONTENT_URI.buildUpon().appendPath("feed").appendPath(feedId).build();
        }

        // keywordDisplayOrder/feed/#
        public static String getFeedIdFromUri(Uri uri) {
            // The builder accepts any string feedId, and this returns whatever sits in segment 2
            // of the feed/<feedId> shape.
            return uri.getPathSegments().get(2);
        }
    }

    public static final class SourcesDisplayOrderEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("sourcesDisplayOrder").build();

        public static Uri buildSourcesDisplayUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri buildSourcesDisplayWithFeedIdUri(String feedId) {
            return CONTENT_URI.buildUpon().appendPath("feed").appendPath(feedId).build();
        }

        // sourcesDisplayOrder/feed/#
        public static String getFeedIdFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    public static final class SourceSuggestionEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("sourceSuggestion").build();
    }

    public static final class NotificationTimeEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("notificationTime").build();

        public static Uri buildNotificationTimeUri(long id) {
            // Id 3 gives notificationTime/3. No getter reads it back, so the provider has to parse
            // the id itself.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class WebviewContentEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("webviewContent").build();

        public static Uri buildWebviewContentUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        // webviewContent/*
        public static String getIdFromUri(Uri uri) {
            // Pairs with buildWebviewContentUri: id 7 gives segments ["webviewContent", "7"], and
            // this returns "7" as a string.
            return uri.getPathSegments().get(1);
        }
    }
}
