/*
 * Builds the night clock settings screen: a preview button shows the current time, and three radio
 * buttons open pickers for the preview's background tint, its text color and its font. Each choice
 * is applied to the preview at once and saved to the default shared preferences under BackColor,
 * TextColor or FontNightClock. onCreateView reads those same keys back, so a reopened screen
 * starts from the saved look. A Timer started in onCreateView rewrites the preview text once a
 * second until onDestroyView cancels it. The two hour buttons start NightClock with a choose_hour
 * extra.
 */
package com.lanlanix.alarmclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import james.colorpickerdialog.dialogs.ColorPickerDialog;
import james.colorpickerdialog.dialogs.PreferenceDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class NightClockDialog extends Fragment {

    RadioRealButton backColorNight;
    RadioRealButton timeNightTextColor;
    RadioRealButton radioButtonFont;
    Button twelve_hr;
    Button twenty_four_hr;
    Button nightClockPreview;

    /**
     * Set to "1" by the 12-hour button and "2" by the 24-hour button just before it is sent as the
     * choose_hour extra, so the initial "0" is never sent.
     */
    String choose_hour = "0";
    String text_color_night = "#ffffff";
    /**
     * Values the pickers offer as their reset defaults, while the current values below are what
     * each picker opens on and track what the preview shows.
     */
    private int colorBackDefault = 0xFF000000;
    private int colorTextDefault = 0xFFffffff;
    private int colorbgCurrent;
    private int colorTextCurrent;
    /**
     * Refreshes the preview while this view exists; onDestroyView cancels it.
     */
    private Timer t;

    /**
     * Base names of font files in the app's assets, listed by the font dialog in this order; the
     * chosen entry is saved and, with ".ttf" added, loaded, so each name must match an asset file
     * exactly.
     */
    final CharSequence[] font_radio = {"1942", "28DaysLater", "android_7",
            "ANDROIDROBOT", "digital-7", "digital-7_mono",
            "DIGITALDREAMFATNARROW", "HieraticNumerals", "KGFractions",
            "KRFirstYearDings", "Lumberjack-Regular", "MINECRAFTPE",
            "M0N0T3CHN0L0GY2407", "OpenSans-Bold", "OpenSans-ExtraBold",
             "OpenSans-Italic", "OpenSans-Regular", "Roboto-Black",
            "Roboto-Italic", "Roboto-Light", "Roboto-Regular",
            "square_sans_serif_7", "TickingTimebombBB", "trs-million_rg",
            "WhiteDominoes"};

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.the_night_clock_dialog_extension,
                container, false);

        backColorNight = rootView.findViewById(R.id.defaultAndNoImage);
        timeNightTextColor = rootView.findViewById(R.id.timeNightTextColor);
        radioButtonFont = rootView.findViewById(R.id.btnRadio);
        final RadioRealButtonGroup group = rootView.findViewById(R.id.radioGroupNight);

        twelve_hr = rootView.findViewById(R.id.twelve_hr);
        twenty_four_hr = rootView.findViewById(R.id.twenty_four_hr);
        nightClockPreview = rootView.findViewById(R.id.night_clock_preview);

        t = new Timer();
        // TimerTask runs on the Timer's own background thread, so the view update is posted to the
        // UI thread, where Android requires views to be changed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
               getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar c = Calendar.getInstance();
                        // The pattern is always hh:mm, a 12-hour clock without AM/PM, whichever
                        // hour mode was chosen; at 15:07 the preview shows 03:07.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                        String Datetime = sdf.format(c.getTime());

                        nightClockPreview.setText(Datetime);

                    }
                });
            }
        };
        // refresh the preview every 1000 ms
        t.scheduleAtFixedRate(task, 0, 1000);

        // "no_id" is the fallback for a key that was never saved, and then the preview gets a
        // translucent black tint with alpha BF.
        String backColor = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("BackColor", "no_id");
        Log.d("SharedPrefEmptyCheck", backColor);
        if (backColor.equals("no_id")) {

            //change shape color
            Drawable backgroundDrawable = DrawableCompat.wrap(nightClockPreview.getBackground()).mutate();
            DrawableCompat.setTint(backgroundDrawable, Color.parseColor("#BF000000"));
            // Recorded so the background picker opens on the color actually shown.
            colorbgCurrent = Color.parseColor("#BF000000");

        } else {
            //change shape color
            Drawable backgroundDrawable = DrawableCompat.wrap(nightClockPreview.getBackground()).mutate();
            DrawableCompat.setTint(backgroundDrawable, Color.parseColor(backColor));
            colorbgCurrent = Color.parseColor(backColor);
        }

        SharedPreferences prefsTxtColor = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String nightTextColor = prefsTxtColor.getString("TextColor", "no_id");

        if (nightTextColor.equals("no_id")) {

            nightClockPreview.setTextColor(Color.parseColor("#70ffffff"));
            colorTextCurrent = Color.parseColor("#70ffffff");

        } else {

            nightClockPreview.setTextColor(Color.parseColor(nightTextColor));
            colorTextCurrent = Color.parseColor(nightTextColor);
        }

        SharedPreferences prefsfonts = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String nightFont = prefsfonts.getString("FontNightClock", "no_id");
        // Without a saved font the preview uses the system sans-serif face; otherwise the saved
        // base name plus ".ttf" is loaded from assets, and createFromAsset throws if no such file
        // exists.
        if (nightFont.equals("no_id")) {

            nightClockPreview.setTypeface(Typeface.SANS_SERIF);

        } else {

            String fontStyleNight = nightFont + ".ttf";
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), fontStyleNight);
            nightClockPreview.setTypeface(face);

        }

        twelve_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1 stands for the 12-hour mode here and 2 for the 24-hour mode below; each tap
                // starts a new NightClock activity.
                choose_hour = "1";
                Intent i = new Intent(getActivity(), NightClock.class);
                i.putExtra("choose_hour", choose_hour);
                startActivity(i);

            }
        });

        twenty_four_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                choose_hour = "2";
                Intent i = new Intent(getActivity(), NightClock.class);
                i.putExtra("choose_hour", choose_hour);
                startActivity(i);

            }
        });

        backColorNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are handled per button, so the group's selection is moved by hand to keep
                // the highlighted button in line with the picker that opens: 0 background, 1 text,
                // 2 font.
                group.setPosition(0);

                new ColorPickerDialog(new ContextThemeWrapper(getActivity(),R.style.DialogTheme))
                        .setPreference(colorbgCurrent)
                        .setDefaultPreference(colorBackDefault)
                        .setImagePickerEnabled(false)
                        .setListener(new PreferenceDialog.OnPreferenceListener<Integer>() {
                            @Override
                            public void onPreference(PreferenceDialog dialog, Integer preference) {

                                // Masking with 0xFFFFFF drops the alpha byte and leaves six hex
                                // digits, which parseColor reads as fully opaque: a pick of
                                // 0x80FF0000 becomes "#FF0000", that is 0xFFFF0000. The same
                                // string is used for the tint and the saved value, so the
                                // translucent default is replaced by an opaque color once anything
                                // is picked.
                                colorbgCurrent = Color.parseColor(String.format("#%06X", (0xFFFFFF & preference)));

                                //change shape color
                                Drawable backgroundDrawable = DrawableCompat.wrap(nightClockPreview.getBackground()).mutate();
                                DrawableCompat.setTint(backgroundDrawable, Color.parseColor(String.format("#%06X", (0xFFFFFF & preference))));

                                SharedPreferences prefsBackColor = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                SharedPreferences.Editor editorBackColor = prefsBackColor.edit();
                                editorBackColor.putString("BackColor", String.format("#%06X", (0xFFFFFF & preference)));
                                // commit writes synchronously, so the new value is stored before
                                // the listener returns.
                                editorBackColor.commit();

                            }

                            @Override
                            public void onCancel(PreferenceDialog dialog) {
                                // Do nothing
                            }
                        })
                        .show();

            }
        });

        timeNightTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                group.setPosition(1);


                new ColorPickerDialog(new ContextThemeWrapper(getActivity(),R.style.DialogTheme))
                        .setDefaultPreference(colorTextDefault)
                        .setPreference(colorTextCurrent)
                        .setImagePickerEnabled(false)
                        .setListener(new PreferenceDialog.OnPreferenceListener<Integer>() {
                            @Override
                            public void onPreference(PreferenceDialog dialog, Integer preference) {

                                // Same opaque six-digit conversion as for the background, shared
                                // by the tracked color, the preview text and the saved TextColor.
                                colorTextCurrent = Color.parseColor(String.format("#%06X", (0xFFFFFF & preference)));

                                nightClockPreview.setTextColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & preference))));

                                SharedPreferences prefsTextColor = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                SharedPreferences.Editor editorTextColor = prefsTextColor.edit();
                                editorTextColor.putString("TextColor", String.format("#%06X", (0xFFFFFF & preference)));
                                editorTextColor.commit();

                            }

                            @Override
                            public void onCancel(PreferenceDialog dialog) {
                                // Do nothing
                            }
                        })
                        .show();

            }
        });


        radioButtonFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                group.setPosition(2);
                dialog();

            }
        });


        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        t.cancel();
    }

    /**
     * Shows a single-choice list of font_radio with nothing preselected (-1). Tapping an entry
     * saves its name under FontNightClock, applies it to the preview and closes the dialog, so no
     * confirm button is needed.
     */
    public void dialog(){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity(),R.style.DialogTheme);
        alt_bld.setTitle("Choose Font:");
        alt_bld.setSingleChoiceItems(font_radio, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                SharedPreferences prefsfont = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editorfont = prefsfont.edit();
                editorfont.putString("FontNightClock", (String) font_radio[item]);
                editorfont.commit();

                Log.d("Selected item", String.valueOf(item));
                Log.d("Selected Font", (String) font_radio[item]);

                // set font:
                String fontStyleNight = font_radio[item] + ".ttf";
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), fontStyleNight);
                nightClockPreview.setTypeface(face);

                dialog.dismiss();
            }
        });
        AlertDialog alert = alt_bld.create();

        alert.show();

    }
}
