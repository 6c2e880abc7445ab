// Stand-in for the in-app review manager factory.
package c.a.a.b.a.c;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
