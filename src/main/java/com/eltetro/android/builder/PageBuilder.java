/*
 * Reads pagination JSON into a Page: current_page, num_pages (stored as the page numbers) and
 * limit_value, each 0 when absent.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Page;

import org.json.JSONException;
import org.json.JSONObject;

public class PageBuilder {
    public static Page build(JSONObject jsonObject) throws JSONException {
        Page page = new Page();
        page.setCurrentPage(jsonObject.optInt("current_page"));
        page.setPageNumbers(jsonObject.optInt("num_pages"));
        page.setLimitValue(jsonObject.optInt("limit_value"));
        return page;
    }
}
