/*
 * Works out how many milliseconds remain until the next time the clock reads the given hour and
 * minute, and builds an alarm-clock entry that starts AlarmService at that moment. The constructor
 * fixes the delay, the PendingIntent and the trigger time. setUpAlarmManager registers the entry
 * with AlarmManager and cancelAlarm removes it, and the alarmSet flag makes repeated calls to
 * either one do nothing.
 */
package com.lanlanix.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Alarm {

    private int hour;
    private int minute;
    private int second;
    private long differenceInMilli;
    private boolean alarmSet;
    private Date date;
    private PendingIntent pendingIntent;
    private Intent intentAlarm;
    private Context context;
    private AlarmManager alarmManager;
    private AlarmManager.AlarmClockInfo alarm;
    private static final String TAG = "tag";

    public Alarm(int hour, int minute, Context context) {

        this.hour = hour;
        this.minute = minute;
        this.second = 0;

        this.context = context;

        this.alarmSet = false;

        // Both times are parsed as clock times on the same base day in the default time zone, so
        // subtracting them gives a plain difference in time of day. For example, 07:30 minus 06:00
        // is 5400000 ms.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = null;
        String setHour = String.valueOf(this.hour);
        String setMinute = String.valueOf(this.minute);
        String setSecond = "00";
        time = setHour + ":" + setMinute + ":" + setSecond;

        try {
             this.date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int currentHour;
        int currentMinute;
        int currentSecond;

        String currentTime = null;
        Date dateCurrent = null;
        Date dateCurrentMax = null;
        Date dateCurrentMin = null;

        Calendar c = Calendar.getInstance();
        currentHour = c.get(Calendar.HOUR_OF_DAY);
        currentMinute = c.get(Calendar.MINUTE);
        currentSecond = c.get(Calendar.SECOND);

        String currentHour_String = String.valueOf(currentHour);
        String currentMinute_String = String.valueOf(currentMinute);
        String currentSecond_String = String.valueOf(currentSecond);

        currentTime = currentHour_String + ":" + currentMinute_String + ":" + currentSecond_String;

        try {
            dateCurrent = simpleDateFormat.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Negative when the alarm time is earlier in the day than now, and 0 when they are equal,
        // which makes the trigger time now.
        long difference = date.getTime() - dateCurrent.getTime();

        // Alarm time already passed today, so it rings tomorrow
        if(difference < 0){

            try {
                // Lenient parsing rolls "24:00:00" over to the next midnight, one day after
                // "00:00:00". So if it is 22:00 now and the alarm is at 07:30, the delay is 2 h +
                // 7.5 h = 9.5 h, which is 34200000 ms.
                dateCurrentMax = simpleDateFormat.parse("24:00:00");
                dateCurrentMin = simpleDateFormat.parse("00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
             difference = dateCurrentMax.getTime() - dateCurrent.getTime() +
                    (date.getTime() - dateCurrentMin.getTime());
        }

       this.differenceInMilli = difference;

        this.intentAlarm = new Intent(this.context, AlarmService.class);
        // The request code is the minute of the day, for example 7:30 gives 450, so each alarm
        // time gets its own PendingIntent. FLAG_ONE_SHOT lets that PendingIntent be used only
        // once.
        pendingIntent = PendingIntent.getService(this.context, hour * 60 + minute, intentAlarm, PendingIntent.FLAG_ONE_SHOT);

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time is fixed here, at construction; setUpAlarmManager moves it on by whole
        // days once it has passed.
        this.alarm = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + this.differenceInMilli, pendingIntent);
    }

    /**
     * If the stored trigger time has passed, for example an alarm for 07:00 built at 06:59 but set
     * at 08:00, whole days are added until it lies in the future. setAlarmClock then registers the
     * entry with the system's alarm-clock list.
     */
    public void setUpAlarmManager() {
        if(!alarmSet) {
            long trigger = alarm.getTriggerTime();
            while (trigger <= System.currentTimeMillis()) {
                trigger += AlarmManager.INTERVAL_DAY;
            }
            alarm = new AlarmManager.AlarmClockInfo(trigger, pendingIntent);
            alarmManager.setAlarmClock(alarm, pendingIntent);
            alarmSet = true;
        }
    }

    /**
     * Compares only hour and minute. Its parameter type is Alarm, so Java picks it only where the
     * argument's declared type is Alarm.
     */
    public boolean equals(Alarm alarm){
        return this.hour == alarm.hour && this.minute == alarm.minute;
    }

    public void cancelAlarm() {
        if(alarmSet) {
            // Cancels by the same PendingIntent that was registered.
            this.alarmManager.cancel(pendingIntent);
            alarmSet = false;
        }
    }

    public Date getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * This is the delay worked out at construction; the day shift in setUpAlarmManager does not
     * update it.
     */
    public long getDifferenceInMilli() {
        return differenceInMilli;
    }
}
