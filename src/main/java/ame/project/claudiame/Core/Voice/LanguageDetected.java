/*
 * Maps the "Language Input" setting to a short code ("eng", "ind" or "dev") for the three known
 * values, and returns null for anything else.
 */
package ame.project.claudiame.Core.Voice;

import config.ConfigStore;

public class LanguageDetected {
    public static String getDetected(){
        String langRaw = ConfigStore.get("Language Input");
        if (langRaw.equals("English")){
            return "eng";
        }else if (langRaw.equals("Indonesia")){
            return "ind";
        }else if (langRaw.equals("Default-Devices")){
            return "dev";
        }
        return null;
    }
}
