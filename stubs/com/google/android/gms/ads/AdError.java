// Stand-in: com.google.android.gms.ads.AdError of the mobile ads SDK (not served).
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "AdError{code=" + code + ", message=" + message + "}"; }
}
