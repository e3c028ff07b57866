/*
 * The AppCompatActivity version of the same lifecycle tracking. It clears APP_IN_BACKGROUND on
 * create and resume, sets it on pause and on back press, and counts pauses.
 */
package com.appsflyer.adx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.appsflyer.adx.sdk.ServiceX;
import com.appsflyer.adx.utils.UtilsX;

public class BaseAdCompatActivity extends AppCompatActivity
{
    /**
     * Incremented in onPause only while ServiceX.countPauses is true. BaseAdActivity reads it to
     * decide whether to flip that flag.
     */
    public static int pauseCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UtilsX.APP_IN_BACKGROUND = false;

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
        if (ServiceX.countPauses) pauseCount += 1;


    }
}
