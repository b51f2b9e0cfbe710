// Stand-in for the Play Games SDK (not on Maven Central): an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
    final String name;

    public Scope(String name) { this.name = name; }
}
