package ame.project.claudiame.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import ame.project.claudiame.Core.Ai.AiSystem;
import ame.project.claudiame.Core.Root.Comment;
import ame.project.claudiame.Core.Root.PermissionManager;
import ame.project.claudiame.Core.Root.TimeOfDay;
import ame.project.claudiame.Core.Voice.MessageExecute;
import ame.project.claudiame.Core.Voice.MessageManager;
import ame.project.claudiame.Core.Voice.RecognizerBackground;
import ame.project.claudiame.Core.Voice.VoiceRecognizer;
import ame.project.claudiame.R;

import app.audio.AppUpdateChecker;
import app.audio.SoundPlayer;
import app.audio.UpdateListener;
import app.billing.ItemAdapter;
import app.billing.ModGroupAdapter;
import app.billing2.BillingManager;

import com.google.android.gms.tasks.TaskExecutors;

import config.ConfigStore;
import live2d.CacheConfig;
import live2d.LAppView;
import pairs.UtilsEvent;
import picker.ImagePicker;
import util.HexFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the character over the background picture, the question bar, the comment sheet,
 * the voice bubbles, the settings and bot sheets. Its parts reach it through the static accessors.
 */
public class HomeScreen extends AppCompatActivity {
    /**
     * Only onCreate sets this, and nothing clears it, so after onDestroy it still points at the
     * last screen created.
     */
    private static HomeScreen instance;
    private static CacheConfig live2DManager;
    private static View scale;

    public LAppView live2DView;
    public Comment comment;
    public SoundPlayer soundPlayer;
    public AiSystem aiSystem;
    public ActionView actionView;
    public ItemAdapter itemAdapter;
    public ModGroupAdapter botAdapter;
    public ImagePicker imagePicker;
    public BillingManager billingManager;
    public AppUpdateChecker updateChecker;
    public VoiceRecognizer voiceRecognizer;
    public RecognizerBackground recognizerBackground;
    public boolean permissionsGranted;
    private EditText question;
    private View voiceVisualizer;
    private LinearLayout voiceMessages;
    private ScrollView voiceScroll;
    private MessageManager messageManager;
    private MessageExecute messageExecute;

    public static HomeScreen homeScreen() {
        return instance;
    }

    public static CacheConfig live2DManager() {
        return live2DManager;
    }

    public static View getScale() {
        return scale;
    }

    /** Whether the head tap turned voice listening on: the hex("HeadTap") setting is "1". */
    public static HeadDebug getHeadStatus() {
        // A fresh snapshot on each call: a missing setting or any value other than "1" counts as
        // off.
        return new HeadDebug("1".equals(ConfigStore.get(headTapKey())));
    }

