/*
 * RelativeLayout subclass whose only constructor is protected and passes a null context.
 */
package com.bramerel.editor.views;

import android.widget.RelativeLayout;

public class ToolView extends RelativeLayout {

    protected ToolView() {
        super(null);
    }
}
