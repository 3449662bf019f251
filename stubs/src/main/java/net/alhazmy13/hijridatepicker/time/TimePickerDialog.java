// Replacement for hijridatepicker's TimePickerDialog: a dialog on Android's TimePicker (12 or 24 hours) that
// colours its buttons with the accent colour and hands the pick to the listener.
package net.alhazmy13.hijridatepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import net.alhazmy13.hijridatepicker.PickerDialog;

public class TimePickerDialog extends PickerDialog {
    /** The library's two looks; both show Android's own time picker here. */
    public enum Version {
        VERSION_1, VERSION_2
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setVersion(Version version) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        return pickerDialog(picker, (dialog, which) -> {
            if (listener != null) {
                listener.onTimeSet(this, picker.getHour(), picker.getMinute());
            }
        });
    }
}
