/*
 * Maps photo JSON onto Photo objects holding two image strings, gallery and original, plus a
 * description; buildList builds one per array element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBuilder {
    public static Photo build(JSONObject jsonObject) throws JSONException {
        Photo photo = new Photo();
        // Both image keys are read independently, so one may be empty while the other is set.
        photo.setImageGallery(jsonObject.optString("image_gallery"));
        photo.setImageOriginal(jsonObject.optString("image_original"));
        photo.setDescription(jsonObject.optString("description"));
        return photo;
    }

    public static List<Photo> buildList(JSONArray jsonArray) throws JSONException {
        List<Photo> photos = new ArrayList<>();

        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                photos.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return photos;
    }
}
