package com.wellabex.weupdateyou.doc;

public class ENUM {

    /**
     * The server calls, as ServiceListener reports them.
     */
    public enum SERVICE_TYPE {
        VERIFY_ACCESS_TOKEN,
        GET_SETTINGS,
        GET_NEWS,
        GET_SOURCE_SUGGESTION
    }
}
