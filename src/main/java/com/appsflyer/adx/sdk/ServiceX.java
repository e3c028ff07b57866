/*
 * A single static flag shared across the SDK; it is false until something sets it.
 */
package com.appsflyer.adx.sdk;

/**
 * Holds the pause-counting switch that BaseAdActivity flips and BaseAdCompatActivity reads.
 */
public class ServiceX
{
    public static boolean countPauses;
}
