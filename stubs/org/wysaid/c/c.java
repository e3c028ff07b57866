// Stand-in for the library's message helper.
package org.wysaid.c;

import android.content.Context;
import android.widget.Toast;

public class c {

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
