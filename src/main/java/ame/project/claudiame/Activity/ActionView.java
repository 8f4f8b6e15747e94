/*
 * ActionView drives an Activity's settings and bot bottom sheets. The host hands it views, pagers,
 * adapters and the image picker through setters and then calls instance(), which attaches
 * ActionViewClickListener codes 0 to 8, registers the two page callbacks, installs the row actions
 * and sets the controller icon. Taps and long presses on settings rows reach the leftAction and
 * rightAction lambdas. These toggle values in ConfigStore and copy them into the ItemAdapter's
 * status TextViews. Paging the settings pager recolors the tab icons and reloads that page's
 * values, while paging the bot pager retitles it and refills the expression or model list. A ZIP
 * install takes a document picker result, passed in through setPickFile, and extracts it under the
 * app's external "Assets" folder.
 */
package ame.project.claudiame.Activity;

import ame.project.claudiame.Core.Mod.DataStore;
import ame.project.claudiame.Core.Mod.Model;
import ame.project.claudiame.Core.Root.ImageLoader;
import ame.project.claudiame.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.billing.ItemAdapter;
import app.billing.ModGroupAdapter;
import app.billing.ModGroupHolder;
import app.billing.ModelComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import config.ConfigStore;

import model.ModFileInfo;

import picker.ImagePicker;

import app.live2d.support.AudioSessionHolder;

/**
 * Holds the host Activity plus references to views and adapters. Every setter must run before
 * instance(), because instance(), setOnAdapter() and the page callbacks dereference these fields
 * with no null checks.
 */
public class ActionView {
    private final Activity context;
    /**
     * The five tab icons ai_setting to about_setting are tinted together by resetBackgroundColors
     * and setGreenBackground. setting_action and bot_action toggle the settings and bot sheets
     * through listener().
     */
    private ImageView setting_action,ai_setting,mod_setting,tts_setting,voice_setting,about_setting,bot_action,open_google_ai;
    private RelativeLayout api_not_found;

    private static final String TAG = "Action view";
    private BottomSheetBehavior<View> bottomSettingBehavior , bottomBotBehavior , apiSheetBehavior;

    /**
     * Request code for the ZIP document picker, kept apart from the code 1 that the background
     * image picker uses.
     */
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 33;
    private ImagePicker imagePicker;
    /**
     * pick_file is filled by setPickFile and read by a long press on pick_zip. extractZip clears
     * it after a successful install, so it is never reused.
     */
    private Uri pick_file; private ViewPager2 viewPager2 , botPager2;

    private ModGroupAdapter botAdapter;
    private ItemAdapter adapter;

    public ActionView(Activity context) {
        this.context = context;
    }

