// Stand-in for the browser-tab launcher: opens the URL with an ACTION_VIEW intent.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabsIntent {

    public static class Builder {
        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }

    public void launchUrl(Context context, Uri url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }
}
