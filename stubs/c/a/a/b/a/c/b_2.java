// Stand-in for the in-app review manager: a request completes at once with a review info, and
// each review flow launched is recorded, since no store is here to show it.
package c.a.a.b.a.c;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final List<a_2> launchedFlows = new ArrayList<a_2>();

    /** Requests a review flow. */
    public c.a.a.b.a.f.e<a_2> a() {
        return new c.a.a.b.a.f.e<a_2>(new a_2());
    }

    public void handleResult(Activity activity, a_2 reviewInfo) {
        launchedFlows.add(reviewInfo);
    }
}
