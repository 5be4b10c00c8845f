/*
 * Builds a BookDetail whose Book comes from the object's own fields and whose related books come
 * from its related array, empty when absent.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.BookDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailBuilder {
    public static BookDetail build(JSONObject jsonObject) throws JSONException {
        BookDetail bookDetail = new BookDetail();
        bookDetail.setBook(BookBuilder.build(jsonObject));
        bookDetail.setRelated(BookBuilder.buildList(jsonObject.optJSONArray("related")));

        return bookDetail;
    }
}
