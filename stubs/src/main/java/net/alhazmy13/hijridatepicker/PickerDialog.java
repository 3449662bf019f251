// Part of the replacement for hijridatepicker: what its date and time dialogs share here (an AlertDialog on one of
// Android's pickers, OK/cancel buttons in the accent colour, dismissed on pause when asked).
package net.alhazmy13.hijridatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;

public abstract class PickerDialog extends DialogFragment {
    private Integer accentColor;
    private boolean dismissOnPause;

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    /** The dialog around the picker; onOk hands the pick to the listener. */
    protected Dialog pickerDialog(View picker, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (accentColor != null && dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(accentColor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) {
            dismiss();
        }
    }
}
