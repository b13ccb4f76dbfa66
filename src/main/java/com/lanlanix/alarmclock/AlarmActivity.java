/*
 * A fragment for picking an alarm time with a time picker or two seek bars set as offsets from
 * now, showing the time left, and keeping a list of alarms. Alarms live in two lists: Alarm
 * objects in the MegaAlarm singleton, which the RecyclerView shows, and BasicAlarm values saved as
 * JSON through Prefs. Removals use one index for both lists, so the two are kept in matching
 * order. Expanding the floating menu adds the picked time as an alarm, sorts and saves both lists,
 * and may restart the countdown. The countdown lives in a static field; each tick updates the
 * timer text and notification 121, and when it finishes it drops the first alarm and moves to the
 * next.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.rampo.updatechecker.UpdateChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class AlarmActivity extends Fragment {
    private static final String SHARED_PREF_NAME = "Alarm App";
    /**
     * Key under which basicAlarmList is stored as JSON through Prefs; onCreateView reads it and
     * updateSharedPrefs writes it.
     */
    private static final String ALARM_PREF = "Alarm List";
    /**
     * One hour is 60 × 60 × 1000 ms; calculate divides by this to get whole hours and takes the
     * remainder for minutes.
     */
    private static final int hourInMilis = 3600000;
    private static final int minutesInMilis = 60000;
    private Calendar calendar;
    TextView texthrs, textmins;
    TextView blank;
    private TextView timer, timerTextView;
    TimePicker time_picker;
    SeekBar seekBarHour;
    SeekBar seekBarMinute;
    FloatingActionsMenu fabMenu;
    LinearLayout time_layout;
    public static boolean dialogShow;
    /**
     * Static like countDownTimer, so it outlives the view. Each tick sets it to true and onFinish
     * sets it to false; startCountdown cancels the old timer only while it is true.
     */
    private static boolean running = false;
    private static CountDownTimer countDownTimer;
    private MyAdapter adapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MegaAlarm megaAlarm;
    /**
     * Saved twin of megaAlarm's list, holding BasicAlarm values in the same order so that removals
     * at one index hit matching entries.
     */
    private List<BasicAlarm> basicAlarmList;
    /**
     * Last time given by the time picker listener; calculate reads these fields rather than asking
     * the picker.
     */
    private int pickedHour;
    private int pickedMinute;
    private static final String TAG = "tag";
    Resources system;
    String timeLeftTTS;
    Intent timeLeftTTSintent;

    /**
     * Builds the view and wires its listeners. It also restarts the countdown for the first stored
     * alarm, registers every alarm again with setUpAlarmManager, and loads the saved BasicAlarm
     * list before the RecyclerView is set up. Two of the three menu buttons stay hidden until the
     * beta button is tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.main_layout, container, false);
        fabMenu = rootView.findViewById(R.id.menuFloatingBUtton);

        UpdateChecker updateChecker = new UpdateChecker(getActivity());
        updateChecker.start();

        // Starts hidden; tapping the beta button shows it and collapsing the menu hides it again.
        final FloatingActionButton actionTheShakingClock = new FloatingActionButton(getActivity().getBaseContext());
        actionTheShakingClock.setTitle("The Shaking Clock");
        actionTheShakingClock.setIcon(R.drawable.icon_shaking_clock);
        actionTheShakingClock.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        actionTheShakingClock.setColorPressed(getResources().getColor(R.color.black_semi_transparent));
        actionTheShakingClock.setStrokeVisible(true);
        actionTheShakingClock.setVisibility(View.GONE);


        final FloatingActionButton actionTextToSpeech = new FloatingActionButton(getActivity().getBaseContext());
        actionTextToSpeech.setTitle("The Speaking Clock");
        actionTextToSpeech.setIcon(R.drawable.radio_tab3);
        actionTextToSpeech.setColorNormal(getResources().getColor(R.color.colorPrimaryDark));
        actionTextToSpeech.setColorPressed(getResources().getColor(R.color.black_semi_transparent));
        actionTextToSpeech.setVisibility(View.GONE);


        FloatingActionButton actionSetAlarm = new FloatingActionButton(getActivity().getBaseContext());
        actionSetAlarm.setIcon(R.drawable.beta_functionalities);
        actionSetAlarm.setColorNormal(getResources().getColor(R.color.pink));
        actionSetAlarm.setColorPressed(getResources().getColor(R.color.black_semi_transparent));
        actionSetAlarm.setTitle("Beta Functionalities:");


        fabMenu.addButton(actionTextToSpeech);

        fabMenu.addButton(actionTheShakingClock);

        fabMenu.addButton(actionSetAlarm);


        // When the launching intent carries FromReceiver=true, the whole task is moved behind
        // other tasks as soon as the view is being built.
        boolean moveToBack = getActivity().getIntent().getBooleanExtra("FromReceiver", false);
        if (moveToBack == true) {
            getActivity().moveTaskToBack(true);
        }

        // Prefs must be configured before any Prefs.getString or Prefs.putString below; it is set
        // to use the default shared preferences.
        new Prefs.Builder()
                .setContext(getContext())
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getActivity().getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        // The timer and its running flag are static, so they outlive this fragment's view. A timer
        // from an earlier view is cancelled and the reference reset here before any countdown
        // starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        dialogShow = false;

        time_picker = rootView.findViewById(R.id.timePicker);
        // Needs time_picker to be found first, since it searches the picker's inner NumberPicker
        // views.
        set_timepicker_text_colour();
        texthrs = rootView.findViewById(R.id.texthrs);
        textmins = rootView.findViewById(R.id.textmins);
        timerTextView = rootView.findViewById(R.id.timerTextView);
        timer = rootView.findViewById(R.id.timer);
        mRecyclerView = rootView.findViewById(R.id.alarmList);
        megaAlarm = MegaAlarm.getInstance(getActivity());
        time_layout = rootView.findViewById(R.id.time_layout);
        blank = rootView.findViewById(R.id.blank);

        // Any change of the picker updates pickedHour and pickedMinute and redraws the hours and
        // minutes left through calculate.
        time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                pickedHour = hourOfDay;
                pickedMinute = minute;

                calculate(view);
            }
        });

        seekBarHour = rootView.findViewById(R.id.seekBarHour);

        seekBarHour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarHour, int progress, boolean fromUser) {
                // The hour bar is an offset from the current hour. At 21:xx, progress 5 gives 26,
                // which wraps to hour 2.
                int rightNowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int newHourOfday = rightNowHour + progress;

                if (newHourOfday < 24) {
                    time_picker.setCurrentHour(newHourOfday);
                } else {
                    time_picker.setCurrentHour(newHourOfday - 24);


                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarHour) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarMinute = rootView.findViewById(R.id.seekBarMinute);
        seekBarMinute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onProgressChanged(SeekBar seekBarMinute, int progress, boolean fromUser) {
                // The minute bar is an offset from the current minute. The picker's hour is moved
                // forward or back by one so that carrying over the hour works in both directions
                // as the bar moves.
                Calendar rightNow = Calendar.getInstance();
                int rightNowHrs = time_picker.getCurrentHour();
                int rightNowMin = rightNow.get(Calendar.MINUTE);
                int rightNowCalHr = rightNow.get(Calendar.HOUR_OF_DAY);
                int newMinOfday = rightNowMin + progress;

                // Hours wrap at midnight, so 23 is followed by 0.
                if (newMinOfday < 60) {
                    time_picker.setCurrentMinute(newMinOfday);
                    // No overflow now, but the picker hour is one ahead of the clock hour from an
                    // earlier carry, so it steps back. At clock 23:50 with picker hour 0 and
                    // progress 5: minute 55, (0 - 23 + 24) % 24 = 1, so the hour becomes (0 + 23)
                    // % 24 = 23.
                    if ((rightNowHrs - rightNowCalHr + 24) % 24 == 1) {
                        time_picker.setCurrentHour((rightNowHrs + 23) % 24);
                    }
                } else {
                    // Overflow. At 10:50 with progress 15, 65 becomes minute 5, and if the picker
                    // hour still equals the clock hour 10 it moves to 11; hour 23 wraps to 0.
                    time_picker.setCurrentMinute(newMinOfday - 60);
                    if (rightNowHrs == rightNowCalHr) {
                        time_picker.setCurrentHour((rightNowHrs + 1) % 24);
                    }
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBarMinute) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarMinute) {
            }
        });


        if (megaAlarm.getAlarmList().size() > 0)//If we call this here even with no alarm we get a null pointer
        {
            // If startCountdown throws ParseException, no countdown starts and view setup goes on.
            try {
                startCountdown(megaAlarm.getAlarmList().get(0));//Starts the count down to the earliest alarm
            } catch (ParseException e) {
            }
            for (Alarm a : megaAlarm.getAlarmList())//checks each alarm in the alarm list
            {
                a.setUpAlarmManager();//calls Alarm method setUpAlarmManager
            }
        }

        // Starts empty so that, with no saved JSON, setAlarm and swipes still have a list to
        // change.
        basicAlarmList = new ArrayList<>();

        if (Prefs.getString(ALARM_PREF, null) != null) {
            Gson gson = new Gson();
            String json = Prefs.getString(ALARM_PREF, null);
            // The anonymous TypeToken subclass keeps the ArrayList<BasicAlarm> type, so Gson
            // builds BasicAlarm elements rather than generic maps.
            Type listType = new TypeToken<ArrayList<BasicAlarm>>() {
            }.getType();
            basicAlarmList = gson.fromJson(json, listType);
        }
        // The adapter is bound to megaAlarm's list, not to basicAlarmList.
        setUpRecyclerView();

        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

                // Expanding the menu is itself what adds an alarm at the picker time. It also
                // raises the alarm stream to its maximum volume; the buttons inside the menu are a
                // separate step.
                setAlarm(rootView);
                AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_VIBRATE);


            }

            @Override
            public void onMenuCollapsed() {
                // Collapsing hides both extra buttons, so they appear again only after the beta
                // button is tapped.
                actionTheShakingClock.setVisibility(View.GONE);
                actionTextToSpeech.setVisibility(View.GONE);
            }
        });

        actionSetAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionTextToSpeech.setVisibility(View.VISIBLE);
                actionTheShakingClock.setVisibility(View.VISIBLE);

            }
        });

        actionTheShakingClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionTheShakingClock.setVisibility(View.GONE);
                actionTextToSpeech.setVisibility(View.GONE);
                fabMenu.collapse();
                Intent shakingClockSetting = new Intent(getActivity(), ShakingClockSetting.class);
                startActivity(shakingClockSetting);
            }
        });

        actionTextToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                actionTextToSpeech.setVisibility(View.GONE);
                actionTheShakingClock.setVisibility(View.GONE);
                Intent textToSpeechDialog = new Intent(getActivity(), TextToSpeechDialogActivity.class);
                startActivity(textToSpeechDialog);

            }
        });


        return rootView;
    }


    /**
     * Shows the hours and minutes from now until pickedHour:pickedMinute. Only hour and minute of
     * the current Calendar are replaced, so its seconds stay in the difference. A negative
     * difference means the time has passed today, and it is shown counted into tomorrow.
     * Formatting with %02d and parsing back gives the same number, so each test is only a sign
     * check.
     */
    public void calculate(View view) {
        long currentTime = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, pickedHour);
        calendar.set(Calendar.MINUTE, pickedMinute);
        long diffTime = calendar.getTimeInMillis() - currentTime;

        // Division truncates toward zero, so a picked time earlier today gives a negative hour
        // count, which gets 24 added.
        if (Integer.parseInt(String.format("%02d", (diffTime / (hourInMilis)))) >= 0) {
            texthrs.setText(String.format("%02d", (diffTime / (hourInMilis))));
        } else {
            texthrs.setText(String.format("%02d", (diffTime / (hourInMilis) + 24)));
        }

        // A negative remainder borrows one hour. At 22:30 picking 01:15, the difference is
        // -76,500,000 ms: hours -21 become 3, then the remainder -900,000 gives -15 minutes, so
        // the display is -21 + 23 = 02 and -15 + 60 = 45.
        if (Integer.parseInt(String.format("%02d", ((diffTime % (hourInMilis)) / minutesInMilis))) >= 0) {
            textmins.setText(String.format("%02d", ((diffTime % (hourInMilis)) / minutesInMilis)));
        } else {
            texthrs.setText(String.format("%02d", (diffTime / (hourInMilis) + 23)));
            textmins.setText(String.format("%02d", ((diffTime % (hourInMilis)) / minutesInMilis + 60)));
        }
    }

    /**
     * Finds the hour, minute and AM/PM NumberPickers inside the TimePicker by their platform ids
     * from Resources.getSystem(), and passes each to set_numberpicker_text_colour. Both methods
     * change only the typeface, not a colour.
     */
    private void set_timepicker_text_colour() {
        system = Resources.getSystem();
        int hour_numberpicker_id = system.getIdentifier("hour", "id", "android");
        int minute_numberpicker_id = system.getIdentifier("minute", "id", "android");
        int ampm_numberpicker_id = system.getIdentifier("amPm", "id", "android");

        NumberPicker hour_numberpicker = time_picker.findViewById(hour_numberpicker_id);
        NumberPicker minute_numberpicker = time_picker.findViewById(minute_numberpicker_id);
        NumberPicker ampm_numberpicker = time_picker.findViewById(ampm_numberpicker_id);

        set_numberpicker_text_colour(hour_numberpicker);
        set_numberpicker_text_colour(minute_numberpicker);
        set_numberpicker_text_colour(ampm_numberpicker);
    }

    /**
     * For each child of the picker, reads the private mSelectorWheelPaint field by reflection and
     * sets its typeface to OpenSans-Bold.ttf from the app's assets. It then sets the same typeface
     * on the child as an EditText and redraws the picker. Reflection errors are logged and the
     * loop goes on to the next child.
     */
    private void set_numberpicker_text_colour(NumberPicker number_picker) {
        final int count = number_picker.getChildCount();
        getResources().getColor(R.color.colorGrey);
        for (int i = 0; i < count; i++) {
            View child = number_picker.getChildAt(i);
            try {
                Field wheelpaint_field = number_picker.getClass().getDeclaredField("mSelectorWheelPaint");
                wheelpaint_field.setAccessible(true);
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
                ((Paint) wheelpaint_field.get(number_picker)).setTypeface(face);

                ((EditText) child).setTypeface(face);
                number_picker.invalidate();

            } catch (NoSuchFieldException e) {
                Log.w("setNumberPickerTextCol", e);
            } catch (IllegalAccessException e) {
                Log.w("setNumberPickerTextCol", e);
            } catch (IllegalArgumentException e) {
                Log.w("setNumberPickerTextCol", e);
            }
        }
    }

    /**
     * Binds the adapter to megaAlarm's list and adds swipe-to-delete in either horizontal
     * direction; onMove returning false turns off drag reordering.
     */
    private void setUpRecyclerView() {
        adapter = new MyAdapter(getActivity(), megaAlarm.getAlarmList());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        {


            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {


                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int dir) {


                    // The alarm is cancelled before it is removed. The same position is used for
                    // megaAlarm's list and basicAlarmList, which rely on matching order.
                    megaAlarm.getAlarmList().get(viewHolder.getAdapterPosition()).cancelAlarm();
                    megaAlarm.getAlarmList().remove(viewHolder.getAdapterPosition());
                    basicAlarmList.remove(viewHolder.getAdapterPosition());
                    adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    adapter.notifyItemRangeChanged(0, megaAlarm.getAlarmList().size());

                    // The countdown is rebuilt from whichever alarm is now first. With none left,
                    // the labels are cleared, the stored timeLeftTTS is reset to 00:00:00, and
                    // time-left notification 121 is removed.
                    countDownTimer.cancel();
                    if (megaAlarm.getAlarmList().size() >= 1) {
                        try {
                            startCountdown(megaAlarm.getAlarmList().get(0));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        timerTextView.setText("");
                        timer.setText("No Upcoming Alarms:");
                        blank.setText("");

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("timeLeftTTS", "00:00:00");
                        editor.commit();

                        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(121);


                    }
                    // Runs in both cases, so the stored JSON matches the list after the removal.
                    updateSharedPrefs();

                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    /**
     * Reads the picker time, using getHour/getMinute on API 23+ and the older getters below it,
     * and builds an Alarm and a BasicAlarm for it. Nothing happens if an existing Alarm equals the
     * new one. Otherwise both lists are extended, sorted by getDifferenceInMilli and saved. The
     * countdown restarts if the new alarm sorts first, and the alarm is registered with
     * setUpAlarmManager.
     */
    @SuppressWarnings("deprecation")
    public void setAlarm(View v) {

        int hour;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = time_picker.getHour();

        } else
            hour = time_picker.getCurrentHour();

        int minute = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            minute = time_picker.getMinute();

        } else
            minute = time_picker.getCurrentMinute();


        Alarm alarm = new Alarm(hour, minute, getActivity());

        BasicAlarm ba = new BasicAlarm(hour, minute);

        //Duplicate check
        boolean duplicateCheck = false;
        for (Alarm a : megaAlarm.getAlarmList()) {
            if (a.equals(alarm))
                duplicateCheck = true;
        }
        if (!duplicateCheck) {

            megaAlarm.getAlarmList().add(alarm);
            basicAlarmList.add(ba);
            updateSharedPrefs();

            // Both lists are sorted by the same quantity so that the same index names the same
            // alarm in each.
            Collections.sort(megaAlarm.getAlarmList(), new Comparator<Alarm>() {
                @Override
                public int compare(Alarm lhs, Alarm rhs) {
                    return Integer.compare((int) lhs.getDifferenceInMilli(), (int) rhs.getDifferenceInMilli());
                }
            });
            adapter.notifyDataSetChanged();
            Collections.sort(basicAlarmList, new Comparator<BasicAlarm>() {
                @Override
                public int compare(BasicAlarm lhs, BasicAlarm rhs) {
                    return Integer.compare((int) lhs.differenceInMilli, (int) rhs.differenceInMilli);
                }
            });
            // Saved again so the stored JSON follows the sorted order; the earlier save wrote the
            // list before sorting.
            updateSharedPrefs();

            // Only an alarm that sorts to index 0 replaces the running countdown; otherwise the
            // countdown for an earlier alarm keeps going.
            if (megaAlarm.getAlarmList().get(0).equals(alarm)) {
                try {
                    startCountdown(alarm);

                } catch (ParseException e) {
                    Log.i(TAG, "xception");
                    e.printStackTrace();
                }
            }
            alarm.setUpAlarmManager();
        }
    }//end setAlarm

    /**
     * Parses the current time with HH:mm:ss, so it falls on the formatter's base day, and
     * subtracts it from alarm.getDate(). When that difference is negative, it adds the time left
     * until 24:00:00 to the alarm date's offset from 00:00:00. At 23:00:00 with an alarm at
     * 01:30:00 this gives 1 h + 1.5 h = 2.5 h. A CountDownTimer with one-second ticks then runs
     * for that time.
     */
    private void startCountdown(Alarm alarm) throws ParseException {
        timerTextView.setText("Time until earliest alarm:");
        blank.setText("blank");

        if (countDownTimer != null && running == true) {

            countDownTimer.cancel();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date currentDate = null;


        Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);
        int curSecond = c.get(Calendar.SECOND);

        // The parts are not zero-padded, giving 9:5:7 for example; the HH:mm:ss pattern still
        // parses them, since numeric fields accept fewer digits.
        String currentHour = String.valueOf(curHour);
        String currentMinute = String.valueOf(curMinute);
        String currentSecond = String.valueOf(curSecond);
        String current = currentHour + ":" + currentMinute + ":" + currentSecond;
        try {
            currentDate = simpleDateFormat.parse(current);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        long diff = alarm.getDate().getTime() - currentDate.getTime();
        if (diff < 0) {
            Date dateMax = null;
            Date dateMin = null;
            try {
                dateMax = simpleDateFormat.parse("24:00:00");
                dateMin = simpleDateFormat.parse("00:00:00");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            diff = dateMax.getTime() - currentDate.getTime() + (alarm.getDate().getTime() - dateMin.getTime());

        }

        countDownTimer = new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {
                // A timer whose fragment has left its activity has nothing to update, so it stops.
                if (getContext() == null) {
                    cancel();
                    return;
                }

                running = true;

                // The time left is split into h:m:s; 3725 s shows as 01:02:05.
                long durationSeconds = millisUntilFinished / 1000;


                timer.setText(String.format("%02d:%02d:%02d", durationSeconds / 3600, (durationSeconds % 3600) / 60, (durationSeconds % 60)));
                final String notiLeft = String.format("%02d:%02d:%02d", durationSeconds / 3600, (durationSeconds % 3600) / 60, (durationSeconds % 60));
                // alarm_noti_pref defaults to true, so the time-left notification is built with
                // identifier 121 on every tick unless the setting is off. When it is off,
                // notification 121 is cancelled on each tick.
                boolean noti_alarm_time_left = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("alarm_noti_pref", true);


                if (noti_alarm_time_left == true) {

                    PugNotification.with(getContext())
                            .load()
                            .identifier(121)
                            .title("Alarm")
                            .message("Time left: " + notiLeft)
                            .bigTextStyle("Snooze timed")
                            .smallIcon(R.drawable.alarm)
                            .largeIcon(R.drawable.application_icon)
                            .flags(Notification.DEFAULT_LIGHTS)
                            .autoCancel(false)
                            .vibrate(new long[]{1})
                            .click(MainActivity.class)
                            .simple()
                            .build();


                } else if (noti_alarm_time_left == false) {
                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(121);
                }

            }

            // Drops the first alarm from both lists and the view. With more alarms left, the
            // countdown restarts for the new first one and the list is saved. With the last one
            // gone, the timer shows 'The time is up!' and the list is saved. With an empty list,
            // neither branch runs.
            public void onFinish() {
                running = false;
                if (megaAlarm.getAlarmList().size() > 1) {
                    megaAlarm.getAlarmList().remove(0);
                    basicAlarmList.remove(0);
                    mRecyclerView.removeViewAt(0);
                    adapter.notifyItemRemoved(0);
                    adapter.notifyItemRangeChanged(0, megaAlarm.getAlarmList().size());
                    try {
                        startCountdown(megaAlarm.getAlarmList().get(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    updateSharedPrefs();
                } else if (megaAlarm.getAlarmList().size() == 1) {
                    megaAlarm.getAlarmList().remove(0);
                    basicAlarmList.remove(0);
                    if (adapter.getItemCount() > 0) {
                        mRecyclerView.removeViewAt(0);
                        adapter.notifyItemRemoved(0);
                        adapter.notifyItemRangeChanged(0, megaAlarm.getAlarmList().size());
                    }

                    timer.setText("The time is up!");
                    updateSharedPrefs();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Gives key focus to the root view so back presses reach this listener. Only ACTION_UP of back
     * is handled: with the menu expanded it collapses the menu and consumes the event, otherwise
     * it returns false so normal back handling runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fabMenu.isExpanded() == true) {
                            fabMenu.collapse();
                        } else {

                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Writes basicAlarmList as JSON under ALARM_PREF, which onCreateView reads back; megaAlarm's
     * list is not written here.
     */
    private void updateSharedPrefs() {
        //Shared Prefs
        Gson gson = new Gson();
        String json = gson.toJson(basicAlarmList);
        Prefs.putString(ALARM_PREF, json);
    }


}
