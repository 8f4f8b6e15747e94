/*
 * Maps the device's current local hour to one of four labels, logging a greeting for each.
 */
package ame.project.claudiame.Core.Root;

import android.util.Log;

import java.util.Calendar;

public class TimeOfDay {
    public static final String TAG = "TimeOfDayDetector";

    public static String logTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (isPagi(hour)) {
            Log.d(TAG, "Good Morning!");
            return "I pagi";
        } else if (isSiang(hour)) {
            Log.d(TAG, "Good Afternoon!");
            return "I siang";
        } else if (isSore(hour)) {
            Log.d(TAG, "Good Evening!");
            return "I sore";
        } else {
            Log.d(TAG, "Good Night!");
            return "I malam";
        }

    }

    // Helper methods
    private static boolean isPagi(int hour) {
        return (hour >= 0 && hour < 10);
    }

    private static boolean isSiang(int hour) {
        return (hour >= 10 && hour < 15);
    }

    private static boolean isSore(int hour) {
        return (hour >= 15 && hour < 19);
    }
}
