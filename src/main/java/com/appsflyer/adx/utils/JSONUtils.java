/*
 * A single helper that sorts a JSONArray's elements with any Comparator.
 */
package com.appsflyer.adx.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class JSONUtils {
    /**
     * Returns a copy of the array sorted by the comparator; the array itself is left as it is.
     */
    public static JSONArray sort(JSONArray array, Comparator comparator) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        // Collections.sort is stable, so elements that the comparator calls equal keep their
        // original order.
        Collections.sort(list, comparator);
        return new JSONArray(list);
    }
}
