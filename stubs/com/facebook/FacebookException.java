// Stand-in for the Facebook SDK: the error for onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