    /**
     * The key is "HeadTap" written as two uppercase hex digits per byte of the platform charset.
     */
    private static String headTapKey() {
        byte[] bytes = "HeadTap".getBytes();
        StringBuilder key = new StringBuilder();
        // The loop body is empty: i moves only by appendFormatted's returned index, so the loop
        // ends only when that index reaches bytes.length.
        for (int i = 0; i < bytes.length; i = HexFormatter.appendFormatted("%02X", new Object[]{bytes[i]}, key, i, 1)) {
        }
        return key.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the parts below are built, so any of them calling homeScreen() during setup
        // gets this screen.
        instance = this;
        setContentView(R.layout.activity_home);
        // The request does not wait for the user, so setup goes on and permissionsGranted stays
        // false until the answer arrives.
        if (!PermissionManager.checkPermission(this)) {
            PermissionManager.requestPermission(this);
        }

        // A new manager on every onCreate replaces the static one; ModGroupAdapter.cacheConfig is
        // pointed at the same object below.
        live2DManager = new CacheConfig();
        // Added at index 0 below, so the character is drawn under every other child of the home
        // layout.
        live2DView = new LAppView(this, live2DManager);
        ((ViewGroup) findViewById(R.id.home)).addView(live2DView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scale = findViewById(R.id.scale);
        question = findViewById(R.id.question);
        voiceVisualizer = findViewById(R.id.voice_visualizer);
        voiceMessages = findViewById(R.id.voice_messages);
        voiceScroll = findViewById(R.id.voice_scroll);
        // one of each for all sessions, so that a bubble's 12 s clear timer is cancelled by the next bubble
        messageManager = new MessageManager(this, voiceMessages, voiceScroll);
        messageExecute = new MessageExecute(this, voiceMessages, voiceScroll);

        comment = new Comment(this);
        comment.setComment(findViewById(R.id.comment_sheet), findViewById(R.id.comment_expand));
        comment.setTextComment(findViewById(R.id.comment_text));
        soundPlayer = new SoundPlayer(this, live2DManager);
        aiSystem = new AiSystem(this, live2DManager);
        aiSystem.setComment(comment);
        aiSystem.setButtonRestart(findViewById(R.id.comment_restart));
        aiSystem.setSystemUtils(soundPlayer);

        itemAdapter = new ItemAdapter();
        // The order of these layouts is the page order of the settings pager.
        itemAdapter.layoutIds = new int[]{R.layout.sheet_page_background, R.layout.sheet_page_ai, R.layout.sheet_page_mod,
                R.layout.sheet_page_tts, R.layout.sheet_page_voice, R.layout.sheet_page_about};
        itemAdapter.iconView = findViewById(R.id.ai);
        botAdapter = new ModGroupAdapter();
        botAdapter.layoutIds = new int[]{R.layout.bot_page_expression, R.layout.bot_page_model};
        botAdapter.activity = this;
        botAdapter.titleView = findViewById(R.id.bot_title);
        ModGroupAdapter.cacheConfig = live2DManager;
        imagePicker = new ImagePicker(this);
        ViewPager2 settingPager = findViewById(R.id.setting_pager);
        ViewPager2 botPager = findViewById(R.id.bot_pager);
        actionView = new ActionView(this);
        actionView.setSetting(findViewById(R.id.about));
        actionView.setBottomSetting(findViewById(R.id.setting_sheet));
        actionView.setApiBottom(findViewById(R.id.api_sheet));
        actionView.setBottomBOT(findViewById(R.id.bot_sheet));
        actionView.setBOTStatus(findViewById(R.id.bot));
        actionView.setAI_AVAILABLE(findViewById(R.id.setting_close), findViewById(R.id.setting_Google));
        actionView.setSetting_action(findViewById(R.id.ai), findViewById(R.id.mod), findViewById(R.id.tts),
                findViewById(R.id.voice), findViewById(R.id.theme));
        actionView.setImagePicker(imagePicker);
        actionView.setAdapter(itemAdapter);
        actionView.setBotAdapter(botAdapter);
        actionView.addViewPager(settingPager);
        actionView.addBotPager(botPager);
        // Runs after every view, adapter and pager has been handed to actionView, and before the
        // pagers get their adapters.
        actionView.instance();
        settingPager.setAdapter(itemAdapter);
        botPager.setAdapter(botAdapter);

        findViewById(R.id.keyboard).setOnClickListener(new HomeScreenClickListener(this, 0));
        findViewById(R.id.comment_restart).setOnClickListener(new HomeScreenClickListener(this, 1));
        findViewById(R.id.store).setOnClickListener(new HomeScreenClickListener(this, 2));
        findViewById(R.id.matrix).setOnClickListener(new HomeScreenClickListener(this, 3));

        billingManager = new BillingManager(this);
        updateChecker = new AppUpdateChecker(this);
        updateChecker.registerListener();
        // Registered once every field used by onEvent is set, so the first event finds them ready.
        EventBus.getDefault().register(this);
        live2DManager.welcome = new DispatchTask(0, this, TimeOfDay.logTimeOfDay());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the view resumes after the activity and pauses before it.
        live2DView.onResume();
        // an update that finished downloading while the user was away shows its Install snackbar
        updateChecker.manager.getAppUpdateInfo().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateListener(updateChecker, 1));
    }

