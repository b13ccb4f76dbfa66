/*
 * Lazily created, process-wide holder of the alarm list. The first getInstance call sets the Prefs
 * library to use default shared preferences. If JSON is stored under "Alarm List", it parses it as
 * BasicAlarm records and adds one Alarm per record with the same hour and minute. Later calls
 * return the same instance and do not reread storage.
 */
package com.lanlanix.alarmclock;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MegaAlarm {
    private static final String SHARED_PREF_NAME = "Alarm App";
    private static final String ALARM_PREF = "Alarm List";
    private List<Alarm> alarmList = new ArrayList<>();
    private static MegaAlarm megaAlarm = null;
    private MegaAlarm() {

    }

    public static MegaAlarm getInstance(Context context) {
        if (megaAlarm == null) {
            new Prefs.Builder()
                    .setContext(context)
                    .setMode(Context.MODE_PRIVATE)
                    .setPrefsName(context.getPackageName())
                    .setUseDefaultSharedPreference(true)
                    .build();


            megaAlarm = new MegaAlarm();
            // When nothing is stored, the list stays empty.
            if (Prefs.getString(ALARM_PREF, null) != null) {
                Gson gson = new Gson();
                String json = Prefs.getString(ALARM_PREF, null);
                Type listType = new TypeToken<ArrayList<BasicAlarm>>() {}.getType();
                List<BasicAlarm> basicAlarmList = gson.fromJson(json, listType);
                for (BasicAlarm ba: basicAlarmList) {
                    Alarm alarm = new Alarm(ba.hour, ba.minute, context);
                    megaAlarm.alarmList.add(alarm);
                }
            }
        }
        return megaAlarm;
    }

    public List<Alarm> getAlarmList() {
        // Returns the live list itself, so a caller's changes are seen by everyone who later calls
        // getInstance.
        return alarmList;
    }


}
