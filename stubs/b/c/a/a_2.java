// Stand-in for the browser-tab launcher: opens the URL with an ACTION_VIEW intent.
package b.c.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class a_2 {

    public static class a_3 {
        public a_2 a() {
            return new a_2();
        }
    }

    public void a(Context context, Uri url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }
}
