/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rennoza.android.golfhandicap;

class PlaceholderMarkerA {
	
}
