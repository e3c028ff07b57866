// Stand-in for the Facebook ad service (see README): no network, plain behaviour.
package com.facebook.ads;

/**
 * Stand-in for the social network's ad error: a code and a message.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    /**
     * Package-private in this stub; the SDK's constructor is public.
     */
    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
