// Stand-in for the Facebook SDK: nobody is logged in.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {
    /**
     * Always null, unlike the SDK after a login.
     */
    public static AccessToken getCurrentAccessToken() { return null; }

    public Set<String> getPermissions() { return Collections.emptySet(); }
}