    @Override
    protected void onPause() {
        live2DView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no bus event can start a recognizer while the screen is being
        // torn down.
        EventBus.getDefault().unregister(this);
        stopForegroundVoice();
        stopBackgroundVoice();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the image picker; the picked picture goes to the settings page's preview.
        if (requestCode == 1) {
            imagePicker.onActivityResult(resultCode, data, itemAdapter.previewImage);
        }
        // Request 33 is the mod file pick; a cancelled pick or one without data is ignored.
        if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
            actionView.setPickFile(data.getData());
            // the mod page shows the picked file's name until the install or the sheet clears it
            try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    itemAdapter.fileNameText.setText(cursor.getString(0));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replaced on every answer, so a later denial turns it back to false.
        permissionsGranted = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("HomeScreen", "permissions granted: " + permissionsGranted);
    }

    /** The events the parts post on the bus. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UtilsEvent event) {
        // Runs on the main thread, so the view calls below take effect directly.
        String second = event.second;
        switch (event.first) {
            case "speech":
                // A recognized sentence hides the level meter before the text goes to the AI.
                setVoiceVisualizer(-1);
                aiSystem.setMessage(second);
                break;
            case "ERROR":
                // Posted rather than run here, so it runs after the current main-thread message
                // has finished.
                new Handler(Looper.getMainLooper()).post(new HomeScreenTask(this, 1));
                break;
            case "stop_services":
                stopBackgroundVoice();
                break;
            case "liveSystem":
                if ("head".equals(second)) {
                    // A head tap starts the recognizer of the chosen mode; each start first
                    // destroys its own previous instance.
                    if (backgroundMode()) {
                        startBackgroundVoice();
                    } else {
                        startForegroundVoice();
                    }
                } else if ("stop_services".equals(second)) {
                    stopBackgroundVoice();
                } else if ("stop_voice".equals(second)) {
                    stopForegroundVoice();
                    setVoiceVisualizer(-1);
                    // Clearing the head tap setting lets the next tap start listening again.
                    ConfigStore.put(headTapKey(), "0");
                } else if ("restart voice services".equals(second)) {
                    // Both this and the "restart voice" event post the same restart task.
                    new Handler(Looper.getMainLooper()).post(new HomeScreenTask(this, 0));
                }
                break;
            case "restart voice":
                new Handler(Looper.getMainLooper()).post(new HomeScreenTask(this, 0));
                break;
            case "Utils":
                comment.setCommentText(second, true);
                break;
            case "store":
                if ("unlock".equals(second)) {
                    billingManager.launchBillingFlow();
                }
                break;
            default:
                break;
        }
    }

    private static boolean backgroundMode() {
        // Only the exact text "11" means background mode; null, "null" or any other value means
        // foreground.
        return "11".equals(ConfigStore.get("Background Services"));
    }

    private static String recognitionMode() {
        // Only "8" selects offline recognition; every other value, including a missing one, is
        // online.
        return "8".equals(ConfigStore.get("Voice Recognizer")) ? "offline" : "online";
    }

    private void startForegroundVoice() {
        // Stopping first keeps at most one foreground recognizer alive; the old one is destroyed
        // before the new one starts.
        stopForegroundVoice();
        voiceRecognizer = new VoiceRecognizer(this, this);
        messageManager.setProcessingResult(true); // a new session opens a new bubble: a stop mid-sentence left the flag false
        voiceRecognizer.setMessageManager(messageManager);
        voiceRecognizer.setRecognitionMode(recognitionMode());
        voiceRecognizer.startListeningWithCooldown();
    }

    private void stopForegroundVoice() {
        if (voiceRecognizer != null) {
            voiceRecognizer.destroy();
            voiceRecognizer = null;
        }
    }

    private void startBackgroundVoice() {
        stopBackgroundVoice();
        recognizerBackground = new RecognizerBackground(this, this);
        // The background recognizer writes through messageExecute, not the foreground's
        // messageManager, so each mode keeps its own bubble handler.
        recognizerBackground.setMessageManager(messageExecute);
        recognizerBackground.setRecognitionMode(recognitionMode());
        recognizerBackground.startListening();
    }

    private void stopBackgroundVoice() {
        if (recognizerBackground != null) {
            recognizerBackground.destroy();
            recognizerBackground = null;
        }
    }

    /** The sound level of the recognizer, 0 to 1; -1 hides the visualizer. */
    public void setVoiceVisualizer(float level) {
        // Any negative level hides it; for example -1 after a sentence or a stop.
        if (level < 0) {
            voiceVisualizer.setVisibility(View.GONE);
            return;
        }
        voiceVisualizer.setVisibility(View.VISIBLE);
        // Level 0 gives scale 0.5 and level 1 gives 1.5; there is no upper limit on the scale.
        voiceVisualizer.setScaleX(0.5f + level);
        voiceVisualizer.setScaleY(0.5f + level);
    }

