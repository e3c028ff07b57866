/*
 * Loads and shows a Facebook Audience Network interstitial for one placement and reports what
 * happens to it to two listeners and to a request log. The constructor passes a network label,
 * built once in the static initializer, to the base class. showAd does nothing while
 * Default.disabled is set. Otherwise it registers a test device when one is configured, builds the
 * InterstitialAd and attaches a listener, then starts the load on the UI thread. The listener
 * shows the ad as soon as it loads and forwards error, click, display and dismiss events, each
 * tagged with an entry of listenerStrings, to NetworkUtils.logAdRequest.
 */
package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.Ad;
import com.appsflyer.adx.Default;
import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class Facebook extends BaseFullscreenAd {

  /**
   * Unmasked once when the class loads and shared by every instance as the network label given to
   * the base class.
   */
  private static final String networkName;
  private static final String[] listenerStrings;
  private InterstitialAd interstitialAd;

  static {
    networkName = decodeNetworkName("".toCharArray());

    // Seven slots, matching the highest index (6) that the listener callbacks read.
    String[] strings = new String[7];
    int count = unpackListenerStrings("", 7, strings, 0);
    // The second call starts writing at the slot index returned by the first call, so the two
    // blobs fill one array in sequence.
    unpackListenerStrings("", 5, strings, count);
    listenerStrings = strings;
  }

  // Unmasks a string XOR-ed with a repeating seven-value key.
  private static String decodeNetworkName(char[] chars) {
    int index = 0;
    if (chars.length > 0)
    do {
      int mask;
      // The mask cycles with index % 7. For example, index 9 gives 9 % 7 = 2, so mask 92 is used,
      // and the eighth char reuses the first mask.
      switch (index % 7) {
        case 0:
          mask = 109;
          break;
        case 1:
          mask = 100;
          break;
        case 2:
          mask = 92;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 30;
          break;
        case 5:
          mask = 51;
          break;
        default:
          mask = 115;
          break;
      }
      chars[index] = (char) (mask ^ chars[index]);
      index++;
    } while (chars.length > index);
    // Interning makes equal decoded strings share a single instance.
    return new String(chars).intern();
  }

  // Unmasks a string XOR-ed with a repeating seven-value key.
  private static String decodeListenerString(char[] chars) {
    int index = 0;
    do {
      int mask;
      // Same cycling scheme as decodeNetworkName but with a different seven-value key. Unlike that
      // method, this loop has no length guard before the first pass.
      switch (index % 7) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 6;
          break;
        case 2:
          mask = 113;
          break;
        case 3:
          mask = 9;
          break;
        case 4:
          mask = 56;
          break;
        case 5:
          mask = 65;
          break;
        default:
          mask = 59;
          break;
      }
      chars[index] = (char) (mask ^ chars[index]);
      index++;
    } while (chars.length > index);
    return new String(chars).intern();
  }

  // A packed blob holds masked segments; every segment after the first is preceded by a char giving its length.
  private static int unpackListenerStrings(String packed, int firstLength, String[] out, int index) {
    int length = packed.length();
    if (length == 0) return index;
    // Only the first segment's length comes from the argument; later lengths are read from the
    // blob itself.
    int segmentLength = firstLength;
    int start = 0;
    while (true) {
      out[index++] = decodeListenerString(packed.substring(start, start + segmentLength).toCharArray());
      int end = start + segmentLength;
      // Returns the next free slot so that a caller can continue filling the same array.
      if (end >= length) {
        return index;
      }
      // The char's numeric code is the length. For example, with firstLength 3 and a length-7 blob
      // whose char at 3 has code 3, the segments are 0..3 and 4..7, then end = 7 stops the loop
      // after two writes.
      segmentLength = packed.charAt(end);
      start = end + 1;
    }
  }

  public Facebook(Activity activity, String placementId, String id, OnAdListener l) {
    super(activity, placementId, id, networkName, l);
  }

  @Override public void showAd() {
    if (!Default.disabled) {
      if (!UtilsX.getFacebookTestDeviceV2(activity).isEmpty()) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(UtilsX.getFacebookTestDeviceV2(activity));
        AdSettings.addTestDevices(deviceIds);
      }

      // A fresh InterstitialAd is created on every call and replaces the one held in the field.
      interstitialAd = new InterstitialAd(activity, networkPlacementId);

      interstitialAd.setAdListener(new InterstitialAdListener() {
        @Override public void onError(com.facebook.ads.Ad ad, AdError adError) {
          if (!Default.disabled) {
            if (internalAdListerner != null) {
              LogUtils.log(listenerStrings[4] + network + listenerStrings[2] + networkPlacementId
                  + listenerStrings[3] + adError.getErrorCode() + "" + adError.getErrorMessage());

              internalAdListerner.onFalse();
            }
          }

          // Logged even when the SDK is disabled or no internal listener is set.
          NetworkUtils.logAdRequest(activity, placementId, network, listenerStrings[1]);
        }

        @Override public void onAdLoaded(com.facebook.ads.Ad ad) {
          // Shown immediately on load; nothing is kept for later display.
          interstitialAd.show();
        }

        @Override public void onAdClicked(com.facebook.ads.Ad ad) {
          if (internalAdListerner != null) {
            internalAdListerner.onClick();
          }

          NetworkUtils.logAdRequest(activity, placementId, network, listenerStrings[5]);
        }

        @Override public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
          if (!Default.disabled) {
            if (internalAdListerner != null) {
              internalAdListerner.onShow();
            }
          }

          if (!Default.disabled) {
            if (adListener != null) {
              // The public adListener is notified separately from the internal one, and only while
              // the SDK is enabled.
              adListener.onInterstitialDisplayed(new Ad(network, networkPlacementId));
            }
          }
          NetworkUtils.logAdRequest(activity, placementId, network, listenerStrings[0]);
        }

        @Override public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
          if (adListener != null) {
            adListener.onInterstitialDismissed(new Ad(network, networkPlacementId));
          }
          NetworkUtils.logAdRequest(activity, placementId, network, listenerStrings[6]);
        }

        @Override public void onLoggingImpression(com.facebook.ads.Ad ad) {
        }
      });

      // loadAd is posted to the UI thread after the listener is attached, so no callback can
      // arrive before the listener exists.
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          interstitialAd.loadAd();
        }
      });
    }
  }
}
