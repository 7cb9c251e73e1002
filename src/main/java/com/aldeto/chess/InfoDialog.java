package com.aldeto.chess;

import android.app.Dialog;
import android.content.Context;

/** The dialog that InfoDialogHelper fills with the info layout. */
public class InfoDialog extends Dialog {

    /**
     * theme is a style resource id, handed to Dialog unchanged.
     */
    public InfoDialog(Context context, int theme) {
        super(context, theme);
    }
}
