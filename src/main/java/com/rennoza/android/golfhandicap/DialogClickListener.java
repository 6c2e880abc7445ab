/*
 * Dialog button listener that keeps the HandicapMainActivity passed to its constructor in a final
 * field; its own click handler is empty.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final HandicapMainActivity mainActivity;

    DialogClickListener(final HandicapMainActivity mainActivity) {
    	
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
