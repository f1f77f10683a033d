/*
 * Wraps the AndroidX permission calls for MainActivity: single requests for audio, location and
 * calls, and a batch request whose answer decides whether the services start. Answers arrive in
 * MainActivity's permission callback, which hands them to onPermissionResult; only the REQUEST_ALL
 * answer acts there. The class also forwards the device id lookup and starts the camera app with a
 * camera number.
 */
package com.dradetro.eononproai.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.actions.DeviceAppLauncher;
import com.dradetro.eononproai.util.apps.AppLaunchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions, the device id and the four-camera launch for MainActivity. Request code
 * 1000 belongs to MainActivity; the codes below come back through onPermissionResult.
 */
public class PermissionHelper {
    /**
     * Distinct codes let the permission callback tell the requests apart; none may equal
     * MainActivity's 1000.
     */
    public static final int REQUEST_RECORD_AUDIO = 1001;
    public static final int REQUEST_FINE_LOCATION = 1002;
    public static final int REQUEST_CALL_PHONE = 1003;
    public static final int REQUEST_ALL = 1004;

    // The runtime permissions of the manifest
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private MainActivity activity;

    public PermissionHelper(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public String getDeviceId() {
        // Only getDeviceId of the launcher is used; -1 is passed as its second constructor
        // argument.
        return new DeviceAppLauncher(activity, -1).getDeviceId();
    }

    public void requestRecordAudio() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }

    public void requestFineLocation() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
    }

    public void requestCallPhone() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
    }

    /**
     * Asks for every runtime permission not granted yet. Returns true when none was missing, so
     * nothing was asked.
     */
    public boolean requestMissingPermissions() {
        // Only permissions not yet granted are collected, so the system dialog asks just for the
        // missing ones.
        List<String> missing = new ArrayList<>();
        for (String permission : RUNTIME_PERMISSIONS) {
            if (!isPermissionGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous, so false means to wait for onPermissionResult, not that
        // anything was refused.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_ALL);
        return false;
    }

    /**
     * Once the user has granted everything requestMissingPermissions asked for, the services
     * start as they would have without the request.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array comes back when the request was interrupted, and it is treated
        // like a refusal.
        if (requestCode != REQUEST_ALL || grantResults.length == 0) {
            return;
        }
        // One denied permission stops here, so the services start only when every requested one
        // was granted. Example: audio and location are asked for, location is denied, and nothing
        // starts.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        activity.startServicesAfterActivation();
    }

    /**
     * Starts the four-camera app on the given camera. Returns 4 when started, 8 otherwise.
     */
    public int launchCamera(int cameraCode) {
        // No launch intent for the target package returns the failure code straight away, without
        // the install prompt other launchers show.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(AppLaunchInfo.getTargetPackage());
        if (intent == null) {
            return 8;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The camera number travels as an int extra named "camera".
        intent.putExtra("camera", cameraCode);
        try {
            activity.startActivity(intent);
            return 4;
        } catch (Exception e) {
            return 8;
        }
    }
}
