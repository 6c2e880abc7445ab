// Stand-in for the in-app review info handed from a review request to the review flow.
package c.a.a.b.a.c;

public class a_2 {
}
