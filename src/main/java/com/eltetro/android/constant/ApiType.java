/*
 * Holds the relative paths of the version 1 API as string constants, one per endpoint.
 */
package com.eltetro.android.constant;

/**
 * Paths containing %d are templates that must be filled through String.format with a numeric id
 * before use; for example String.format(CENTER_TOPIC_DETAIL, 42) gives /api/v1/center/topics/42,
 * while the other paths are used as they stand.
 */
public final class ApiType {
    public static final String HOME = "/api/v1/home";

    public static final String SIGN_IN = "/api/v1/sign_in";

    /**
     * Takes the topic id, so String.format(CENTER_TOPIC_REPLIES, 7) yields
     * /api/v1/center/topics/7/replies, the replies beneath that one topic.
     */
    public static final String CENTER_TOPIC_REPLIES = "/api/v1/center/topics/%d/replies";

    public static final String LEARN_HOME = "/api/v1/learn/home";

    public static final String LEARN_VIDEOS = "/api/v1/learn/videos";

    /**
     * Detail paths like this one reuse the list path as prefix and append the item id in place of
     * %d.
     */
    public static final String LEARN_VIDEO_DETAIL = "/api/v1/learn/videos/%d";
    public static final String LEARN_BOOKS = "/api/v1/learn/books";

    public static final String LEARN_BOOK_DETAIL = "/api/v1/learn/books/%d";
    public static final String LEARN_AUDIOS = "/api/v1/learn/audios";

    public static final String LEARN_AUDIO_DETAIL = "/api/v1/learn/audios/%d";

    public static final String LEARN_POSTS = "/api/v1/learn/posts";
    public static final String LEARN_POST_CATEGORIES = "/api/v1/learn/posts/categories";

    public static final String AGENCY_PHOTOS = "/api/v1/agency/photos";
    public static final String AGENCY_BRANDS = "/api/v1/agency/brands";

    public static final String AGENCY_BUILDINGS = "/api/v1/agency/buildings";
    public static final String AGENCY_POSTS = "/api/v1/agency/posts";

    public static final String AGENCY_HOME = "/api/v1/agency/home";

    public static final String CENTER_HOME = "/api/v1/center/home";
    public static final String CENTER_TOPICS = "/api/v1/center/topics";

    public static final String CENTER_DEPARTMENTS = "/api/v1/center/departments";
    public static final String CENTER_DEPARTMENT_ACCOUNTS = "/api/v1/center/department_accounts";

    public static final String CENTER_DEPARTMENT_POSTS = "/api/v1/center/department_posts";
    public static final String CENTER_VOTES = "/api/v1/center/votes";

    public static final String CENTER_MEMBERS = "/api/v1/center/members";

    public static final String CENTER_TOPIC_DETAIL = "/api/v1/center/topics/%d";

    public static final String CENTER_VOTE_DETAIL = "/api/v1/center/votes/%d";

    /**
     * EVENTS is the list path, while EVENT_DETAIL formats one event id into the same prefix.
     */
    public static final String EVENTS = "/api/v1/events";

    public static final String EVENT_DETAIL = "/api/v1/events/%d";

    public static final String EPISODES = "/api/v1/episodes";

    /**
     * FAVOURITES, FAVOURITES_LIKE and FAVOURITES_UNLIKE all sit under /api/v1/favorites, with like
     * and unlike as sub-paths.
     */
    public static final String FAVOURITES = "/api/v1/favorites";

    public static final String FAVOURITES_LIKE = "/api/v1/favorites/like";

    public static final String FAVOURITES_UNLIKE = "/api/v1/favorites/unlike";

    public static final String COMMENTS = "/api/v1/comments";

    public static final String SHOP_CATEGORIES = "/api/v1/shop_categories";

    public static final String SHOPS = "/api/v1/shops";
}
