/*
 * Holds an alarm's hour and minute, plus the milliseconds from construction until the next time
 * the clock shows that hour and minute. The no-argument constructor leaves all fields zero and is
 * the one Gson uses when MegaAlarm reads stored alarms.
 */
package com.lanlanix.alarmclock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BasicAlarm {
    public int hour;
    public int minute;
    public long differenceInMilli;

    public BasicAlarm() {

    }

    public BasicAlarm(int h, int m) {
        hour = h;
        minute = m;

        // Both times are parsed onto the same epoch day, so subtracting them gives the time-of-day
        // gap. HH still parses unpadded input such as "6:5:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        String setHour = String.valueOf(hour);
        String setMinute = String.valueOf(minute);
        String setTime = setHour + ":" + setMinute + ":00";
        try {
            date = simpleDateFormat.parse(setTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date currentDate = null;
        Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);
        // Seconds are included so that the gap runs to the start of the alarm minute. If the alarm
        // is for the current minute and seconds are past 0, the gap is negative and rolls to the
        // next day.
        int curSecond = c.get(Calendar.SECOND);
        String currentHour = String.valueOf(curHour);
        String currentMinute = String.valueOf(curMinute);
        String currentSecond = String.valueOf(curSecond);
        String current = currentHour + ":" + currentMinute + ":" + currentSecond;
        try {
            currentDate = simpleDateFormat.parse(current);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = date.getTime() - currentDate.getTime();
        // Alarm time already passed today: count until the same time tomorrow
        if (diff < 0) {
            Date dateMax = null;
            Date dateMin = null;
            try {
                dateMax = simpleDateFormat.parse("24:00:00");
                dateMin = simpleDateFormat.parse("00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Lenient parsing turns "24:00:00" into the next midnight, so this adds the time left
            // today to the alarm's offset from midnight. For example, at 22:30:00 with an alarm at
            // 06:15 the result is 1h30m + 6h15m = 27,900,000 ms.
            diff = dateMax.getTime() - currentDate.getTime() + date.getTime() - dateMin.getTime();
        }
        differenceInMilli = diff;
    }
}