    /**
     * ViewPager2 calls onPageScrolled many times during a swipe and once after layout, so this
     * work repeats on every frame. Page 0 sets the title to "expression" and runs updateExp. Page
     * 1 sets it to "model" and runs updateList, which resets its key after the first rebuild so
     * later frames return early. Other positions do nothing.
     */
    public ViewPager2.OnPageChangeCallback PageBotCallback(){
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0){
                    TextView textView = botAdapter.titleView;
                    if (textView != null){
                        textView.setText("expression");
                    }
                    updateExp();
                }
                if (position == 1){
                    TextView textView = botAdapter.titleView;
                    if (textView != null){
                        textView.setText("model");
                    }
                    updateList();
                }
            }
        };
    }

    /**
     * Every scroll frame first whitens all five tab icons and then greens the one for the current
     * page, so at most one icon stays green.
     */
    public ViewPager2.OnPageChangeCallback PageChangeCallback(){
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                resetBackgroundColors();
                setGreenBackground(position);
            }
        };
    }

    /**
     * Page 0 has no tab icon among the five, so it loads the adapter's preview image instead. A
     * position above 5 also falls into that branch through default. Pages 1, 3 and 4 also reload
     * their stored values into the adapter each time the callback fires.
     */
    private void setGreenBackground(int position) {
        switch (position) {
            case 0:
            default:
                new ImageLoader(adapter.previewImage.getContext(), adapter.previewImage).execute("null");
                break;
            case 1:
                setGreenBackground(ai_setting);
                getAPI();
                break;
            case 2:
                setGreenBackground(mod_setting);
                break;
            case 3:
                setGreenBackground(tts_setting);
                getTTS();
                break;
            case 4:
                setGreenBackground(voice_setting);
                getVoice();
                break;
            case 5:
                setGreenBackground(about_setting);
                break;
        }
    }

    public void setSetting(ImageView settingImage){
        setting_action = settingImage;
    }

    /**
     * Keeps the behavior so listener() can toggle it, and returns it so the caller can attach its
     * own callbacks.
     */
    public BottomSheetBehavior<View> setBottomSetting(View view){
        bottomSettingBehavior = BottomSheetBehavior.from(view);
        // Draggable and gesture-inset-ignored are set around the initial collapse. All three sheets
        // share this same setup.
        bottomSettingBehavior.setDraggable(true);
        bottomSettingBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSettingBehavior.setGestureInsetBottomIgnored(true);
        return bottomSettingBehavior;
    }

    public BottomSheetBehavior<View> setApiBottom(View view) {
        apiSheetBehavior  = BottomSheetBehavior.from(view);
        apiSheetBehavior.setDraggable(true);
        apiSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        apiSheetBehavior.setGestureInsetBottomIgnored(true);
        return apiSheetBehavior;
    }

    public BottomSheetBehavior<View> setBottomBOT(View view) {
        bottomBotBehavior = BottomSheetBehavior.from(view);
        bottomBotBehavior.setDraggable(true);
        bottomBotBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomBotBehavior.setGestureInsetBottomIgnored(true);
        return bottomBotBehavior;
    }

    public void setBOTStatus(ImageView image){
        bot_action = image;
    }

    /**
     * && binds tighter than ||, so each key is checked on its own: it must be non-null and longer
     * than 8 characters. For example, an OpenAI value of null and a Palm2 value of 10 characters
     * gives true. This threshold is stricter than the "more than 5" check the row actions and
     * getAPI use.
     */
    public boolean getAPIKey(){
        boolean BOT = false;
        String OpenAI_API = ConfigStore.getString("OpenAI-API");
        String Palm2_API = ConfigStore.getString("Palm2-API");
        if (OpenAI_API != null && OpenAI_API.length()>8 || Palm2_API != null && Palm2_API.length()>8){
            BOT = true;
        }
        return BOT;
    }

    public void setAI_AVAILABLE(RelativeLayout layout , ImageView image){
        api_not_found = layout;
        open_google_ai = image;
    }

    public void openBrowser(String url , Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the browser start even when the given context is not an
        // Activity.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    public void setSetting_action(ImageView ai_setting,ImageView mod_setting,ImageView tts_setting,ImageView voice_setting,ImageView about_setting){
        this.ai_setting = ai_setting;
        this.mod_setting = mod_setting;
        this.tts_setting = tts_setting;
        this.voice_setting = voice_setting;
        this.about_setting = about_setting;
    }

    /**
     * Changes only the background tint list, not the drawable, so setWhiteBackground can undo it
     * by tinting again.
     */
    private void setGreenBackground(View view) {
        ColorStateList lightGreen = ColorStateList.valueOf(Color.GREEN);
        view.setBackgroundTintList(lightGreen);
    }

    public void setImagePicker(ImagePicker imagePicker){
        this.imagePicker = imagePicker;
    }

    /**
     * Each ActionViewClickListener gets a fixed action code from 0 to 8. setOnAdapter must run
     * before any settings row is tapped, because handleAdapterClick and handleAdapterSelect
     * dereference leftAction and rightAction. getAdapter only reads ConfigStore and the adapter,
     * so its position after the listener setup does not matter.
     */
    public void instance(){

        setting_action.setOnClickListener(new ActionViewClickListener(this, 0));
        ai_setting.setOnClickListener(new ActionViewClickListener(this, 1));
        mod_setting.setOnClickListener(new ActionViewClickListener(this, 2));
        tts_setting.setOnClickListener(new ActionViewClickListener(this, 3));
        voice_setting.setOnClickListener(new ActionViewClickListener(this, 4));
        about_setting.setOnClickListener(new ActionViewClickListener(this, 5));
        api_not_found.setOnClickListener(new ActionViewClickListener(this, 6));
        open_google_ai.setOnClickListener(new ActionViewClickListener(this, 7));
        bot_action.setOnClickListener(new ActionViewClickListener(this, 8));
        viewPager2.registerOnPageChangeCallback(PageChangeCallback());
        botPager2.registerOnPageChangeCallback(PageBotCallback());
        setOnAdapter();
        getAdapter();
        getAPIStatus();
    }

    public void setAdapter(ItemAdapter itemAdapter){
        adapter = itemAdapter;
    }

    public void setBotAdapter(ModGroupAdapter modGroupAdapter){
        this.botAdapter = modGroupAdapter;
    }

    public void addViewPager(ViewPager2 pager2){
        this.viewPager2 = pager2;
    }

    public void addBotPager(ViewPager2 pager2){
        this.botPager2 = pager2;
    }

    public void setPickFile(Uri pick_file){
        this.pick_file = pick_file;
    }

    /**
     * The branch is chosen by the id of the view passed in, not by which handler called. Each
     * static handle method passes its stored field, so the layout id of that field decides the
     * result. The checks are separate ifs, but a view has one id, so at most one branch runs.
     */
    private void listener(View view) {
        if (view.getId() == R.id.about){
            // Both branches clear the file name text and restore the ZIP prompt, so the sheet
            // opens or closes with no leftover file name.
            if (bottomSettingBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED){
                bottomSettingBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                TextView textView = adapter.fileNameText;
                if (textView != null){
                    textView.setText("");
                }
                adapter.setDescription("Pick FIle ZIP");
            }else{
                bottomSettingBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                adapter.setDescription("Pick FIle ZIP");
                TextView textView = adapter.fileNameText;
                if (textView != null){
                    textView.setText("");
                }
            }
        }
        if (view.getId() == R.id.ai){
            viewPager2.setCurrentItem(1);
        }
        if (view.getId() == R.id.mod){
            viewPager2.setCurrentItem(2);
        }
        if (view.getId() == R.id.tts){
            viewPager2.setCurrentItem(3);
        }
        if (view.getId() == R.id.voice){
            viewPager2.setCurrentItem(4);
        }
        if (view.getId() == R.id.theme){
            viewPager2.setCurrentItem(5);
        }
        if (view.getId() == R.id.bot){
            // Only a fully collapsed sheet expands. Any other state, including expanded,
            // half-expanded or dragging, collapses it.
            if (bottomBotBehavior.getState()== BottomSheetBehavior.STATE_COLLAPSED){
                bottomBotBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }else{
                bottomBotBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        if (view.getId() == R.id.setting_close){
            // Hides the missing-API banner and opens the API sheet in its place.
            api_not_found.setVisibility(View.GONE);
            apiSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        if (view.getId() == R.id.setting_Google){
            // Collapses the API sheet first and opens the browser 1000 ms later on the main
            // looper, so the collapse starts before the browser takes over.
            apiSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openBrowser("https://makersuite.google.com" , context);
                }
            }, 1000);
        }
    }

    private void setOnAdapter(){
        // This is the tap action. A key counts as present when getConfig returns something other
        // than "null" and the value is longer than 5 characters. For example, a 6-character Palm2
        // key sets the gemini icon, stores 7 for the PaLM2 controller and 8 for OpenAI. A
        // 5-character key sets the error icon, stores 8 for both and shows a toast.
        leftAction = (view, position) -> {
            if (view.getId() == R.id.Gemini){
                String PaLM2_Api = getConfig("Palm2-API");
                if (!PaLM2_Api.equals("null") && PaLM2_Api.length() > 5){
                    adapter.setIconResource(R.drawable.gemini);
                    ConfigStore.setInt("PaLM2 Controller", 7);
                    ConfigStore.setInt("OpenAi Controller", 8);
                }else{
                    adapter.setIconResource(R.drawable.error);
                    ConfigStore.setInt("PaLM2 Controller", 8);
                    ConfigStore.setInt("OpenAi Controller", 8);
                    Toast.makeText(context, "palm API not available", Toast.LENGTH_SHORT).show();
                }
            }
            if (view.getId() == R.id.OpenAI){
                String OpenAi_Api = getConfig("OpenAI-API");
                if (!OpenAi_Api.equals("null") && OpenAi_Api.length() > 5){
                    adapter.setIconResource(R.drawable.assistant);
                    ConfigStore.setInt("PaLM2 Controller", 8);
                    ConfigStore.setInt("OpenAi Controller", 7);
                }else{
                    adapter.setIconResource(R.drawable.error);
                    ConfigStore.setInt("PaLM2 Controller", 8);
                    ConfigStore.setInt("OpenAi Controller", 8);
                    Toast.makeText(context, "OpenAI API not available", Toast.LENGTH_SHORT).show();
                }
            }
            if (view.getId() == R.id.tts_switch){
                // Toggles only between "11" and "12". Any other value, including a missing key
                // read as "null", leaves the setting and label untouched. The label shows the new
                // state: "11" becomes 12 and reads "Disable", which matches what getTTS shows for
                // "12".
                String isTTS = getConfig("TTS");
                if (isTTS.equals("11")){
                    TextView textView = adapter.ttsStatus;
                    if (textView != null){
                        textView.setText("Disable");
                    }
                    ConfigStore.setInt("TTS", 12);
                }else if (isTTS.equals("12")){
                    TextView textView = adapter.ttsStatus;
                    if (textView != null){
                        textView.setText("Enable");
                    }
                    ConfigStore.setInt("TTS", 11);
                }
            }
            if (view.getId() == R.id.voice_recognizer){
                // Any value other than "7", a missing key included, switches to "7" and shows
                // "Online". So the first tap on a fresh store turns recognition on.
                if (getConfig("Voice Recognizer").equals("7")){
                    TextView textView = adapter.voiceRecognizerStatus;
                    if (textView != null){
                        textView.setText("Offline");
                    }
                    ConfigStore.setString("Voice Recognizer", "8");
                }else{
                    TextView textView = adapter.voiceRecognizerStatus;
                    if (textView != null){
                        textView.setText("Online");
                    }
                    ConfigStore.setString("Voice Recognizer", "7");
                }
            }
            if (view.getId() == R.id.background_services){
                // "12" flips to "11" with the label "Enable". Everything else, including a missing
                // key, stores "12" and reads "Disable".
                if (getConfig("Background Services").equals("12")){
                    TextView textView = adapter.backgroundServiceStatus;
                    if (textView != null){
                        textView.setText("Enable");
                    }
                    ConfigStore.setString("Background Services", "11");
                }else{
                    TextView textView = adapter.backgroundServiceStatus;
                    if (textView != null){
                        textView.setText("Disable");
                    }
                    ConfigStore.setString("Background Services", "12");
                }
            }
            if (view.getId() == R.id.language_input){
                // Cycles English, then Indonesia, then Default-Devices, then English again,
                // ignoring case. An unknown or missing value shows "ERROR" but stores English, so
                // the next tap moves on to Indonesia.
                String Language_Input = getConfig("Language Input");
                if (Language_Input.equalsIgnoreCase("English")){
                    TextView textView = adapter.languageInputStatus;
                    if (textView != null){
                        textView.setText("Indonesia");
                    }
                    ConfigStore.setString("Language Input", "Indonesia");
                }else if (Language_Input.equalsIgnoreCase("Indonesia")){
                    TextView textView = adapter.languageInputStatus;
                    if (textView != null){
                        textView.setText("Default-Devices");
                    }
                    ConfigStore.setString("Language Input", "Default-Devices");
                }else if (Language_Input.equalsIgnoreCase("Default-Devices")){
                    TextView textView = adapter.languageInputStatus;
                    if (textView != null){
                        textView.setText("English");
                    }
                    ConfigStore.setString("Language Input", "English");
                }else{
                    TextView textView = adapter.languageInputStatus;
                    if (textView != null){
                        textView.setText("ERROR");
                    }
                    ConfigStore.setString("Language Input", "English");
                }
            }
            if (view.getId() == R.id.response_action){
                // "11", ignoring case, flips to "12" and reads "Disable". Any other value stores
                // "11" and reads "Enable".
                if (getConfig("Response and Action").equalsIgnoreCase("11")){
                    TextView textView = adapter.responseActionStatus;
                    if (textView != null){
                        textView.setText("Disable");
                    }
                    ConfigStore.setString("Response and Action", "12");
                }else{
                    TextView textView = adapter.responseActionStatus;
                    if (textView != null){
                        textView.setText("Enable");
                    }
                    ConfigStore.setString("Response and Action", "11");
                }
            }
            if (view.getId() == R.id.background){
                // Opens the gallery through the picker's Activity with request code 1. The chosen
                // image comes back in that Activity's result callback, not here.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                imagePicker.activity.startActivityForResult(pickIntent, 1);
            }
            if (view.getId() == R.id.pick_zip){
                // Launches the ZIP document picker and immediately sets the pickFile key to the
                // literal "null". A later updateList then returns early until a long press
                // installs a ZIP.
                extractZipFromUserSelectedFile();
                // the stored key is the hex form of "pickFile"
                StringBuilder hexString = new StringBuilder();for (byte aByte : "pickFile".getBytes()) {hexString.append(String.format("%02X", aByte));}
                ConfigStore.setString(hexString.toString(), "null");
            }
        };
        // This is the long-press action. For OpenAI or Gemini, setAPI reads the key from the
        // clipboard. The long-pressed service is then made the active controller and given its
        // icon.
        rightAction = (view, position) -> {
            if (view.getId() == R.id.OpenAI){
                setAPI(view);
                ConfigStore.setInt("OpenAi Controller", 7);
                ConfigStore.setInt("PaLM2 Controller", 8);
                adapter.setIconResource(R.drawable.assistant);
            }
            if (view.getId() == R.id.Gemini){
                setAPI(view);
                ConfigStore.setInt("PaLM2 Controller", 7);
                ConfigStore.setInt("OpenAi Controller", 8);
                adapter.setIconResource(R.drawable.gemini);
            }
            if (view.getId() == R.id.pick_zip){
                // Needs a Uri from setPickFile, and a null Uri only shows a toast. Setting the
                // pickFile key to "pick_file" before extracting makes the next updateList on the
                // bot pager rebuild the model list.
                if (pick_file == null){
                    Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d(TAG, "setOnAdapter: " + pick_file);
                StringBuilder hexString = new StringBuilder();for (byte aByte : "pickFile".getBytes()) {hexString.append(String.format("%02X", aByte));}
                ConfigStore.setString(hexString.toString(), "pick_file");
                extractZip(pick_file);
            }
        };
        // The pages' listeners reach the two actions through handleAdapterClick / handleAdapterSelect.
        adapter.leftAction = new ActionViewHolder(this);
        adapter.rightAction = new ActionViewHolder(this);
    }

    /** A settings-row action: the tapped or long-pressed view and its page. */
    private interface RowAction {
        void run(View view, int position);
    }

    /**
     * Set only by setOnAdapter, which instance() calls. Before that, both are null.
     */
    private RowAction leftAction, rightAction;

    /** A tap on a settings row (DispatchClickListener kind 0). */
    public static void handleAdapterClick(ActionView actionView, View view, int position) {
        actionView.leftAction.run(view, position);
    }

    /** A long press on a settings row (ItemLongClickListener). */
    public static void handleAdapterSelect(ActionView actionView, View view, int position) {
        actionView.rightAction.run(view, position);
    }

    // The sheet buttons' handlers, by ActionViewClickListener's action code.
    static void handleSettingAction(ActionView actionView, View view) {actionView.listener(actionView.setting_action);}
    static void handleAiSetting(ActionView actionView, View view) {actionView.listener(actionView.ai_setting);}
    static void handleModSetting(ActionView actionView, View view) {actionView.listener(actionView.mod_setting);}
    static void handleTtsSetting(ActionView actionView, View view) {actionView.listener(actionView.tts_setting);}
    static void handleVoiceSetting(ActionView actionView, View view) {actionView.listener(actionView.voice_setting);}
    static void handleAboutSetting(ActionView actionView, View view) {actionView.listener(actionView.about_setting);}
    static void handleApiNotFound(ActionView actionView, View view) {actionView.listener(actionView.api_not_found);}
    static void handleOpenGoogleAi(ActionView actionView, View view) {actionView.listener(actionView.open_google_ai);}
    static void handleBotAction(ActionView actionView, View view) {actionView.listener(actionView.bot_action);}

    private void getAdapter(){
        // The PaLM2 controller is checked first, so if both read "7" the gemini icon wins. Missing
        // values read "null" and give the error icon. Any exception, such as a null adapter, is
        // only logged.
        try{
            String PaLM2_Controller = getConfig("PaLM2 Controller");
            String OpenAi_Controller = getConfig("OpenAi Controller");
            if (PaLM2_Controller.equals("7")){
                adapter.setIconResource(R.drawable.gemini);
            }else if (OpenAi_Controller.equals("7")){
                adapter.setIconResource(R.drawable.assistant);
            }else{
                adapter.setIconResource(R.drawable.error);
            }
        }catch (Exception e){
            Log.d(TAG, "getAdapter: "+e);
        }
    }

    private void getAPIStatus(){
        getAPIKey();
    }

    private void getAPI() {
        String PaLM2_Api = getConfig("Palm2-API");
        String OpenAi_Api = getConfig("OpenAI-API");
        // Each key needs the same "not null and longer than 5 characters" test as the tap action.
        // The adapter gets the key minus its first three characters: "xyzABCDEF" becomes "ABCDEF".
        // Both keys can be shown at once.
        if (!PaLM2_Api.equals("null") && PaLM2_Api.length() > 5){
            String output = PaLM2_Api.substring(3);
            adapter.getApi(output);
        }
        if (!OpenAi_Api.equals("null") && OpenAi_Api.length() > 5){
            String output = OpenAi_Api.substring(3);
            adapter.getApiOpenAi(output);
        }
    }

    private void getTTS() {
        String isTTS = getConfig("TTS");
        // Only "12" reads "Disable". Any other value, including a missing key read as "null",
        // reads "Enable".
        if (!isTTS.equals("12")){
            TextView textView = adapter.ttsStatus;
            if (textView != null){
                textView.setText("Enable");
            }
        }
        else{
            TextView textView = adapter.ttsStatus;
            if (textView != null){
                textView.setText("Disable");
            }
        }
    }

    private void getVoice() {
        String Voice_Recognizer = getConfig("Voice Recognizer");
        String Background_Services = getConfig("Background Services");
        String Language_Input = getConfig("Language Input");
        String Response_Action = getConfig("Response and Action");
        //update TextView
        if (!Voice_Recognizer.equalsIgnoreCase("7")){
            TextView textView = adapter.voiceRecognizerStatus;
            if (textView != null){
                textView.setText("Offline");
            }
        }
        else{
            TextView textView = adapter.voiceRecognizerStatus;
            if (textView != null){
                textView.setText("Online");
            }
        }
        if (Background_Services.equalsIgnoreCase("12")){
            TextView textView = adapter.backgroundServiceStatus;
            if (textView != null){
                textView.setText("Disable");
            }
        }
        else{
            TextView textView = adapter.backgroundServiceStatus;
            if (textView != null){
                textView.setText("Enable");
            }
        }

        if (Response_Action.equalsIgnoreCase("11")){
            TextView textView = adapter.responseActionStatus;
            if (textView != null){
                textView.setText("Enable");
            }
        }else{
            TextView textView = adapter.responseActionStatus;
            if (textView != null){
                textView.setText("Disable");
            }
        }

        // Language Input is shown as stored, so a missing key shows the literal "null" until the
        // row is tapped.
        TextView textView = adapter.languageInputStatus;
        if (textView != null){
            textView.setText(Language_Input);
        }
    }

    private void resetBackgroundColors() {
        setWhiteBackground(ai_setting);
        setWhiteBackground(mod_setting);
        setWhiteBackground(tts_setting);
        setWhiteBackground(voice_setting);
        setWhiteBackground(about_setting);
    }

    private void setWhiteBackground(View view) {
        ColorStateList lightGreen = ColorStateList.valueOf(Color.WHITE);
        view.setBackgroundTintList(lightGreen);
    }

    /**
     * Turns a missing key into the literal string "null". So a stored "null" and an absent key
     * look the same to every caller that compares with "null".
     */
    private String getConfig(String query){
        String config = "null";
        String NS = ConfigStore.getString(query);
        if (NS != null){
            config = NS;
        }
        return config;
    }

    /**
     * Clipboard text of 3 or more characters is stored raw: under Palm2-API for the Gemini row,
     * and under OpenAI-API for any other view. The display drops the first three characters, so
     * "abc" is stored but shown as "". Shorter text leaves the stored key alone and only blanks
     * the display.
     */
    private void setAPI(View view){
        String input = getClipboardText();
        if (input.length() >= 3) {
            if (view.getId() == R.id.Gemini){
                ConfigStore.setString("Palm2-API",input);
            }else{
                ConfigStore.setString("OpenAI-API",input);
            }
            //get Controller
            String output = input.substring(3);
            if(view.getId() == R.id.Gemini){
                adapter.getApi(output);
            }else {
                adapter.getApiOpenAi(output);
            }
        }else{
            if(view.getId() == R.id.Gemini){
                adapter.getApi("");
            }else {
                adapter.getApiOpenAi("");
            }
        }
    }

    private void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    public void extractZipFromUserSelectedFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("application/zip");
        // The result arrives in the Activity's onActivityResult with code 33. That code is
        // expected to pass the Uri back through setPickFile before the right action extracts
        // it.
        context.startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT);
    }

    /**
     * Copies each entry to the app's external files directory under "Assets", keeping its relative
     * path. Existing files with the same path are truncated and overwritten. On IOException it
     * shows "Install failed" and keeps pick_file, so the same Uri can be tried again.
     */
    public void extractZip(Uri zipUri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(zipUri)) {
            if (inputStream != null) {
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ZipInputStream zipIn = new ZipInputStream(bis);

                ZipEntry entry = zipIn.getNextEntry();
                // The target directory is created before the first entry is written. Later entries
                // only create their own parent folders.
                File targetDir = new File(context.getExternalFilesDir(null), "Assets");

                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                while (entry != null) {
                    String entryName = entry.getName();
                    File entryFile = new File(targetDir.getCanonicalFile(), entryName);
                    File parentDir = entryFile.getParentFile();
                    // The parent folder is created for every entry, directory entries included,
                    // before the entry type is checked.
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    if (!entry.isDirectory()) {
                        String canonicalPath = entryFile.getCanonicalPath();
                        String targetDirPath = targetDir.getCanonicalPath();
                        // The canonical path must lie strictly under the canonical target. For
                        // target /x/Assets, the entry "mods/a.json" resolves to
                        // /x/Assets/mods/a.json and is written, while "../other.txt" resolves to
                        // /x/other.txt and throws. SecurityException is not an IOException, so it
                        // leaves this method uncaught, after try-with-resources closes the input
                        // stream.
                        if (canonicalPath.startsWith(targetDirPath + File.separator)) {
                            try (FileOutputStream fos = new FileOutputStream(entryFile)) {
                                byte[] buffer = new byte[1024];
                                int len;
                                // Copies 1024 bytes at a time until read returns -1 at the end of
                                // the current entry. The next getNextEntry call then moves to the
                                // following entry.
                                while ((len = zipIn.read(buffer)) > 0) {
                                    fos.write(buffer, 0, len);
                                }
                            }
                        } else {
                            throw new SecurityException("Invalid file path detected");
                        }
                    } else {
                        entryFile.mkdirs();
                    }
                    entry = zipIn.getNextEntry();
                }
                zipIn.closeEntry();
                zipIn.close();
                inputStream.close();
                // Clearing the Uri means a second long press without a new pick hits the "null"
                // toast instead of extracting the same file again.
                pick_file = null;
                Log.d("ExtractZip", "Extraction completed successfully");
                TextView textView = adapter.fileNameText;
                if (textView != null){
                    textView.setText("");
                }
                adapter.setDescription("Pick File ZIP");
                Toast.makeText(context, "Install done", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Log.e(TAG, "extractZip: "+e );
            Toast.makeText(context, "Install failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when there is no clip, when the clip has no items, or when the first item has no
     * text. Only the first item is read.
     */
    private String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Rebuilds the model list only when the pickFile key holds something other than "null", which
     * a long press on pick_zip causes. The key is reset to "null" before rebuilding, so the
     * repeated scroll frames after it return early.
     */
    private void updateList() {
        String query_url = "pickFile";
        byte[] byteArray = query_url.getBytes();
        // the stored key is the hex form of "pickFile"
        StringBuilder hexString = new StringBuilder();for (byte aByte : byteArray) {hexString.append(String.format("%02X", aByte));}String query_strings = hexString.toString();
        String queryFile = getConfig(query_strings);
        // A missing key reads as "null", as in updateExp(): there is nothing to load.
        if (queryFile.equals("null")){
            return;
        }
        String namePart = "null";
        String query_url2 = "pickFile";
        byte[] byteArray2 = query_url2.getBytes();
        StringBuilder hexString2 = new StringBuilder();for (byte aByte : byteArray2) {hexString2.append(String.format("%02X", aByte));}String query_strings2 = hexString2.toString();
        ConfigStore.setString(query_strings2,namePart);
        //get modname
        ModGroupHolder modGroupHolder = botAdapter.currentHolder;
        ArrayList<String> modNames = AudioSessionHolder.listModelSettingFiles(modGroupHolder.itemView.getContext());
        // The fixed first Model has no DataStore partner, so modelList holds one more element than
        // dataStores. The ModelComparator sort then runs over the whole list, that entry included.
        ArrayList<Model> modelList = new ArrayList<>();modelList.add(new Model("test","claudia"));
        if(modGroupHolder.dataStores != null){modGroupHolder.dataStores.clear();}
        for (String modName : modNames) {
            ModFileInfo info = AudioSessionHolder.loadModelInfo(modGroupHolder.itemView.getContext(), modName);
            Log.d("TAG", "Name: " + info.name + ", JSON: " + modName + ", Image: " + info.image);
            modelList.add(new Model(info.image,info.name));
            modGroupHolder.dataStores.add(new DataStore(info.name,modName));
        }
        modelList.sort(new ModelComparator(0));
        // The sorted list is published through the holder's modelListData. Whatever observes it
        // receives the full replacement list, not a change set.
        modGroupHolder.modelListData.setValue(modelList);
    }

    /**
     * Runs on every page-0 scroll frame and does not reset its key. A missing key or a stored
     * "null" does nothing, and any other value makes botAdapter.getExp load the expressions each
     * time.
     */
    private void updateExp() {
        String query_url = "tap_model";
        byte[] byteArray = query_url.getBytes();
        StringBuilder hexString = new StringBuilder();for (byte aByte : byteArray) {hexString.append(String.format("%02X", aByte));}String query_strings = hexString.toString();
        String queryFile = ConfigStore.getString(query_strings);
        if (queryFile == null){
            return;
        }
        if (!queryFile.equals("null")){
            //get model images
            botAdapter.getExp(context);
        }
    }
}
