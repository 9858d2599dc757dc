package com.alvedor.awlib;

/**
 * Receives the text entered in an edit dialog
 */
public interface FSEditDialogListener {

    /**
     * Receives only the text, with no dialog id to tell dialogs apart.
     */
    public void onFinishEditDialog(String inputText);

}
