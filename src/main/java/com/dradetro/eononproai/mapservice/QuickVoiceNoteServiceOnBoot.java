/*
 * Runs as a foreground service that owns one overlay button and keeps it in step with the shared
 * "activity shown" preference. onCreate puts a main-thread Handler into MainActivity's static
 * field, and each message 120 makes the service re-read the preference and add or remove the
 * button. onStartCommand does the same check once after going foreground. onDestroy removes the
 * button and clears the handler.
 */
package com.dradetro.eononproai.mapservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.storage.AppPreferences;

/**
 * The floating microphone: a foreground service that shows a small overlay button while the main
 * screen is not shown. MainActivity sends it message 120 whenever the screen is shown or left.
 */
public class QuickVoiceNoteServiceOnBoot extends Service {
    private WindowManager windowManager;
    /**
     * This is non-null exactly while the button is attached to the window manager. updateOverlay
     * and onDestroy rely on that to avoid adding the button twice or removing a view that is not
     * attached.
     */
    private View overlayButton = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Tying the handler to the main looper keeps updateOverlay on the UI thread, where window
        // manager view changes must happen.
        MainActivity.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                if (msg.what == 120) {
                    updateOverlay();
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel. Creating one with an id that already exists
            // does not add a duplicate, so repeating this on every start is harmless.
            NotificationChannel channel = new NotificationChannel("floating", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "floating");
        } else {
            builder = new Notification.Builder(this);
        }
        // Notification id 1 identifies this service's ongoing notification while it stays in the
        // foreground.
        startForeground(1, builder.setSmallIcon(R.mipmap.record_img).setContentTitle(getString(R.string.app_name)).build());
        updateOverlay();
        // START_STICKY asks the system to recreate the service if it is killed. onStartCommand
        // then runs again and restores the button.
        return START_STICKY;
    }

    /**
     * Shows the button while the main screen is not shown and hides it while it is. Tapping it
     * brings MainActivity back.
     */
    private void updateOverlay() {
        boolean screenShown = AppPreferences.getInstance(this).isActivityShown();
        // Both branches compare against the current button, so repeated calls with an unchanged
        // state do nothing.
        if (!screenShown && overlayButton == null) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(R.mipmap.record_img);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuickVoiceNoteServiceOnBoot.this, MainActivity.class);
                    // NEW_TASK is required when starting an activity from a service.
                    // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                    // stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            });
            // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from Android O; older
            // releases take TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // FLAG_NOT_FOCUSABLE leaves key input with the window underneath while the button
            // still receives taps.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager.addView(button, params);
            overlayButton = button;
        } else if (screenShown && overlayButton != null) {
            windowManager.removeView(overlayButton);
            overlayButton = null;
        }
    }

    @Override
    public void onDestroy() {
        if (overlayButton != null) {
            windowManager.removeView(overlayButton);
            overlayButton = null;
        }
        // Cleared so messages from MainActivity no longer reach this destroyed service.
        MainActivity.messageHandler = null;
        super.onDestroy();
    }
}
