/*
 * Runs a Vietnamese voice-command screen that stays locked behind an activation state held in
 * AppPreferences and switches between an activation panel and the main voice panel. onCreate and
 * onResume recompute the activation flag by comparing stored values with the current device id,
 * then either show the activation and request-code views or start the listening loop. In that
 * loop, checkRecordPermissionAndInit creates the SpeechRecognizer, startVoiceInput enters
 * handleCommand with code 9, startListening starts the recognizer, and onResults passes the first
 * hypothesis to CommandRouter. The integer code CommandRouter returns goes back into
 * handleCommand, which may play a voice reply and then listen again. Shared state includes prefs,
 * isListening, speechRecognizer, recognizerIntent, silenceTimer, mediaPlayer and the static
 * logosVerified, appContext and messageHandler, which helpers constructed with this activity can
 * reach.
 */
package com.dradetro.eononproai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.dradetro.eononproai.actions.ActivationHandler;
import com.dradetro.eononproai.actions.AppChecker;
import com.dradetro.eononproai.actions.DeviceAppLauncher;
import com.dradetro.eononproai.actions.HomeMenu;
import com.dradetro.eononproai.actions.LogoVerifier;
import com.dradetro.eononproai.actions.RemoteConfig;
import com.dradetro.eononproai.actions.UpdateChecker;
import com.dradetro.eononproai.audio.AudioPlayer;
import com.dradetro.eononproai.audio.Callback;
import com.dradetro.eononproai.command.CommandAction;
import com.dradetro.eononproai.command.ParsedCommand;
import com.dradetro.eononproai.contacts.ContactItem;
import com.dradetro.eononproai.contacts.ZaloContact;
import com.dradetro.eononproai.service.RemoteServiceConnector;
import com.dradetro.eononproai.util.AppUtils;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.license.NavitelChecker;
import com.dradetro.eononproai.mapservice.QuickVoiceNoteServiceOnBoot;
import com.dradetro.eononproai.permission.AesHelper;
import com.dradetro.eononproai.permission.AssetMd5Calculator;
import com.dradetro.eononproai.permission.InAppUpdater;
import com.dradetro.eononproai.permission.PermissionHelper;
import com.dradetro.eononproai.permission.RemoteConfigChecker;
import com.dradetro.eononproai.settings.SettingsActivity;
import com.dradetro.eononproai.storage.AppPreferences;
import com.dradetro.eononproai.core.AppLauncherLoader;
import com.dradetro.eononproai.core.AssetLoader;
import com.dradetro.eononproai.core.CommandRouter;
import com.dradetro.eononproai.core.ListRefresher;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance. It starts true so that checks made before LogoCheckTask
     * finishes do not close the screen. LogoCheckTask sets it false and then back to true only on
     * a name and hash match, and refreshTrialState, onResults and onPostExecute close the activity
     * when it is false.
     */
    public static boolean logosVerified = true;
    /**
     * Assigned the base context as the first step of onCreate. hideKeyboard reads it, so keyboard
     * handling works only after onCreate has started.
     */
    public static Context appContext = null;
    /**
     * Never assigned in this class. ensureServiceMessenger wraps it only once it is non-null, and
     * until then sendServiceMessage silently drops every message.
     */
    public static Handler messageHandler = null;
    private Handler mainThreadHandler = new Handler();
    private RecognitionProgressView speechProgressView;
    private ImageButton microphoneButton;
    /**
     * True from a successful startListening until stopListeningUi, stopAndReset, onPause or onStop
     * clears it. The microphone and progress-view tap handlers read true as a request to stop.
     */
    private boolean isListening = false;
    private SpeechRecognizer speechRecognizer = null;
    /**
     * Created lazily by prepareRecognizerIntent and reused for every session. Its extras are put
     * again each time, which overwrites them with the same values.
     */
    private Intent recognizerIntent = null;
    /**
     * Time of the last accepted onResults. A result that arrives within 100 ms of the previous
     * accepted one is dropped.
     */
    long lastResultTime = System.currentTimeMillis();
    public MediaPlayer mediaPlayer = null;


    private TextView resultTextView, actionTextView;
    private BubbleLayout rightBubble, leftBubble;
    private BubbleLayout actionBubble;

    private RelativeLayout mainLayout;
    private TextView inforTextView;

    private ImageView sloganImage;

    public TextView listenTextView;
    private LinearLayout replyLayout, actionLayout;

    private LinearLayout settingsLayout, helpLayout;


    /**
     * These four lists are public so that helpers built with this activity can share them. This
     * class only creates them empty and never reads them.
     */
    public List<CommandAction> commandActions = new ArrayList<CommandAction>();
    public List<ParsedCommand> parsedCommands = new ArrayList<ParsedCommand>();
    public List<ContactItem> contactItems = new ArrayList<ContactItem>();
    public List<ZaloContact> zaloContacts = new ArrayList<ZaloContact>();

    /**
     * Read before each day-of-month update check in loadActivationInfo and
     * startServicesAfterActivation. This class never sets it to true.
     */
    public boolean promoShown = false;
    public String pendingText = "";


    public AssetMd5Calculator assetChecker;

    public PackageManager packageManager = null;

    public String pendingCode = "";
    public String pendingName = "";
    public String pendingNote = "";
    public boolean pendingStart = false;

    private LinearLayout bottomContainer;

    /**
     * isWithinTrialPeriod compares the absolute day difference against this value with a strict
     * less-than.
     */
    private static final int TRIAL_PERIOD_DAYS = 3;

    private CountDownTimer silenceTimer = null;
    /**
     * Fallback for startSilenceTimer, used when the stored timeout value is zero or negative.
     */
    private static final long SILENCE_DURATION_MS = 12_000L;

    public AppPreferences prefs;

    public RelativeLayout trialLayout;
    public TextView trialTextView;
    public RelativeLayout mainBodyLayout;
    private TextView activatedTextView;

    public LinearLayout activationLayout;
    private RelativeLayout activatedLayout;
    private Button activateButton, requestButton;
    private RelativeLayout reactivatedLayout;
    public TextView reactivatedTextView, updateTextView;
    private TextView deviceIdTextView;
    private EditText activationKeyInput, requestCodeInput;
    // Empty until loadActivationInfo reads the device id, which the activation buttons check
    private String deviceCode = "";

    public RelativeLayout loadingLayout;
    public RelativeLayout activatedParentLayout;

    /**
     * Created in onCreate. onStart, onStop and onActivityResult call into it, so they depend on
     * onCreate having completed.
     */
    private InAppUpdater helper;
    /**
     * Created on the first activated onResume and reused afterwards. onDestroy unbinds it only
     * when it exists.
     */
    private RemoteServiceConnector remoteConnector = null;

    public String pendingKey = "";

    public String lastReply = "";
    public String lastAction = "";
    public String lastQuery = "";
    public String lastHint = "";

    /**
     * A null view is skipped. The keyboard is hidden through the view's window token, so the view
     * must be attached for the call to have any effect.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * onCreate calls this before super.onCreate and setContentView, which is needed for setTheme
     * to style the inflated layout. In popup mode the window also gets a dialog theme pinned to
     * the bottom gravity. When prefs is null, no theme is set here.
     */
    private void applyTheme() {
        AppPreferences appPreferences = prefs;
        if (appPreferences != null) {
            if (appPreferences.isPopupAllowed()) {
                setTheme(R.style.AppDialogTheme_Blue);

                final Window window = getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.gravity = Gravity.BOTTOM;
                window.setAttributes(windowParams);
            } else {
                setTheme(R.style.AppTheme);
            }
        }
    }

    private void refreshTrialState() {
        // finish() only schedules the close and does not return, so the steps below still run on a
        // closing activity.
        if (logosVerified == false) {
            finish();
        }

        // Both branches hide trialLayout. Only the not-activated branch rewrites the trial text
        // and its size.
        boolean flag = prefs.isFlagTrue();
        if (flag == false) {
            trialLayout.setVisibility(View.GONE);
            trialTextView.setText("Bạn có 7 ngày dùng thử");
            trialTextView.setTextSize(25);
        } else {
            trialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text skips routing and uses code 7. Nonempty text takes whatever code
     * CommandRouter.routeInput returns. startVoiceLoop is true, so a later restart from
     * handleCommand arms the silence timer.
     */
    private void processSpeech(String text) {
        int systemActionCode = 7;
        if (text.length() > 0) {
            systemActionCode = new CommandRouter(this).routeInput(text);
        }

        boolean startVoiceLoop = true;
        handleCommand(systemActionCode, startVoiceLoop);
    }

    private void startListening(boolean armSilenceTimer) {
        // Resetting the player first stops any voice reply that is still playing before the
        // microphone opens.
        resetMediaPlayer();

        if (speechProgressView != null) {
            // If recognition is unavailable, or if the intent or recognizer is missing, execution
            // falls through to showIdleState, which also destroys the recognizer. The next session
            // therefore needs checkRecordPermissionAndInit to create it again.
            if (speechProgressView.isRecognitionAvailable()) {
                microphoneButton.setImageResource(R.mipmap.recording_img);
                microphoneButton.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);

                // Fill in recognizer intent
                prepareRecognizerIntent();

                if (recognizerIntent != null && speechRecognizer != null) {
                    isListening = true;

                    speechProgressView.setVisibility(View.VISIBLE);
                    // Stopping the animation before the recognizer starts and calling play()
                    // afterwards restarts the bars from their idle state for each session.
                    speechProgressView.stop();
                    speechRecognizer.startListening(recognizerIntent);
                    speechProgressView.play();

                    // Only sessions started with armSilenceTimer true get the auto-stop.
                    if (armSilenceTimer) {
                        startSilenceTimer();
                    }
                    // The early return keeps a session that started successfully from reaching
                    // showIdleState below.
                    return;
                }
            }
            showIdleState();
        } else {
            // A null progress view is treated as missing voice support, and the user is prompted
            // to install a voice app.
            new AppLauncher(this).promptGoogleVoiceInstall();
        }
    }

    private void stopRecognizer() {
        if (speechRecognizer != null) {
            // Stops capturing audio but keeps the recognizer object, so a later startListening can
            // reuse it without recreating it.
            speechRecognizer.stopListening();
        }
    }

    /**
     * Any running timer is cancelled first so only one exists. It runs for the stored speech
     * timeout seconds, or 12,000 ms when none is stored, ticking every 1,000 ms, and the ticks do
     * nothing. onFinish stops listening and does not restart it.
     * Nothing happens unless isSpeechTimeoutEnabled() is true.
     */
    private void startSilenceTimer() {
        if (prefs.isSpeechTimeoutEnabled()) {
            cancelSilenceTimer();

            // A stored value of 8 gives 8 × 1,000 = 8,000 ms. A stored value of 0 or less gives
            // SILENCE_DURATION_MS, which is 12,000 ms.
            long duration = prefs.getSpeechTimeoutValue() > 0 ? prefs.getSpeechTimeoutValue() * 1_000L : SILENCE_DURATION_MS;
            silenceTimer = new CountDownTimer(duration, 1_000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // no UI countdown needed
                }

                @Override
                public void onFinish() {
                    // A result that arrives in time has already cancelled the timer in onResults,
                    // so this runs only when the whole duration passes without a final result.
                    stopAllListening();
                }
            }.start();
        }
    }

    /**
     * Gated by the same isSpeechTimeoutEnabled() preference as startSilenceTimer.
     */
    private void cancelSilenceTimer() {
        // If the preference is switched off while a timer is running, this call leaves that timer
        // in place and its onFinish still stops listening.
        if (prefs.isSpeechTimeoutEnabled()) {
            if (silenceTimer != null) {
                silenceTimer.cancel();
                silenceTimer = null;
            }
        }
    }

    /**
     * Resets the UI first and then stops the recognizer. The recognizer is not destroyed, unlike
     * in showIdleState.
     */
    private void stopAllListening() {
        // Simply stop, don't restart
        stopListeningUi();
        stopRecognizer();
    }

    /**
     * Resets only the UI and the timer, leaving the recognizer as it is. Callers that also need it
     * gone call destroyRecognizer or stopRecognizer themselves.
     */
    private void stopListeningUi() {
        cancelSilenceTimer();

        isListening = false;
        resetBubbleColor();

        if (speechProgressView != null) {
            speechProgressView.stop();
            speechProgressView.setVisibility(View.GONE);
        }

        if (microphoneButton != null) {
            microphoneButton.setImageResource(R.mipmap.record_img);
            microphoneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by every path that returns to the not-listening state. It restores the prompt text
     * and then tears down the session, including the recognizer.
     */
    public void showIdleState() {
        try {
            String text_peek = AesHelper.decrypt("F9EB3EB4055CB1E8215DD99D63D5E67453F6BECBD1D63B85CE32984D5CA5C289A4C96625D41C23FE395FA25A2FBDCB994B5D1309D712F08BA7A270D9A03A8371BAF065AA2A2390D09A78A19998E3E5D048FF4942862B3B05A8C69A0E22F852D8");
            listenTextView.setText(text_peek);
        } catch (Exception e) {
            // A decryption failure closes the activity instead of leaving the prompt label empty.
            finish();  // fatal
        }
        stopListeningUi();
        destroyRecognizer();
    }

    /**
     * Returns true only when both hidden files exist in the root of external storage. If either
     * one is missing, it returns false.
     */
    private boolean hasLicenseFiles() {
        File dir = Environment.getExternalStorageDirectory();
        File v2 = new File(dir, ".version2");
        File crontab = new File(dir, ".crontab.rc2");

        return v2.exists() && crontab.exists();
    }

    private boolean checkActivation() {
        // The activated branch also sets logged-in, and runStartupFlow needs that before it will
        // start listening. The return value lets callers continue with permissions and startup
        // only after activation.
        boolean isActivated = prefs.isFlagTrue();
        if (!isActivated) {
            trialLayout.setVisibility(View.GONE);
            activationLayout.setVisibility(View.VISIBLE);
            mainBodyLayout.setVisibility(View.GONE);
        } else {
            // co license flag = true
            prefs.setLoggedIn(true);
            trialLayout.setVisibility(View.GONE);

            activationLayout.setVisibility(View.GONE);
            mainBodyLayout.setVisibility(View.VISIBLE);
        }
        return isActivated;
    }

    private boolean isWithinTrialPeriod() {
        // getStartTime returns -1 until recordFirstRunTime stores a real time, so before that this
        // start date sits at the epoch.
        Date first_date = new Date(prefs.getStartTime());
        Date now = Calendar.getInstance().getTime();
        long diff = AppUtils.getDaysBetween(first_date, now);

        // If getDaysBetween yields 2, then |2| < 3 and the result is true. If it yields 3 or -3,
        // the result is false. Because of the absolute value, a start time in the future counts
        // the same as one in the past.
        if (Math.abs(diff) < TRIAL_PERIOD_DAYS) {
            return true;
        }

        return false;
    }

    /**
     * Must run before checkActivation, loadActivationInfo, showStatus and the request views,
     * because those use activationLayout, loadingLayout, updateTextView and inforTextView, which
     * are assigned here.
     */
    private void initActivationViews() {
        activationLayout = findViewById(R.id.mainactivatedlayout);
        reactivatedLayout = findViewById(R.id.reactivatedlayout);

        activatedLayout = findViewById(R.id.activatedlayout);

        reactivatedTextView = findViewById(R.id.textviewreactivated);

        deviceIdTextView = findViewById(R.id.textviewdeviceid);

        // edittextrequestactivated
        requestCodeInput = findViewById(R.id.edittextrequestactivated);
        // The request-code box is filled by showRequestCode for display only, so the user cannot
        // edit it.
        requestCodeInput.setEnabled(false);

        requestButton = findViewById(R.id.btnRequestActivated);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboards();
                // The device code is empty until loadActivationInfo reads it. In that case the
                // label is changed and nothing is sent.
                if (deviceCode.length() > 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    new ActivationHandler(MainActivity.this).saveDeviceId(deviceCode);
                } else {
                    try {
                        deviceIdTextView.setText("Mã yêu cầu");
                    } catch (Exception e) {
                        finish();
                    }
                }
            }
        });

        activationKeyInput = findViewById(R.id.edittextactivated);
        try {
            activationKeyInput.setHint(AesHelper.decrypt("AB42DDCA8B1FF2EDCD3FCB93889226B75174AA78BF9A4F918585016B1F9D5795EC694619BEA7E44CB29FCD5542DBCD2E"));
        } catch (Exception e) {
            finish();
        }

        hideKeyboards();

        activateButton = findViewById(R.id.btnActivated);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboards();
                // Both an entered key and a known device code are required. Otherwise only a
                // prompt appears in updateTextView, which stays hidden until a status view makes
                // it visible.
                if (activationKeyInput.getText().toString().length() > 0 && deviceCode.length() > 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    new ActivationHandler(MainActivity.this).activateLicense(activationKeyInput.getText().toString(), deviceCode);
                } else {
                    updateTextView.setText("Nhập mã bản quyền");
                }
            }
        });

        activatedTextView = findViewById(R.id.textviewactivated);

        activateButton.setText("Kích hoạt");
        activatedTextView.setText("Mã bản quyền");

        loadingLayout = findViewById(R.id.loadingnewkeysLayout);
        activatedParentLayout = findViewById(R.id.activatedparentlayout);

        updateTextView = findViewById(R.id.textviewupdate);
        inforTextView = findViewById(R.id.textviewInfor);

        activatedParentLayout.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.GONE);
        updateTextView.setVisibility(View.GONE);
        activateButton.setVisibility(View.VISIBLE);

        activatedLayout.setVisibility(View.GONE);

        reactivatedLayout.setVisibility(View.GONE);
        reactivatedTextView.setVisibility(View.GONE);

        activationKeyInput.setText("");
    }

    private void loadActivationInfo() {
        // Device id and registration lookup happen only while the activation flag is false. The
        // update check further down runs in either state.
        if (!prefs.isFlagTrue()) {
            try {
                updateTextView.setText(AesHelper.decrypt("8775AB77ECE7A0FB1344EC6701D73A5032272DFC38A988CC3D62CC219DA18D20EAFCC7346F6893787E060A344FD0EE66"));
                inforTextView.setText(Html.fromHtml(AesHelper.decrypt("B17FFA5041CBA83B724A8095385DCC3FF9DA805964B7CB29A930FBA8DBC7E380345F8814ECAECF0CED253B28C8C27DDCD5AB2557719AAFE32726EAA9266155817C819FE3E1AF62402F834A3C76A1F43518AABECBC9A960C2CE969C314C4EEAF302E034E5805620618F8D6FB7B737EC12B44856CE66A20AE6B6FCB99E7B3A2DAD59F9C789F5AFE951D0E2B30CCEA1520BFB79B24C10A657D1ADAC2F4A94FD7D640F7BE0EA837C3EFD684FC34698675D63FBB47EA11417251D898F5D78212B61885CC3623CDFD19B97149A520F2310A3467AD0B263C0EA62D0A968724457CBAF86")));
            } catch (Exception e) {
            }
            // An empty id shows the info text and waits for user action. A nonempty id shows the
            // loading view and asks ActivationHandler whether the device is already registered.
            deviceCode = new PermissionHelper(this).getDeviceId();
            if (deviceCode.length() == 0) {
                inforTextView.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);

                new ActivationHandler(this).checkCodeRegistered(deviceCode);
            }
        }

        Date now = Calendar.getInstance().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The check runs on days of the month divisible by 3, such as the 15th (15 % 3 == 0), but
        // not on the 16th, and only while promoShown is false.
        if (dayInMonth % 3 == 0 && !promoShown) {
            new UpdateChecker(this, true).fetchLatestVersion();
        }
    }

    private void hideKeyboards() {
        hideKeyboard(requestCodeInput);
        hideKeyboard(activationKeyInput);
    }

    /**
     * Each helper receives this activity. The three loads run in this fixed order on the calling
     * thread.
     */
    private void startBackgroundServices() {
        new AppLauncherLoader(this).load();
        new ListRefresher(this).refreshItems();
        new AssetLoader(this).sortCommands();
    }

    private void prepareRecognizerIntent() {
        // Only this null check can create the intent, so the check below it is always true once
        // this line has run.
        if (recognizerIntent == null) {
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        }
        if (recognizerIntent != null) {
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            // Recognize Vietnamese only
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "vi");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "vi");

            // Up to 2 hypotheses are requested, but the listener reads only index 0. Partial
            // results feed onPartialResults so text appears while the user is still speaking.
            recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 2);
            recognizerIntent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);

            recognizerIntent.putExtra("calling_package", this.getApplication().getPackageName());
        }
    }

    private void destroyRecognizer() {
        if (speechRecognizer != null) {
            // destroy() releases the recognition service connection. Nulling the field is what
            // lets checkRecordPermissionAndInit create a fresh recognizer.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    private void startVoiceInput(boolean requirePermission, boolean armSilenceTimer) {
        // Code 9 makes handleCommand skip any reply and go straight to startListening, with the
        // silence timer armed only when armSilenceTimer is true.
        handleCommand(9, armSilenceTimer);
    }

    /**
     * The recognizer is always destroyed and recreated, so any earlier listener state is
     * discarded. This returns true only when RECORD_AUDIO is granted,
     * speechProgressView.isRecognitionAvailable() is true and createSpeechRecognizer returns
     * non-null. Without the permission it shows a toast and asks for it, then returns false.
     */
    private boolean checkRecordPermissionAndInit() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        if (permissionHelper.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            // Recreate the recognizer from scratch
            destroyRecognizer();

            if (speechProgressView != null) {
                if (speechProgressView.isRecognitionAvailable()) {
                    // isListening is reset here, so a recognizer created while a session was
                    // marked as active starts from a clean state.
                    isListening = false;

                    if (speechRecognizer == null) {
                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                    }
                    if (speechRecognizer != null) {
                        speechProgressView.setSpeechRecognizer(speechRecognizer);
                        return true;
                    }
                }
            }

        } else {  // We don't have permission yet so ask the user to grant permission to record
            Toast.makeText(this, "Bạn chưa cấp phép quyền ghi âm.", Toast.LENGTH_SHORT).show();
            // The permission result reaches onRequestPermissionsResult and goes to
            // PermissionHelper.onPermissionResult, because the request code here is not 1000.
            permissionHelper.requestRecordAudio();
        }
        return false;
    }

    private void setupRecognitionListener() {
        if (speechProgressView != null) {
            speechProgressView.setRecognitionListener(new RecognitionListenerAdapter()
                {
                    @Override
                    public void onReadyForSpeech(Bundle params)
                    {
                        // The left bubble turns red and shows the ready prompt once the recognizer
                        // reports it is ready to hear speech.
                        showReadyState();
                    }

                    @Override
                    public void onBeginningOfSpeech()
                    {
                    }

                    @Override
                    public void onPartialResults(Bundle partialResults)
                    {
                        // Only the first hypothesis is shown, with "..." appended to mark it as
                        // unfinished. The final result in onResults replaces it.
                        final ArrayList<String> results = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (results != null && results.size() > 0)
                        {
                            replyLayout.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    resultTextView.setText(results.get(0) + "...");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResults(Bundle bundle) {

                        // Both the decrypted setting must equal the app_name string and the
                        // decrypted value must equal the package name. Unless both comparisons
                        // match, control skips to finish() at the end of this method and the
                        // activity closes.
                        String compa = AppUtils.decryptSettingOne();
                        if (compa.compareTo(getString(R.string.app_name)) == 0) {
                            String mPackage = getApplication().getPackageName();
                            String compb = NavitelChecker.decryptSecondary();
                            if (compb.compareTo(mPackage) == 0) {

                                if (logosVerified) {
                                    // The else branch runs only when the activation flag is true,
                                    // location sharing is on and logosVerified is true. In any
                                    // other case the trial state is refreshed and control drops to
                                    // showIdleState below.
                                    if (!isWithinTrialPeriod() && !prefs.isFlagTrue() || !prefs.isFlagTrue()
                                            || prefs.isLocationSharing() == false || logosVerified == false) {
                                        refreshTrialState();
                                    } else {
                                        if (!prefs.isFlagTrue()) {
                                            refreshTrialState();
                                            int no_license = prefs.getNoLicense();
                                            if (no_license < 200) {
                                                no_license++;
                                                prefs.setNoLicense(no_license);
                                            }
                                        }

                                        // A final result has arrived, so the auto-stop timer is
                                        // cancelled before any further checks.
                                        cancelSilenceTimer();

                                        long currentTime = System.currentTimeMillis();
                                        // Example: if one result is accepted at time t and another
                                        // arrives at t + 50 ms, the second one is ignored and
                                        // lastResultTime is left unchanged.
                                        if (currentTime - lastResultTime < 100) {
                                            return;
                                        }
                                        lastResultTime = System.currentTimeMillis();

                                        final ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                                        // An empty or missing result list ends the method without
                                        // returning to idle, so the UI stays as it is.
                                        if (results == null || results.size() <= 0) {
                                            return;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                replyLayout.setVisibility(View.VISIBLE);
                                                resetBubbleColor();
                                                resultTextView.setText(results.get(0));
                                            }
                                        });

                                        // The first hypothesis is routed, and the return keeps
                                        // this path from reaching the showIdleState call below.
                                        if (prefs.isFlagTrue() || prefs.getNoLicense() < 160) {
                                            processSpeech(results.get(0));
                                            return;
                                        }
                                    }

                                    // Reached when the activation conditions fail or the result is
                                    // not routed. The screen goes idle and the method returns
                                    // before it can reach finish().
                                    showIdleState();
                                    return;
                                }

                                // Reached only when logosVerified is false. After going idle,
                                // execution continues to finish() below and the activity closes.
                                showIdleState();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(int errorCode)
                    {
                        // A nonempty message shows it as a toast and in the prompt label, and
                        // listening stays stopped.
                        String errorMessage = AppUtils.getRecordErrorMessage(errorCode);
                        if (!errorMessage.isEmpty())
                        {
                            showIdleState();

                            Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            replyLayout.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                            resetBubbleColor();
                            listenTextView.setText(errorMessage);
                        }
                        else
                        {
                            // Restart listening after an error without a message
                            if (checkRecordPermissionAndInit()) {
                                startVoiceInput(false, false);
                            } else {
                                showIdleState();
                            }
                        }
                    }
                }
            );
            // Tapping the animation acts like the microphone button. It stops when a session is
            // active or the recognizer cannot be set up, and otherwise starts a new session with
            // the timer armed.
            speechProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isListening || !checkRecordPermissionAndInit()) {
                        showIdleState();
                    } else {
                        startVoiceInput(true, true);
                        return;
                    }
                }
            });
        }
    }

    private void recordFirstRunTime() {
        // -1 marks that no start time has been stored yet. Only the first call stores the current
        // time, and later calls leave it unchanged.
        if (prefs.getStartTime() == -1) {
            Date now = Calendar.getInstance().getTime();
            prefs.setStartTime(now.getTime());
        }
    }

    private void runStartupFlow() {
        int resume_position = prefs.getResumePosition();
        // The counter grows by one per call and stops at 99. A stored 98 becomes 99, while a
        // stored 99 gives 100, which is not saved.
        int position = resume_position + 1;
        if (position < 100) {
            prefs.setResumePosition(position);
        }
        refreshTrialState();

        // Without the logged-in flag that checkActivation sets, the screen just goes idle and
        // never opens the microphone.
        if (prefs.isLoggedIn() == false) {
            showIdleState();
        } else {
            new RemoteConfigChecker(this).checkRemoteConfig();

            PermissionHelper permissionHelper = new PermissionHelper(this);
            if (!permissionHelper.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, getResources().getString(R.string.record_permission), Toast.LENGTH_SHORT).show();
                permissionHelper.requestRecordAudio();
            } else {
                // Listening starts only when the recognizer can be created, and the app-launcher
                // list is loaded only after listening has started.
                if (checkRecordPermissionAndInit()) {
                    startVoiceInput(true, true);
                    new AppLauncherLoader(this).load();
                }
            }
        }
    }

    private void showReadyState() {
        // The red color marks the ready state. resetBubbleColor restores the theme color as soon
        // as a result, error or stop arrives.
        leftBubble.setBubbleColor(Color.rgb(221, 0, 47));
        try {
            String headline = AesHelper.decrypt("5098FBA6A60665973E2F4B751B5110802F1AF4D42CCF3351D8BC96239EAF47A2");
            listenTextView.setText(headline);
        } catch (Exception e) {
            finish();   // fatal
        }
    }

    private void resetBubbleColor() {
        Resources resources = getResources();
        // Reads the bottom-layout color resource, the same color onCreate gives all three bubbles.
        int colorCode = resources.getColor(R.color.bottom_layout_bk_color);

        leftBubble.setBubbleColor(colorCode);
    }

    public void setupMainUi() {
        if (prefs != null) {
            if (prefs.isPopupAllowed()) {
                // In popup mode the background is cleared so that the dialog-themed window set by
                // applyTheme shows through.
                mainLayout.setBackground(null);
            } else {
                mainLayout.setBackgroundResource(R.drawable.main_background);
            }
            sloganImage.setVisibility(View.VISIBLE);
        }

        mainLayout.setVisibility(View.VISIBLE);

        String logo_name = new AssetLoader(this).getLogoAssetName();
        // Runs the logo check through LogoVerifier on each call, in addition to the LogoCheckTask
        // started in onCreate.
        new LogoVerifier(this).verifyLogo(logo_name);
    }

    public void showAction(String text) {
        resetBubbleColor();

        actionTextView.setText(text);
        // startListening hides the action bubble; a shown action brings it back.
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The code sets both the text shown and whether listening restarts. Code 4 only shows the
     * executed message and does not restart. Code 9 restarts at once. Code 13 goes idle. Code 6
     * goes idle with an empty action. Code 12 shows its message and stays stopped. Every other
     * code shows its error text and restarts, after an optional voice reply.
     */
    public void handleCommand(int systemActionCode, boolean startVoiceLoop) {
        if (systemActionCode == 4) {
            showAction("Lệnh được thi hành...");
        } else {
            if (systemActionCode != 9) {  // 9 resumes listening directly
                if (systemActionCode == 13) {
                    showIdleState();
                    return;
                }
                if (systemActionCode == 6) {
                    showIdleState();
                    showAction("");
                    return;
                }

                showAction(AppUtils.getCommandErrorMessage(systemActionCode));

                int result = 0;

                // Play the voice reply first; listening resumes once it is done
                if (prefs.isSoundOn() && systemActionCode != 12) {
                    AudioPlayer audioPlayer = new AudioPlayer(this);
                    result = audioPlayer.play(true, AppUtils.getVoiceFileName(systemActionCode), "", new Callback() {
                        @Override
                        public void onResult(String response) {
                            if (systemActionCode != 12) {
                                startListening(startVoiceLoop);
                            }
                        }
                    });
                }

                // A play result of 4 is the only case that leaves the restart to the callback. Any
                // other result also restarts listening immediately at the line below.
                if (result == 4 || systemActionCode == 12) {
                    return;
                }
            }

            startListening(startVoiceLoop);
        }
    }

    public void showRequestView() {
        // Shows the activation entry panel with the request panel hidden and the loading overlay
        // removed.
        loadingLayout.setVisibility(View.GONE);
        activatedLayout.setVisibility(View.VISIBLE);

        reactivatedLayout.setVisibility(View.GONE);
        reactivatedTextView.setVisibility(View.GONE);

        updateTextView.setVisibility(View.VISIBLE);
        activateButton.setVisibility(View.VISIBLE);
        try {
            updateTextView.setText(AesHelper.decrypt("8775AB77ECE7A0FB1344EC6701D73A5032272DFC38A988CC3D62CC219DA18D20EAFCC7346F6893787E060A344FD0EE66"));
            inforTextView.setText(Html.fromHtml(AesHelper.decrypt("B17FFA5041CBA83B724A8095385DCC3FF9DA805964B7CB29A930FBA8DBC7E380345F8814ECAECF0CED253B28C8C27DDCD5AB2557719AAFE32726EAA9266155817C819FE3E1AF62402F834A3C76A1F43518AABECBC9A960C2CE969C314C4EEAF302E034E5805620618F8D6FB7B737EC12B44856CE66A20AE6B6FCB99E7B3A2DAD59F9C789F5AFE951D0E2B30CCEA1520BFB79B24C10A657D1ADAC2F4A94FD7D640F7BE0EA837C3EFD684FC34698675D63FBB47EA11417251D898F5D78212B61885CC3623CDFD19B97149A520F2310A3467AD0B263C0EA62D0A968724457CBAF86")));
            inforTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            finish();   // fatal
        }
    }

    public void showStatus(String s) {
        // Ends the loading state and updates the texts for the current activation flag. It then
        // overwrites updateTextView with s, so s is always the final status line.
        activatedParentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        updateTextView.setVisibility(View.VISIBLE);
        if (prefs.isFlagTrue() == false) {
            try {
                inforTextView.setText(Html.fromHtml(AesHelper.decrypt("B17FFA5041CBA83B724A8095385DCC3FF9DA805964B7CB29A930FBA8DBC7E380345F8814ECAECF0CED253B28C8C27DDCD5AB2557719AAFE32726EAA9266155817C819FE3E1AF62402F834A3C76A1F43518AABECBC9A960C2CE969C314C4EEAF302E034E5805620618F8D6FB7B737EC12B44856CE66A20AE6B6FCB99E7B3A2DAD59F9C789F5AFE951D0E2B30CCEA1520BFB79B24C10A657D1ADAC2F4A94FD7D640F7BE0EA837C3EFD684FC34698675D63FBB47EA11417251D898F5D78212B61885CC3623CDFD19B97149A520F2310A3467AD0B263C0EA62D0A968724457CBAF86")));
            } catch (Exception e) {
                finish();   // fatal
            }
            activateButton.setVisibility(View.VISIBLE);
        } else {
            updateTextView.setText("Ứng dụng đã kích hoạt");
            inforTextView.setText("Ứng dụng đã kích hoạt. Cảm ơn bạn đã sử dụng Sao Mai Voice - Phần mềm được đăng ký bản quyền bởi Sao Mai Âm Thanh (Số Zalo: 0900.000.000)");
            activateButton.setVisibility(View.GONE);
        }

        updateTextView.setText(s);

        // After activation it requests any missing permissions, starts the services only if they
        // are all granted, and then always runs the startup flow.
        if (checkActivation()) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            boolean permGranted = permissionHelper.requestMissingPermissions();
            if (permGranted) {
                startServicesAfterActivation();
            }
            runStartupFlow();
        }
    }

    public void updateOverlayService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission it opens the system settings page with request code 1234
            // and returns. onActivityResult records the outcome and calls this method again when
            // it is granted.
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 1234);
                return;
            }

            if (prefs.isFloatingEnabled()) {
                Intent upIntent = new Intent(this, QuickVoiceNoteServiceOnBoot.class);
                // Android O and later require startForegroundService for a service started while
                // the app may be in the background. Older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(upIntent);
                } else {
                    startService(upIntent);
                }
            }
        } else {
            if (prefs.isFloatingEnabled()) {
                Intent upIntent = new Intent(this, QuickVoiceNoteServiceOnBoot.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(upIntent);
                } else {
                    startService(upIntent);
                }
            }
        }

    }

    /**
     * Runs the permission request, overlay service, first-run time and background loads in that
     * order. On days divisible by 3, while promoShown is false, it also rechecks the device code.
     */
    public void startServicesAfterActivation() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestMissingPermissions();
        updateOverlayService();
        recordFirstRunTime();
        startBackgroundServices();
        Date now = Calendar.getInstance().getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);

        if (dayInMonth % 3 == 0 && !promoShown) {
            UpdateChecker updateChecker = new UpdateChecker(this, true);
            updateChecker.recheckCode(permissionHelper.getDeviceId());
        }
    }

    public void showRequestCode() {
        loadingLayout.setVisibility(View.GONE);

        activatedLayout.setVisibility(View.GONE);

        reactivatedLayout.setVisibility(View.VISIBLE);
        reactivatedTextView.setVisibility(View.VISIBLE);

        updateTextView.setVisibility(View.GONE);
        requestButton.setVisibility(View.VISIBLE);

        try {
            // The code shown is the last 8 characters of the encrypted device code. A 32-character
            // result shows characters 24 to 31, and a result of 8 characters or fewer is shown
            // whole.
            String deviceCodeText = AesHelper.encrypt(deviceCode);
            String actualCode;
            if (deviceCodeText.length() > 8) {
                actualCode = deviceCodeText.substring(deviceCodeText.length() - 8);
            } else {
                actualCode = deviceCodeText;
            }
            requestCodeInput.setText(actualCode);
            reactivatedTextView.setText("Bạn hãy gửi yêu cầu.");
            inforTextView.setText("Bạn hãy gửi yêu cầu. Sau đấy bạn liên hệ Sao Mai Voice (Số Zalo: 0900.000.000) để lấy lại mã kích hoạt.");
            inforTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            finish();   // fatal
        }
    }

    /**
     * Reuses an existing player after a reset, and creates one only when none exists.
     */
    public void prepareMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void resetMediaPlayer() {
        // Returns the player to its idle state but keeps the instance. releaseMediaPlayer frees it
        // and sets the field to null.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void showRequestFailure() {
        // Keeps the request panel open so the user can press the request button again.
        reactivatedTextView.setText("Gửi yêu cầu không thành công. Mời gửi lại.");
        loadingLayout.setVisibility(View.GONE);
    }

    public void showRequestSuccess() {
        reactivatedTextView.setText("Gửi yêu cầu thành công.");
        requestButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        // showRequestView rewrites the info text and shows the activation panel. The texts set
        // afterwards therefore replace its message with the success wording.
        showRequestView();
        activateButton.setVisibility(View.VISIBLE);
        try {
            activateButton.setText("Kích hoạt lại");
            inforTextView.setText("Bạn đã gửi yêu cầu thành công. Bạn liên hệ Sao Mai Voice (Số Zalo: 0900.000.000) để lấy lại mã kích hoạt.");
            inforTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            finish();   // fatal
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appContext and prefs must be set first because applyTheme reads prefs, and hideKeyboard
        // and the helpers rely on them later.
        appContext = this.getBaseContext();
        prefs = AppPreferences.getInstance(appContext);
        applyTheme();

        // Change statusbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0051a2"));
        }

        // Disable title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must come before content is added, so it runs before super.onCreate
        // and setContentView here.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        packageManager = this.getBaseContext().getPackageManager();

        hasLicenseFiles();

        // MainLayout
        mainLayout = findViewById(R.id.mainlayout);

        assetChecker = new AssetMd5Calculator(this);


        // TextViews.
        listenTextView = findViewById(R.id.textviewlisten);
        try {
            String text_peek = AesHelper.decrypt("F9EB3EB4055CB1E8215DD99D63D5E67453F6BECBD1D63B85CE32984D5CA5C289A4C96625D41C23FE395FA25A2FBDCB994B5D1309D712F08BA7A270D9A03A8371BAF065AA2A2390D09A78A19998E3E5D048FF4942862B3B05A8C69A0E22F852D8");
            listenTextView.setText(text_peek);
        } catch (Exception e) {
            finish();   // fatal
        }

        resultTextView = findViewById(R.id.bubbleTextviewResult);
        actionTextView = findViewById(R.id.bubbleTextviewAction);

        leftBubble = findViewById(R.id.bubbleTextviewLeft);
        leftBubble.setArrowDirection(ArrowDirection.LEFT);
        // rightBubble
        rightBubble = findViewById(R.id.bubbleTextviewRight);
        rightBubble.setArrowDirection(ArrowDirection.RIGHT);

        // actionBubble
        actionBubble = findViewById(R.id.bubbleAction);
        actionBubble.setArrowDirection(ArrowDirection.LEFT);


        int colorCode = getResources().getColor(R.color.bottom_layout_bk_color);

        actionBubble.setBubbleColor(colorCode);
        leftBubble.setBubbleColor(colorCode);
        rightBubble.setBubbleColor(colorCode);

        // Initialize settings button
        settingsLayout = findViewById(R.id.settinglayout);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdleState();

                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);

                // SettingsActivity is given this instance through a static field before it starts.
                SettingsActivity.mainActivity = MainActivity.this;
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        });

        helpLayout = findViewById(R.id.helplayout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = "Thông tin";
                AppLauncher appLauncher = new AppLauncher(MainActivity.this);
                appLauncher.openWebView("file:///android_asset/help1.html", title, true);
            }
        });

        // sloganImageView
        sloganImage = findViewById(R.id.sloganImageView);
        AssetLoader assetLoader = new AssetLoader(this);
        String logo_name = assetLoader.getLogoAssetName();
        sloganImage.setImageBitmap(assetLoader.loadAssetBitmap(logo_name));
        // The logo hash is computed off the main thread. Until it finishes, logosVerified keeps
        // its current value, which is true on a fresh process.
        new LogoCheckTask().execute(logo_name);

        // Microphone button
        microphoneButton = findViewById(R.id.buttonMicrophone);
        microphoneButton.setImageResource(R.mipmap.record_img);
        microphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap during an active session stops it. Otherwise the recognizer is recreated
                // and listening starts with the silence timer armed.
                if (isListening || !checkRecordPermissionAndInit()) {
                    showIdleState();
                } else {
                    startVoiceInput(true, true);
                    return;
                }
            }
        });

        // Initialize color parameters for speech-process view.
        int[] colourIds = new int[]{
            ContextCompat.getColor(this, R.color.color1),
            ContextCompat.getColor(this, R.color.color2),
            ContextCompat.getColor(this, R.color.color3),
            ContextCompat.getColor(this, R.color.color4),
            ContextCompat.getColor(this, R.color.color5) };

        speechProgressView = findViewById(R.id.recognition_view);
        speechProgressView.setColors(colourIds);
        // The heights of the bars in dp
        speechProgressView.setBarMaxHeightsInDp(new int[]{ 40, 44, 38, 43, 36 });
        speechProgressView.setCircleRadiusInDp(10);
        speechProgressView.setSpacingInDp(10);
        speechProgressView.setIdleStateAmplitudeInDp(10);
        speechProgressView.setRotationRadiusInDp(20);

        // The animation stays hidden until startListening shows it for a session.
        speechProgressView.setVisibility(View.GONE);
        // Define the speech recognition listener which is used in conjunction with
        // the RecognitionProgressView widget...
        setupRecognitionListener();

        LinearLayout headerLayout = findViewById(R.id.contentHeader);

        // Recognize text bubble.
        replyLayout = findViewById(R.id.contentReply);
        actionLayout = findViewById(R.id.contentAction);

        // Define TOP layout & its child's Layout.
        RelativeLayout topLayout = findViewById(R.id.topLayout);
        mainBodyLayout = findViewById(R.id.mainbodylayout);

        // Define BOTTOM layout & its child's Layout.
        bottomContainer = findViewById(R.id.bottomLayout);
        bottomContainer.setVisibility(View.VISIBLE);

        // TRIAL LAYOUT
        trialLayout = findViewById(R.id.triallayout);

        trialTextView = findViewById(R.id.textviewtrial);

        trialLayout.setVisibility(View.GONE);

        PermissionHelper permissionHelper = new PermissionHelper(this);

        DeviceAppLauncher deviceLauncher = new DeviceAppLauncher(this, -1);
        // The flag is true only when the stored IMEI and key are both nonempty and the two device
        // ids match, ignoring case. Any other case clears the stored key and sets the flag false.
        // onResume repeats this test.
        if (prefs.getImei().length() > 0 && prefs.getKey().length() > 0 && deviceLauncher.getDeviceId().compareToIgnoreCase(permissionHelper.getDeviceId()) == 0) {
            prefs.setFlagTrue(true);
        } else {
            prefs.setFlagTrue(false);
            prefs.setKey("");
            refreshTrialState();
        }

        // Must come before checkActivation, which uses activationLayout assigned there.
        initActivationViews();

        helper = new InAppUpdater(this);

        HomeMenu homeMenu = new HomeMenu(this);
        homeMenu.checkAppPackages();
        homeMenu.bindViews();
        homeMenu.applyButtonBackgrounds();

        // Runs before checkActivation, so checkActivation sees any flag change made by this check.
        new AppChecker(this).checkLicenseAndReset();

        if (checkActivation()) {
            boolean permGranted = permissionHelper.requestMissingPermissions();
            if (permGranted) {
                startServicesAfterActivation();
            }
        } else {
            // Activation needs the device id, so READ_PHONE_STATE is requested with code 1000
            // first. loadActivationInfo runs directly only if it is already granted.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    1000);
            } else {
                this.loadActivationInfo();
            }

        }
        // Runs in both the activated and the not-activated case, making the main layout visible
        // and checking the logo.
        setupMainUi();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1234 comes from updateOverlayService. When the permission is granted it stores
        // floating as enabled and starts the service. When it is still refused, floating is
        // disabled.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                prefs.setFloatingEnabled(false);
            } else {
                prefs.setFloatingEnabled(true);
                updateOverlayService();
            }
        } else {
            // Any other request code is passed to the in-app updater.
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.unregisterListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When floating and activated, it records the screen as hidden and sends message 120
        // through sendServiceMessage. The recognizer and player are then freed, so the next screen
        // visit recreates them.
        helper.completeUpdate();

        if (prefs.isFloatingEnabled() && prefs.isFlagTrue()) {
            prefs.setActivityShown(false);
            sendServiceMessage(120, "");
        }

        isListening = false;
        destroyRecognizer();
        releaseMediaPlayer();
        prefs.setNsStatus(false);
    }

    /**
     * Unlike stopListeningUi, this does not cancel the silence timer, and it also destroys the
     * recognizer and resets the player. onPause uses it when activated.
     */
    public void stopAndReset() {
        isListening = false;
        resetBubbleColor();

        if (speechProgressView != null) {
            speechProgressView.stop();
            speechProgressView.setVisibility(View.GONE);
        }
        if (microphoneButton != null) {
            microphoneButton.setImageResource(R.mipmap.record_img);
            microphoneButton.setVisibility(View.VISIBLE);
        }
        destroyRecognizer();

        resetMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        // On destroy, when floating and activated, the overlay service is started again through
        // updateOverlayService.
        if (prefs.isFloatingEnabled() && prefs.isFlagTrue()) {
            updateOverlayService();
        }
        if (remoteConnector != null) {
            remoteConnector.unbindRemoteService();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Restores the idle prompt when the screen loses focus. A decryption failure closes the
        // activity.
        try {
            String text_peek = AesHelper.decrypt("F9EB3EB4055CB1E8215DD99D63D5E67453F6BECBD1D63B85CE32984D5CA5C289A4C96625D41C23FE395FA25A2FBDCB994B5D1309D712F08BA7A270D9A03A8371BAF065AA2A2390D09A78A19998E3E5D048FF4942862B3B05A8C69A0E22F852D8");
            listenTextView.setText(text_peek);
        } catch (Exception e) {
            finish();   // fatal
        }
        isListening = false;

        // Only activated sessions are torn down here. For a non-activated screen, isListening is
        // cleared but the recognizer is kept.
        if (prefs.isFlagTrue()) {
            stopAndReset();
        }

        prefs.setActivityShown(false);

        prefs.isFloatingEnabled();
    }

    private class LogoCheckTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Hashes the named asset on a background thread. The flag is set false before the
            // comparison, so it ends true only for an exact name and hash pair.
            String assetMD5 = assetChecker.computeAssetMd5(params[0]);

            logosVerified = false;

            // The name must also match, so a correct hash under a different one of the five names
            // still fails. An unlisted name always fails.
            if ((params[0].compareTo("nlogo_h.png") == 0 && assetMD5.compareTo("f64f6aed00205a970cbd85859815d709") == 0) ||
                (params[0].compareTo("nlogo_m.png") == 0 && assetMD5.compareTo("796bfbf7e1dbc029f1dff2fe3ac99bba") == 0) ||
                (params[0].compareTo("nlogo_x.png") == 0 && assetMD5.compareTo("9662d7f2d146048d492ddd18d237aaae") == 0) ||
                (params[0].compareTo("nlogo_xx.png") == 0 && assetMD5.compareTo("4d521b7a917115b87bc7f37e30a2affc") == 0) ||
                (params[0].compareTo("nlogo_xxx.png") == 0 && assetMD5.compareTo("beb0b0137f3a4d16ef40e62fa6689911") == 0)) {
                logosVerified = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the check and closes the activity when no pair
            // matched.
            if (logosVerified == false) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each identity check below ends the method with finish() and return on failure, so later
        // steps run only after all earlier ones pass.
        String compa = AppUtils.decryptSettingOne();
        if (compa.compareTo(getString(R.string.app_name)) != 0) {
            finish();
            return;
        }

        PermissionHelper permissionHelper = new PermissionHelper(this);
        int rnd = -1;

        DeviceAppLauncher deviceLauncher = new DeviceAppLauncher(this, rnd);
        // Recomputes the activation flag with the same rule as onCreate, so a device-id change
        // while paused clears the key on return.
        if (prefs.getImei().length() > 0 && prefs.getKey().length() > 0 && deviceLauncher.getDeviceId().compareToIgnoreCase(permissionHelper.getDeviceId()) == 0) {
            prefs.setFlagTrue(true);
        } else {
            prefs.setFlagTrue(false);
            prefs.setKey("");
            refreshTrialState();
        }

        AppChecker appChecker = new AppChecker(this);
        appChecker.checkLicenseAndReset();

        // Not activated: the activation panel is shown, remote config is checked, and on days
        // divisible by 3 the latest version is fetched. This path ignores promoShown.
        if (prefs.isFlagTrue() == false) {  // Keep idle...
            prefs.setActivityShown(true);
            trialLayout.setVisibility(View.GONE);
            activationLayout.setVisibility(View.VISIBLE);
            mainBodyLayout.setVisibility(View.GONE);
            new RemoteConfigChecker(this).checkRemoteConfig();

            Date now = Calendar.getInstance().getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);

            if (dayInMonth % 3 == 0) {
                UpdateChecker updateChecker = new UpdateChecker(this, true);
                updateChecker.fetchLatestVersion();
            }

        } else {  // Activate main screen
            try {
                String text_peek = AesHelper.decrypt("F9EB3EB4055CB1E8215DD99D63D5E67453F6BECBD1D63B85CE32984D5CA5C289A4C96625D41C23FE395FA25A2FBDCB994B5D1309D712F08BA7A270D9A03A8371BAF065AA2A2390D09A78A19998E3E5D048FF4942862B3B05A8C69A0E22F852D8");
                listenTextView.setText(text_peek);
            } catch (Exception e) {
                finish();   // fatal
            }
            // Activated: the startup flow may start listening. Message 120 reports the screen as
            // shown, and the remote service connector is created once and bound.
            runStartupFlow();
            prefs.setActivityShown(true);
            sendServiceMessage(120, "");

            if (remoteConnector == null) remoteConnector = new RemoteServiceConnector(this);
            remoteConnector.bindRemoteService();
        }

        // Runs in both states, after the activation branch and before the package and label
        // checks.
        new UpdateChecker(this, true).startCheck(permissionHelper.getDeviceId());

        prefs.isFlagTrue();

        trialLayout.setVisibility(View.GONE);

        String mPackage = this.getApplication().getPackageName();
        String compb = NavitelChecker.decryptSecondary();
        // The decrypted value must equal the package name, or the activity closes before the label
        // check and checkEvenDay run.
        if (compb.compareTo(mPackage) != 0) {
            finish();
            return;
        }

        appChecker.checkLicenseAndReset();

        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), 0);
            String label = (String) pm.getApplicationLabel(info);
            // The installed app label must equal the decrypted setting. A missing package info
            // also closes the activity.
            if (label != null && AppUtils.decryptSettingOne().compareTo(label) != 0) {
                finish();
                return;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            finish();
            return;
        }

        RemoteConfig remoteConfig = new RemoteConfig(this);
        remoteConfig.checkEvenDay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 1000 it asks again on each refusal, so the dialog keeps returning until
        // READ_PHONE_STATE is granted. After that, loadActivationInfo runs.
        if (requestCode == 1000) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    1000);
            } else {
                this.loadActivationInfo();
            }
        } else {
            new PermissionHelper(this).onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    private Messenger serviceMessenger = null;

    /**
     * The Messenger is created only once, after messageHandler becomes non-null. Calls made
     * earlier leave it null and are retried on the next send.
     */
    private void ensureServiceMessenger() {
        if (serviceMessenger == null) {
            if (messageHandler != null) {
                serviceMessenger = new Messenger(messageHandler);
            }
        }
    }

    public void sendServiceMessage(int msgCode, String msgData) {
        ensureServiceMessenger();

        // Reuses a pooled Message. what carries the code, such as 120 from onResume and onStop,
        // and obj carries the string data.
        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = msgCode;
            msg.obj = msgData;
            try {
                if (serviceMessenger != null) {
                    serviceMessenger.send(msg);
                }
            } catch (RemoteException ex) {
                // A failed send is only printed. The caller is not told, and the message is not
                // retried.
                ex.printStackTrace();
            }
        }
    }
}
