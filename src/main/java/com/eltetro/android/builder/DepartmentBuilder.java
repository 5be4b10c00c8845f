/*
 * Maps department JSON onto Department objects, including the member count, the balance and a
 * nested user object handed to UserBuilder; buildList builds one per array element.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.Department;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentBuilder {
    public static Department build(JSONObject jsonObject) throws JSONException {
        Department department = new Department();
        department.setId(jsonObject.optInt("id"));
        department.setName(jsonObject.optString("name"));
        department.setLogo(jsonObject.optString("logo"));
        department.setAddress(jsonObject.optString("address"));
        department.setPhone(jsonObject.optString("phone"));
        department.setBody(jsonObject.optString("body"));
        department.setMembersCount(jsonObject.optInt("members_count"));
        // optDouble falls back to NaN rather than 0, so an absent balance reads as NaN while the
        // absent int fields read as 0.
        department.setBalance(jsonObject.optDouble("balance"));
        // The user value reaches UserBuilder as null when the key is absent.
        department.setUser(UserBuilder.build(jsonObject.optJSONObject("user")));
        return department;
    }

    public static List<Department> buildList(JSONArray jsonArray) throws JSONException {
        List<Department> departments = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                departments.add(build(jsonArray.optJSONObject(i)));
            }
        }
        return departments;
    }
}
