/*
 * Stand-in for Google Play services' Api token: names a service that a GoogleApiClient is built with.
 * Sign-in is a Google service that can't run here.
 */
package com.google.android.gms.common.api;

/**
 * O has no bound here; in Play services it must extend Api.ApiOptions.
 */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
