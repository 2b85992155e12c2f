// Stand-in for Play services' ConnectionResult: the type of a connection failure, which never happens here.
package com.google.android.gms.common;

/**
 * Outcome of a failed connection.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
