/*
 * Launch activity that picks between a fast path and a first-run path using two private preference
 * values: whether the splash was shown before, and the app version stored last time. The fast path
 * resets several ConfigStore entries, adjusts the Timer entry and goes straight to HomeScreen. The
 * other path installs a splash controller, makes sure an Assets folder exists, writes default
 * config values when the splashScreen key is missing and records the flag and versions in
 * preferences. It then posts TaskRunnable after three seconds, or opens Error when no OpenGL ES
 * version is reported.
 */
package ame.project.claudiame;

import config.ConfigReader;

import launch.SplashController;
import launch.SplashController31;

import ame.project.claudiame.Activity.HomeScreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.EdgeToEdge;

import app.billing2.SetupListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.background.SplashViewModel;
import app.background.TaskRunnable;

import values.ConfigValue;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import config.ConfigStore;

public class SplashScreen extends AppCompatActivity {
    
    /**
     * Created only on the first-run path; on the fast path it stays null.
     */
    public SplashViewModel viewModel;
    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     * onCreate compares this with the stored appVersion, so a failed lookup with no stored value
     * counts as unchanged.
     */
    public final String getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", "getAppVersion: "+e);
            return "";
        }
    }
    @Override
    public final void onCreate(Bundle bdl) {

        // Runs before super.onCreate and before any ConfigReader or ConfigStore call in either
        // branch below.
        ConfigReader.init(this);
        EdgeToEdge.enable(this);
        super.onCreate(bdl);
        boolean splashShownBefore = getPreferences(MODE_PRIVATE).getBoolean("splashScreenShown", false);
        // True when the stored version differs from the installed one. On a fresh install the
        // stored default "" differs from a real versionName such as "1.0", so the value is true.
        boolean appUpdated = !getPreferences(MODE_PRIVATE).getString("appVersion", "").equals(getAppVersion());
        Log.d("SplashScreen", "Splash screen shown before: " + splashShownBefore);
        Log.d("SplashScreen", "App version changed: " + appUpdated);
        
        // Fast path: the splash was seen before and the version is unchanged.
        if (splashShownBefore && !appUpdated) {
            // Ganti status pada splashScreen menjadi 0
            String splashScreenStatus = "0";
           ConfigStore.set("splashScreen", splashScreenStatus);

            // Konversi teks ke dalam bentuk hexadecimal
            String text = "HeadTap";
            byte[] bytes = text.getBytes();
            StringBuilder hexStringBuilder = new StringBuilder();
            for (byte b : bytes) {
                // Each key is stored as the uppercase hex of its bytes, two digits per byte, so
                // "Timer" becomes "54696D6572". The same loop repeats below for pickFile,
                // tap_model and Timer, and in the defaults for Model, HeadTap, pickFile, tap_model
                // and Timer, so readers must use the same encoding.
                hexStringBuilder.append(String.format("%02X", b));
            }
            String key = hexStringBuilder.toString();

// Simpan status ke dalam ConfigStore
           ConfigStore.set(key, "0");
           ConfigStore.set("MatrixStatus", "12");
            String text2 = "loading_animation";
// Simpan status ke dalam ConfigStore
            ConfigStore.set(text2, "null");
            String text3 = "pickFile";
            byte[] key3 = text3.getBytes();
            StringBuilder sb = new StringBuilder();
            for (byte b : key3) {
                sb.append(String.format("%02X", b));
            }
            String hex = sb.toString();
            ConfigStore.set(hex, "null");

            String text4 = "tap_model";
            byte[] key4 = text4.getBytes();
            StringBuilder sb4 = new StringBuilder();
            for (byte b : key4) {
                sb4.append(String.format("%02X", b));
            }
            String hex4 = sb4.toString();

            ConfigStore.set(hex4, "null");

            String text5 = "Timer";
            byte[] key5 = text5.getBytes();
            StringBuilder sb5 = new StringBuilder();
            for (byte b : key5) {
                sb5.append(String.format("%02X", b));
            }
            String hex5 = sb5.toString();// Dapatkan nilai awal dari Timer
            // A null result is treated as the Timer key being absent, which decides the branch
            // below.
            String timerValue = ConfigStore.get(hex5);

// Periksa apakah kunci Timer ada dalam ConfigStore
            if (timerValue != null) {
                // Jika ada, perbarui nilainya
                 String text6 = "Timer";
                 byte[] key6 = text6.getBytes();
                 StringBuilder sb6 = new StringBuilder();
            for (byte b : key6) {
                sb6.append(String.format("%02X", b));
            }
            String hex6 = sb6.toString();

                // An existing Timer entry is switched to disable on every fast-path launch.
                ConfigStore.set(hex6, "disable");
            } else {
                String text6 = "Timer";
                byte[] key6 = text6.getBytes();
                StringBuilder sb6 = new StringBuilder();
                for (byte b : key6) {
                    sb6.append(String.format("%02X", b));
                }
                String hex6 = sb6.toString();

                if (timerValue == null){
                    try {
                        // When the entry is missing, only the key is added through ConfigReader;
                        // an IOException is rethrown as a RuntimeException.
                        ConfigReader.addKey(hex6);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }



            }

            // Lanjutkan ke HomeScreen
            Context context = getApplicationContext();
            Intent intent = new Intent(context, HomeScreen.class);
            startActivity(intent);
            // finish removes the splash from the back stack, and return skips the first-run path.
            finish();
            return;
        } else {
            Log.d("SplashScreen", "showSplashScreen: ");
            viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            // API 31 and above get SplashController31 and older versions use the base
            // SplashController; install runs before setContentView.
            SplashController splashController = Build.VERSION.SDK_INT >= 31 ? new SplashController31(this) : new SplashController(this);
            splashController.install();
            // The splash stays on screen while the SetupListener condition holds.
            splashController.setKeepOnScreenCondition(new SetupListener(this));

            setContentView(R.layout.activity_splash);
            // The Assets folder under the app's external files directory is created, along with
            // any missing parents, if it does not exist.
            File assets = getExternalFilesDir("/Assets");
            if (!assets.exists()) {
                assets.mkdirs();
            }
            String splashScreen = ConfigStore.get("splashScreen");
            // The splashScreen key is absent until the defaults have been written.
            Boolean defaultsMissing = splashScreen == null;
            if (defaultsMissing) {
                // Ganti status pada splashScreen menjadi 0
                LinkedHashMap<String, ConfigValue> values = new LinkedHashMap<>();
                int versionCode;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the package lookup fails, -1 is stored as the version code.
                    versionCode = -1;
                }
                // Each value is an int or a string wrapped in ConfigValue; the string "null" used
                // below is stored as text, not as a null reference.
                values.put("ame.project.claudia-me", new ConfigValue(versionCode));
                values.put("Voice Recognizer", new ConfigValue(7));
                values.put("Background Services", new ConfigValue(12));
                values.put("Language Input", new ConfigValue("English"));
                values.put("Response and Action", new ConfigValue(11));
                values.put("Voice Controller", new ConfigValue(8));
                values.put("Mod Controller", new ConfigValue(0));
                byte[] key2Bytes = "Model".getBytes();
                StringBuilder sb2 = new StringBuilder();
                for (byte b : key2Bytes) {
                    sb2.append(String.format("%02X", b));
                }
                String key2String = sb2.toString();
                values.put(key2String, new ConfigValue(4));
                values.put("OpenAi Controller", new ConfigValue(8));
                values.put("PaLM2 Controller", new ConfigValue(8));
                values.put("TTS", new ConfigValue(12));
                values.put("OpenAI-API", new ConfigValue(0));
                values.put("Palm2-API", new ConfigValue(0));
                values.put("background_status", new ConfigValue(0));
                // Writing splashScreen here means later launches find the key present and skip
                // this block.
                values.put("splashScreen", new ConfigValue(0));

                byte[] key3Bytes = "HeadTap".getBytes();
                StringBuilder sb3 = new StringBuilder();
                for (byte b : key3Bytes) {
                    sb3.append(String.format("%02X", b));
                }
                String key3String = sb3.toString();
                values.put(key3String, new ConfigValue(0));
                values.put("expression", new ConfigValue("default"));
                values.put("loading_animation", new ConfigValue("null"));
                values.put("MatrixStatus", new ConfigValue("12"));
                values.put("TouchStatus", new ConfigValue("enable"));

                byte[] key4Bytes = "pickFile".getBytes();
                StringBuilder sb4 = new StringBuilder();
                for (byte b : key4Bytes) {
                    sb4.append(String.format("%02X", b));
                }
                String key4String = sb4.toString();
                values.put(key4String, new ConfigValue("null"));

                byte[] key5Bytes = "tap_model".getBytes();
                StringBuilder sb5 = new StringBuilder();
                for (byte b : key5Bytes) {
                    sb5.append(String.format("%02X", b));
                }
                String key5String = sb5.toString();
                values.put(key5String, new ConfigValue("null"));

                byte[] key6Bytes = "Timer".getBytes();
                StringBuilder sb6 = new StringBuilder();
                for (byte b : key6Bytes) {
                    sb6.append(String.format("%02X", b));
                }
                String key6String = sb6.toString();

                values.put(key6String, new ConfigValue("enable"));



                try {
                    // Any IOException from writing the defaults propagates out of onCreate as a
                    // RuntimeException.
                    ConfigReader.writeAll(values);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // These three preference writes drive the fast-path test on the next launch:
            // splashScreenShown and appVersion are read at the top of onCreate, while
            // androidVersion is only stored here.
            editor.putBoolean("splashScreenShown", true);
            editor.apply();
            SharedPreferences.Editor osVersion = getPreferences(MODE_PRIVATE).edit();
            osVersion.putString("androidVersion", Build.VERSION.RELEASE).apply();
            SharedPreferences.Editor appVersionEditor = getPreferences(MODE_PRIVATE).edit();
            appVersionEditor.putString("appVersion", getAppVersion()).apply();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int action=0;
            int i = activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
            // Uses the same packing as in Error, so 131072 (0x20000) gives "2.0"; a zero value
            // means no version and leads to the Error activity.
            String glEsVersion = i != 0 ? ((i & -65536) >> 16) + "." + (i & 65535) : null;
            if (glEsVersion != null) {
                // TaskRunnable with action 0 runs three seconds later on a handler bound to the
                // current thread's looper.
                new Handler().postDelayed(new TaskRunnable(action,this), 3000);
            } else {
                // Without a GL version the Error activity is started, and this activity is not
                // finished here.
                Intent intent = new Intent(this, Error.class);
                startActivity(intent);
                Log.e("OffscreenImage", "Framebuffers not supported on this device");
            }


        }
    }
    }
