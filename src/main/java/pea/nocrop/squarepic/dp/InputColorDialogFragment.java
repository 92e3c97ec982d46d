/*
 * Builds an alert dialog around an inflated hex text field and passes the text as typed. The OK
 * handler casts getActivity() to DropImageActivity, so the dialog can only be shown from that
 * activity.
 */
package pea.nocrop.squarepic.dp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks for a colour as hex text (such as #FF8800); OK hands the text to DropImageActivity.addHexColor. */
public class InputColorDialogFragment extends DialogFragment {

    public static InputColorDialogFragment newInstance() {
        return new InputColorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_color, null);
        EditText hexField = view.findViewById(R.id.hexColorInput);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_color)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ((DropImageActivity) getActivity()).addHexColor(hexField.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
