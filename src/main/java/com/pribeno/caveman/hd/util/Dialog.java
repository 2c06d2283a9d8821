package com.pribeno.caveman.hd.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the simple dialogs the game shows.
 */
public final class Dialog {

    /**
     * An error dialog with the given title and message and one OK button that closes it.
     */
    public static android.app.Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
        // A null listener still dismisses the dialog when OK is pressed; nothing else runs on that
        // click.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
