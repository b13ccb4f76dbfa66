package james.colorpickerdialog.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colorpickerdialog library's ColorPickerDialog, which no reachable registry
 * serves: red, green and blue sliders with a swatch of the colour, starting from the preference.
 * "Default" goes back to the default colour, "OK" hands the colour to the listener and "Cancel"
 * (or back) calls its onCancel.
 */
public class ColorPickerDialog extends PreferenceDialog<Integer> implements SeekBar.OnSeekBarChangeListener {

    private int preference = Color.BLACK;
    private int defaultPreference = Color.BLACK;
    private final SeekBar[] channels = new SeekBar[3];
    private View swatch;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    public ColorPickerDialog setPreference(int preference) {
        this.preference = preference;
        return this;
    }

    public ColorPickerDialog setDefaultPreference(int defaultPreference) {
        this.defaultPreference = defaultPreference;
        return this;
    }

    /**
     * This stub ignores the flag, so it never offers picking a colour from an image, which the
     * library's dialog offers when the flag is on.
     */
    public ColorPickerDialog setImagePickerEnabled(boolean enabled) {
        return this;
    }

    public ColorPickerDialog setListener(OnPreferenceListener<Integer> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(getContext());
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(getContext());
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button("Default", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColor(defaultPreference);
            }
        }));
        buttons.addView(button("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }));
        buttons.addView(button("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPreference(ColorPickerDialog.this, preference);
                }
            }
        }));
        layout.addView(buttons);
        setContentView(layout);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(ColorPickerDialog.this);
                }
            }
        });
        showColor(preference);
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    private void showColor(int color) {
        channels[0].setProgress(Color.red(color));
        channels[1].setProgress(Color.green(color));
        channels[2].setProgress(Color.blue(color));
        preference = color;
        swatch.setBackgroundColor(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preference = Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
        swatch.setBackgroundColor(preference);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
