// Replacement for hijridatepicker's GregorianDatePickerDialog: a dialog on Android's DatePicker that keeps the
// minimum date set, colours its buttons with the accent colour and hands the pick (month 0-based) to the listener.
package net.alhazmy13.hijridatepicker.date.gregorian;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import net.alhazmy13.hijridatepicker.PickerDialog;

import java.util.Calendar;

public class GregorianDatePickerDialog extends PickerDialog {
    /** The library's two looks; both show Android's own date picker here. */
    public enum Version {
        VERSION_1, VERSION_2
    }

    public interface OnDateSetListener {
        void onDateSet(GregorianDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Calendar minDate;

    public static GregorianDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                                        int dayOfMonth) {
        GregorianDatePickerDialog dialog = new GregorianDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setVersion(Version version) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        picker.updateDate(year, monthOfYear, dayOfMonth);
        return pickerDialog(picker, (dialog, which) -> {
            if (listener != null) {
                listener.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
    }
}
