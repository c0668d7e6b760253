/*
 * Times how long a page is shown, for logging. start() and end() each stamp the wall clock in
 * milliseconds, setPageType names the page, and isInvalid rejects a timing that lacks a stamp or a
 * page. reset() clears both stamps but keeps the page type.
 */
package com.navercorp.android.selective.tools.splog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

class SPLogTimer {
    private static final String pageUrlPrefix = "client://gp.android/";
    private long startTime;
    private long endTime;
    private SPLogType pageType;

    void reset() {
        startTime = endTime = 0L;
    }

    String getEncodedPage() {
        if (pageType != null) {
            try {
                return URLEncoder.encode(
                        pageUrlPrefix + pageType.getPage()
                        , "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    String getDuration() {
        // Casts the millisecond difference to int, so start 1000 and end 1250 give "250".
        return Integer.toString((int)(endTime - startTime));
    }

    boolean isInvalid() {
        return startTime <= 0 || endTime <= 0 || pageType == null;
    }

    void end() {
        endTime = Calendar.getInstance().getTime().getTime();
    }

    void setPageType(SPLogType pageType) {
        this.pageType = pageType;
    }

    void start() {
        startTime = Calendar.getInstance().getTime().getTime();
    }
}
