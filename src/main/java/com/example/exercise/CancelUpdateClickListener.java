/*
 * Handles the negative button of the update prompt built by UpdateCheckHandler: it closes the
 * dialog, opens MainActivity and finishes the start activity.
 */
package com.example.exercise;

import android.content.DialogInterface;
import android.content.Intent;

class CancelUpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckHandler owner;

    CancelUpdateClickListener(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.startActivity(new Intent(owner.activity, MainActivity.class));
        owner.activity.finish();
    }
}
