/*
 * Dialog button handler that cancels the dialog it was clicked in.
 */
package com.example.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
