package com.appsflyer.adx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils {
    public static final String AD_CLICK;
    public static final String AD_CLOSE;
    public static final String AD_DISPLAY;
    public static final String AD_FAIL_LOAD;
    public static final String AD_REQUEST;
    private static final String[] decodedStrings;
    private static EncryptionUtils encryptionUtils;

    static {
        // Two encoded blocks: each starts with a segment of fixed length, every further
        // segment is prefixed by a char holding its length; each segment is XOR-decoded.
        String[] strings = new String[32];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = '\f';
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
                        key = 116;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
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
            segmentLength = '\u0007';
            start = 0;
            secondBlock = true;
        }
        decodedStrings = strings;
        AD_DISPLAY = decodedStrings[15];
        AD_CLICK = decodedStrings[5];
        AD_CLOSE = decodedStrings[14];
        AD_FAIL_LOAD = decodedStrings[19];
        AD_REQUEST = decodedStrings[18];
        encryptionUtils = new EncryptionUtils();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(decodedStrings[0])).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void loadImageToImageView(final ImageView imageView, final String url, final Bitmap bitmap) {
        final Handler handler = new Handler();
        // The fallback bitmap shows until a loaded picture replaces it
        handler.post(new Runnable() {
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final Bitmap loaded = NetworkUtils.getBitmapFromUrl(url, null);
                handler.post(new Runnable() {
                    public void run() {
                        if (loaded != null) imageView.setImageBitmap(loaded);
                    }
                });
            }
        }).start();
    }

    public static void logAdRequest(Context context, String requestID, String adUnitId, String adType) {
        new Thread(new AdRequestLogTask(context, adType, requestID, adUnitId)).start();
    }

    private static String buildEncryptedBody(Map<String, String> content) throws Exception {
        StringBuilder locationBuilder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> param : content.entrySet()) {
            if (first) {
                first = false;
            } else {
                locationBuilder.append("");
            }
            locationBuilder.append(URLEncoder.encode(param.getKey(), decodedStrings[11]));
            locationBuilder.append("");
            locationBuilder.append(URLEncoder.encode(param.getValue(), decodedStrings[11]));
        }
        if (locationBuilder.length() == 0) {
            return "";
        }
        return decodedStrings[2] + URLEncoder.encode(encryptionUtils.encrypt(locationBuilder.toString()), decodedStrings[11]);
    }

    public static String postEncryptedContent(String url, Map<String, String> content) {
        String response = "";
        try {
            if (content == null) {
                content = new HashMap<>();
            }
            String postBody = buildEncryptedBody(content);
            LogUtils.log(postBody);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(decodedStrings[29]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, decodedStrings[3]));
            writer.write(postBody);
            writer.flush();
            writer.close();
            outputStream.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    response = response + inputLine;
                }
                in.close();
                response = new String(encryptionUtils.decrypt(response));
            }
            connection.disconnect();
            LogUtils.log(decodedStrings[28] + content.get(decodedStrings[6]) + decodedStrings[25] + response);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(e);
        }
        return response;
    }

    public static void postEncryptedContent(String url, Map<String, String> content, RequestCallback callback) {
        String response = "";
        try {
            if (content == null) {
                content = new HashMap<>();
            }
            String postBody = buildEncryptedBody(content);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(decodedStrings[12]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, decodedStrings[11]));
            writer.write(postBody);
            writer.flush();
            writer.close();
            outputStream.close();
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    response = response + inputLine;
                }
                in.close();
                response = new String(encryptionUtils.decrypt(response));
            }
            LogUtils.log(decodedStrings[7] + content.get(decodedStrings[20]) + decodedStrings[30] + response);
            connection.disconnect();
            if (callback == null) {
                return;
            }
            callback.onCompleted(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    public static String getContentString(String url) {
        String response = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(5000);
            connection.addRequestProperty(decodedStrings[26], decodedStrings[9]);
            connection.addRequestProperty(decodedStrings[16], decodedStrings[8]);
            connection.addRequestProperty(decodedStrings[24], decodedStrings[10]);
            int status = connection.getResponseCode();
            boolean redirect;
            if (status == HttpURLConnection.HTTP_OK) {
                redirect = false;
            } else {
                redirect = status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER;
            }
            if (redirect) {
                String newUrl = connection.getHeaderField(decodedStrings[1]);
                String cookies = connection.getHeaderField(decodedStrings[13]);
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                connection.setRequestProperty(decodedStrings[31], cookies);
                connection.addRequestProperty(decodedStrings[4], decodedStrings[21]);
                connection.addRequestProperty(decodedStrings[22], decodedStrings[17]);
                connection.addRequestProperty(decodedStrings[23], decodedStrings[27]);
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }
                    sb.append(inputLine);
                }
                response = sb.toString();
            }
        } catch (Exception e2) {
            LogUtils.log(e2);
        }
        return response;
    }

    public static Bitmap getBitmapFromUrl(String imageUrl, Bitmap bitmap) {
        try (InputStream stream = new URL(imageUrl).openStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception exception) {
        }
        return bitmap;
    }
}