    public static void showInstalledToast(View view) {
        Toast.makeText(view.getContext(), R.string.home_installed, Toast.LENGTH_SHORT).show();
    }

    /** Ends a loading state that no answer ended: taps are allowed again and the expression comes back. */
    public static void onLoadingTimeout() {
        // "null" is the store's empty value; nothing happens before the screen exists.
        if (!"null".equals(ConfigStore.get("loading_animation")) && instance != null) {
            instance.aiSystem.setFinalLoadingAnimation();
        }
    }

    /** Plays the greeting for the time of day (a sound controller such as "I pagi"). */
    public static void onWelcomeResult(HomeScreen homeScreen, String text) {
        homeScreen.soundPlayer.handleController(text);
    }

    public static void onKeyboardClick(HomeScreen homeScreen, View view) {
        String text = homeScreen.question.getText().toString().trim();
        // A blank question opens the keyboard on the field instead of sending.
        if (text.isEmpty()) {
            homeScreen.question.requestFocus();
            ((InputMethodManager) homeScreen.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(homeScreen.question, 0);
            return;
        }
        homeScreen.question.setText("");
        homeScreen.aiSystem.setMessage(text);
        // 60000 ms is one minute after sending; the task is posted whether or not an answer comes
        // first.
        new Handler(Looper.getMainLooper()).postDelayed(new TimeoutTask(0), 60000);
    }

    /**
     * The restart button before this screen's first question (AiSystem.setMessage then takes the button
     * over): resends the comment's last question, if any and not closed.
     */
    public static void onRestartClick(HomeScreen homeScreen, View view) {
        String last = homeScreen.comment.getQuestion();
        // "null" means no earlier question and "closed" a closed one; neither is resent.
        if (!"null".equals(last) && !"closed".equals(last)) {
            homeScreen.aiSystem.setMessage(last);
        }
    }

    public static void onStoreClick(HomeScreen homeScreen, View view) {
        homeScreen.billingManager.launchBillingFlow();
    }

    public static void onMatrixClick(HomeScreen homeScreen, View view) {
        // Only shown here; nothing in this class hides it again.
        scale.setVisibility(View.VISIBLE);
    }

    public static void startVoiceServices(HomeScreen homeScreen) {
        // Does nothing in foreground mode, where listening starts only from a head tap.
        if (backgroundMode()) {
            homeScreen.startBackgroundVoice();
        }
    }

    public static void onLiveSystemError(HomeScreen homeScreen) {
        homeScreen.setVoiceVisualizer(-1);
        ConfigStore.put(headTapKey(), "0"); // listening ended (posted, so after the tap's own write): the next tap listens
        Toast.makeText(homeScreen, R.string.home_voice_error, Toast.LENGTH_SHORT).show();
    }
}
