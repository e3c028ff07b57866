/*
 * An Activity base that keeps the shared UtilsX.APP_IN_BACKGROUND flag in step with the activity
 * lifecycle; AdView.showAd() reads this flag before requesting an ad.
 */
package com.appsflyer.adx;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.adx.sdk.ServiceX;
import com.appsflyer.adx.utils.UtilsX;

public class BaseAdActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UtilsX.APP_IN_BACKGROUND = false;
        // Nothing in these classes clears APP_EXTEND, so from this point AdView skips requests
        // whenever APP_IN_BACKGROUND is true.
        UtilsX.APP_EXTEND = true;
        if (BaseAdCompatActivity.pauseCount!= 0 ){
            // Flips ServiceX.countPauses on each create, once a BaseAdCompatActivity pause has
            // been counted.
            ServiceX.countPauses = !ServiceX.countPauses;
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        UtilsX.APP_IN_BACKGROUND = false;
    }

    @Override
    public void onBackPressed()
    {
        UtilsX.APP_IN_BACKGROUND = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UtilsX.APP_IN_BACKGROUND = true;
    }
}
