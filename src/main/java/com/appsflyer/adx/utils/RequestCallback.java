package com.appsflyer.adx.utils;

/**
 * Reply of NetworkUtils.postEncryptedContent: the decrypted response, or a failed request.
 */
public interface RequestCallback {
    void onCompleted(String data);

    void onFailed();
}
