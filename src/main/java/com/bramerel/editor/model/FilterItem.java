/*
 * Pairs a filter config string with an image resource id, both filled through setters after
 * construction.
 */
package com.bramerel.editor.model;

public class FilterItem {

    String filter;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int image;
    public FilterItem() {
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }

}
