package com.appsflyer.adx.utils;

import android.content.Context;

import java.util.Map;

final class AdRequestLogTask implements Runnable {
    private static final String[] strings;
    final Context context;
    final String adFormat;
    final String eventName;
    final String unitId;

    static {
        // Two encoded blocks: each starts with a segment of fixed length, every further
        // segment is prefixed by a char holding its length; each segment is XOR-decoded.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\u0006';
        int start = 0;
        boolean secondBlock = false;
        while (true) {
            if (length == 0) break;
            char[] chars = encoded.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            int next = start + segmentLength;
            if (next < length) {
                segmentLength = encoded.charAt(next);
                start = next + 1;
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\f';
            start = 0;
            secondBlock = true;
        }
        strings = decoded;
    }

    AdRequestLogTask(Context context, String adFormat, String eventName, String unitId) {
        this.context = context;
        this.adFormat = adFormat;
        this.eventName = eventName;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        try {
            Map<String, String> content = new DeviceInfoUtils(context).creatDeviceInfoParams();
            content.put(strings[1], strings[0]);
            content.put(strings[4], adFormat);
            content.put(strings[3], eventName);
            content.put(strings[2], unitId);
            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), content);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }
}
