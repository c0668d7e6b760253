/*
 * Lists the page types used in logging. Each carries the page name that SPLogTimer appends to its
 * URL prefix before encoding.
 */
package com.navercorp.android.selective.tools.splog;

public enum SPLogType {
    FEED("Feed")
    , END("EndPage")
    , PROFILE_USER("Profile_User")
    , PROFILE_PEOPLE("Profile_People")
    , NOTIFICATION("Notification")
    , PEOPLE("PeopleList")
    , COMMENT("Comment")
    , SEARCH("Search")
    , SEARCH_RESULT("Search_Result")
    , NONE("None");

    public String getPage() {
        return page;
    }
    private String page;

    SPLogType(String page) {
        this.page = page;
    }
}
