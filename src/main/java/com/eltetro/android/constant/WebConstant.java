/*
 * Builds absolute web page URLs by prefixing AppConstant.APP_WEB_URL to /wx paths when the class
 * initialises.
 */
package com.eltetro.android.constant;

public final class WebConstant {
    /**
     * Templates with %d need String.format and an item id, so String.format(LEARN_POSTS, 3) ends
     * in /wx/posts/3; SERVICE, WISH and IDEA take no id.
     */
    public static final String LEARN_POSTS = AppConstant.APP_WEB_URL + "/wx/posts/%d";

    public static final String AGENCY_BRAND = AppConstant.APP_WEB_URL + "/wx/agency_brands/%d";

    public static final String AGENCY_POST = AppConstant.APP_WEB_URL + "/wx/agency_posts/%d";

    public static final String DEPARTMENT_POSTS = AppConstant.APP_WEB_URL + "/wx/department_posts/%d";

    public static final String SERVICE = AppConstant.APP_WEB_URL + "/wx/service";

    public static final String WISH = AppConstant.APP_WEB_URL + "/wx/wish";

    public static final String EPISODES = AppConstant.APP_WEB_URL + "/wx/episodes/%d";

    public static final String IDEA = AppConstant.APP_WEB_URL + "/wx/idea";
}
