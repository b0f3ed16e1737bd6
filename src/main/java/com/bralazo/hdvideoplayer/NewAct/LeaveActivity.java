/*
 * Asks in a non-cancelable dialog whether to exit, then finishes. It sets RESULT_OK only on YES;
 * on NO no result is set, so the caller receives RESULT_CANCELED.
 */
package com.bralazo.hdvideoplayer.NewAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class LeaveActivity extends Activity implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back or a tap outside cannot dismiss the dialog without an answer;
        // either button leads to finish.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setPositiveButton("YES", this)
                .setNegativeButton("NO", this)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
