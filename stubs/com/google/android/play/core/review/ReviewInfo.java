// Stand-in for the in-app review info handed from a review request to the review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
