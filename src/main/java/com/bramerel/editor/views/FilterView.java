/*
 * RelativeLayout subclass whose only constructor is protected and passes a null context.
 */
package com.bramerel.editor.views;

import android.widget.RelativeLayout;

public class FilterView extends RelativeLayout {

    protected FilterView() {
        super(null);
    }
}
