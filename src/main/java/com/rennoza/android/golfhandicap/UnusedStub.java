/*
 * Declares an empty package-private class that has no members at all.
 */
package com.rennoza.android.golfhandicap;

class UnusedStub {
}
