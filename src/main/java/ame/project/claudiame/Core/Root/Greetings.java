/*
 * Keeps a Context and fetches the current time-of-day label from TimeOfDay.logTimeOfDay through a
 * private helper used by instance.
 */
package ame.project.claudiame.Core.Root;

import android.content.Context;

public class Greetings {
    private static final String TAG = "bot greetings";
    private final Context context;
    private String getTimeOfDay() {
        return TimeOfDay.logTimeOfDay();
    }
    public Greetings(Context context){
        this.context = context;
    }
    public void instance(){
        getTimeOfDay().equals("mornings");
    }
    public void setComment(){}

}
