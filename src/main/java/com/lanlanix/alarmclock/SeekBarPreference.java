/*
 * Keeps an int preference behind a slider dialog. The value is loaded or defaulted when the
 * preference is attached and written back at once. The dialog is rebuilt from the current value
 * each time it opens, and a value is saved only on a positive close that the change listener
 * accepts.
 */
package com.lanlanix.alarmclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Stores an int chosen on a slider, for the settings that are read with getInt. The slider's
 * maximum comes from android:max, and the summary shows the stored value.
 */
public class SeekBarPreference extends DialogPreference {

    private final int max;
    private int value;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max straight from the XML attributes, falling back to 100 when the
        // attribute is absent.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing or non-int android:defaultValue becomes 0.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // While restoring, `value` still holds its field default of 0, so a preference with
        // nothing persisted loads as 0.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        // Persisting straight away makes a default value readable through getInt before the dialog
        // is ever opened.
        persistInt(value);
        setSummary(String.valueOf(value));
    }

    @Override
    protected View onCreateDialogView() {
        // A new SeekBar each time the dialog opens, so it always starts from the stored value.
        seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        seekBar.setProgress(value);
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling, or a listener returning false, leaves the stored value and the summary
        // untouched.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            value = seekBar.getProgress();
            persistInt(value);
            setSummary(String.valueOf(value));
        }
    }
}
