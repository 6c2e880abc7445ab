/*
 * Dialog click listener whose onClick is empty, so a button wired to it does nothing beyond the
 * dialog's own dismissal; it holds the fragment it was built with.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

@SuppressWarnings("FieldCanBeLocal")
class EmptyClickListener implements DialogInterface.OnClickListener {
    final HistoryListFragment fragment;

    EmptyClickListener(final HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
