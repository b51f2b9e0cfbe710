// Stand-in for the Play Games SDK (not on Maven Central): an API token.
package com.google.android.gms.common.api;

public class Api {
}
