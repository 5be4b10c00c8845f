/*
 * Maps book JSON onto Book objects using the same keys as AudioBuilder; buildList applies build to
 * each array element in order, and BookDetailBuilder reuses both.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Book;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBuilder {
    public static Book build(JSONObject jsonObject) throws JSONException {
        Book book = new Book();
        // optInt and optBoolean fall back to 0 and false, so a missing id or count reads as zero
        // rather than failing.
        book.setId(jsonObject.optInt("id"));
        book.setLiking(jsonObject.optBoolean("is_liking"));
        book.setTitle(jsonObject.optString("title"));
        book.setAuthor(jsonObject.optString("author"));
        book.setCatalog(jsonObject.optString("catalog"));
        book.setPublisher(jsonObject.optString("publisher"));
        book.setCover(jsonObject.optString("cover"));
        book.setDescription(jsonObject.optString("description"));
        book.setFansCount(jsonObject.optInt("fans_count"));
        book.setCommentsCount(jsonObject.optInt("comments_count"));
        return book;
    }

    public static List<Book> buildList(JSONArray jsonArray) throws JSONException {
        List<Book> books = new ArrayList<>();
        // A null array returns an empty list, and the result keeps the array's order.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                books.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return books;
    }
}
