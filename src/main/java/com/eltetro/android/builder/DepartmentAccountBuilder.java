/*
 * Maps account-entry JSON onto DepartmentAccount objects; DepartmentAccountGroupBuilder feeds it
 * each group's entries array through buildList.
 */
package com.eltetro.android.builder;

import com.eltetro.android.api.DepartmentAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentAccountBuilder {
    public static DepartmentAccount build(JSONObject jsonObject) throws JSONException {
        DepartmentAccount departmentAccount = new DepartmentAccount();
        // amount is read with optString, so a numeric JSON value arrives in its text form and an
        // absent one as an empty string.
        departmentAccount.setAmount(jsonObject.optString("amount"));
        departmentAccount.setBody(jsonObject.optString("body"));
        departmentAccount.setCreatedAt(jsonObject.optString("created_at"));

        return departmentAccount;
    }

    public static List<DepartmentAccount> buildList(JSONArray jsonArray) throws JSONException {
        List<DepartmentAccount> departmentAccounts = new ArrayList<>();

        // Null input yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                departmentAccounts.add(build(jsonArray.optJSONObject(i)));
            }
        }

        return departmentAccounts;
    }
}
