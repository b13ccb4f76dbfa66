package com.lanlanix.alarmclock;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app as the launcher starts it, its preferences and notifications.
 */
final class App {

    private App() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Forgets the alarm list that the previous test's process held, as a new process would.
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(MegaAlarm.class, "megaAlarm", null);
    }

    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static MainActivity launch() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity activity, int position) {
        activity.pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Opens the alarm tab's FAB menu, shows the beta actions and taps the one with that title.
     */
    static void betaAction(String title) {
        AlarmActivity alarms = tab(launch(), 0);
        alarms.fabMenu.expand();
        action(alarms, "Beta Functionalities:").performClick();
        action(alarms, title).performClick();
    }

    private static FloatingActionButton action(AlarmActivity alarms, String title) {
        for (int i = 0; i < alarms.fabMenu.getChildCount(); i++) {
            View child = alarms.fabMenu.getChildAt(i);
            if (child instanceof FloatingActionButton && title.equals(((FloatingActionButton) child).getTitle())) {
                return (FloatingActionButton) child;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /**
     * The views of that type in the tree under root.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }

    static Intent nextStoppedService() {
        return shadowOf(app()).getNextStoppedService();
    }

    /**
     * The app's threads (its Timers and its own Thread classes) that the step started and that
     * still run after it. The framework's pools are left out.
     */
    static List<Thread> threadsStartedBy(Runnable step) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        List<Thread> started = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && (thread.getName().startsWith("Timer-")
                    || thread.getClass().getName().startsWith(App.class.getPackage().getName()))) {
                started.add(thread);
            }
        }
        return started;
    }

    /**
     * Whether each of the threads ends within a second.
     */
    static boolean allEnd(List<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(1000);
            if (thread.isAlive()) {
                return false;
            }
        }
        return true;
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * What the threads left uncaught while the step ran: on a device, each is a crash.
     */
    static List<Throwable> crashesDuring(Step step) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            step.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }
}
