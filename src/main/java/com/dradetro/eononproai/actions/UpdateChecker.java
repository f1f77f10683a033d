/*
 * Checks whether a newer build is published and whether the stored activation key is still
 * accepted, keeping all state in MainActivity's prefs. startCheck sets activity.pendingStart and
 * calls checkInterval, which uses the days since the stored first-run time to choose
 * fetchLatestVersion, checkAccessCode, both, or neither. fetchLatestVersion reads a version from
 * Firestore or scrapes the Play Store page in a background task; both paths end in handleVersion,
 * which may show a dialog leading to downloadUpdate and then installApk. All results arrive
 * through asynchronous callbacks, so no method returns a status.
 */
package com.dradetro.eononproai.actions;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.permission.AesHelper;
import com.dradetro.eononproai.settings.SettingsActivity;
import com.dradetro.eononproai.util.AppUtils;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UpdateChecker {
    private MainActivity activity;
    /**
     * When true, a matching version calls activity.handleCommand(9,true) and a mismatch clears the
     * verified flag. When false, status messages go to settingsActivity instead.
     */
    private boolean interactive = true;
    /**
     * Null unless the three-argument constructor is used. Every use is null-checked, and it is
     * only reached when interactive is false.
     */
    private SettingsActivity settingsActivity = null;

    public UpdateChecker(MainActivity activity, boolean interactive ) {
        this.activity = activity;
        this.interactive = interactive;
    }

    public UpdateChecker(SettingsActivity settingsActivity, MainActivity activity, boolean interactive ) {
        this.activity = activity;
        this.interactive = interactive;
        this.settingsActivity = settingsActivity;
    }

    /**
     * Acts only in non-interactive mode and only when a SettingsActivity was supplied; otherwise
     * the call does nothing.
     */
    private void showNoNewVersion(){
        if (!interactive){
            if (settingsActivity != null) settingsActivity.setUpdateStatus("Không có phiên bản mới.");
        }
    }

    /**
     * Scrapes the app's Play Store details page off the main thread. onPostExecute then hands the
     * parsed version, or null, to handleVersion on the UI thread.
     */
    private class PlayStoreVersionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String playLatest = null;
            String appId = activity.getPackageName();
            try{
                org.jsoup.Connection que =  org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=" + appId + "&hl=vi");
                que.timeout(30000);
                que.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                que.referrer("http://www.google.com");

                // Takes the text of the element at index 7 among ".hAyfc .htlgb" matches. Fewer
                // matches, a timeout or any parse error throws, and control moves on to the
                // title-based attempt below.
                playLatest = que.get().select(".hAyfc .htlgb").get(7).text();
                if ( playLatest != null) return playLatest;
            }
            catch(Exception x) {
                x.getMessage();
            }
            // Fall back to parsing the version out of the page title
            try {
                org.jsoup.Connection que =  org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=" + appId + "&hl=vi");
                que.timeout(30000);
                que.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                que.referrer("http://www.google.com");

                // Worked example: outer HTML <h1 class="AHFaub" itemprop="name"><span>App - 1.5:
                // Tag</span></h1> loses its tags to give "App - 1.5: Tag". Cutting from the first
                // "-" gives "- 1.5: Tag", cutting before the first ":" gives "- 1.5", and removing
                // spaces and dashes yields "1.5".
                playLatest = que.get().select(".AHFaub").outerHtml();
                playLatest = playLatest.replaceAll("\n","");
                playLatest = playLatest.replaceAll("<h1 class=\"AHFaub\" itemprop=\"name\"><span>","");
                playLatest = playLatest.replaceAll("</span></h1>","");
                int verPos = playLatest.indexOf("-");
                // A title with no dash or no colon returns null, which handleVersion ignores.
                if (verPos < 0) return null;
                playLatest = playLatest.substring(verPos);
                verPos = playLatest.indexOf(":");
                if (verPos < 0) return null;

                playLatest = playLatest.substring(0,verPos);

                playLatest = playLatest.replaceAll(" ","");
                playLatest = playLatest.replaceAll("-","");
                return playLatest;
            }
            catch(Exception x) {
                x.getMessage();
            }
            // Reached only when both attempts threw. It returns whatever playLatest held at that
            // moment.
            return playLatest;
        }

        @Override
        protected void onPostExecute(String result) {
            handleVersion(result);
        }

    }

    private void checkInterval(String vercode){
        // The days elapsed since the stored time decide how often the code is checked again
        Date date = new Date(activity.prefs.getFirstRunTime());
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // abs makes a stored time in the future count like one in the past. For example, 20 days
        // runs both checks, 7 days runs only the access check, and under 5 days the day of the
        // month decides.
        long dayCount = StrictMath.abs(AppUtils.getDaysBetween(date, today));
        if (StrictMath.abs(dayCount) >= 15){
            fetchLatestVersion();
            checkAccessCode(activity.prefs.getActivationKey(),vercode);
        }
        else if (StrictMath.abs(dayCount) >= 5){
            checkAccessCode(activity.prefs.getActivationKey(),vercode);
        }
        else {
            calendar.setTime(today);
            int nDate = calendar.get(Calendar.DAY_OF_MONTH);
            // True on days 4, 8, 12 and so on up to 28. On any other day inside the first five
            // days, no check runs at all.
            if ((nDate % 4) == 0)
                checkAccessCode(activity.prefs.getActivationKey(),vercode);
        }
    }

    /**
     * Null or empty versions are ignored and no prefs change. Comparison is plain string equality
     * against getLocalVersion, so any difference, including an older or differently formatted
     * remote value such as "1.40", is treated as an update and shows the dialog.
     */
    private void handleVersion(final String playVersion) {
        if (playVersion != null && !playVersion.isEmpty() ) {
            if (!getLocalVersion().equals(playVersion)) {
                Date now = Calendar.getInstance().getTime();
                activity.prefs.saveLastCheck(now.getTime());
                showUpdateDialog();
                if (interactive) {
                    activity.prefs.setVerified(false);
                }
            } else {
                activity.prefs.setVerified(true);
                if (interactive) {
                    Date now = Calendar.getInstance().getTime();
                    activity.prefs.saveLastCheck(now.getTime());
                    activity.handleCommand(9,true);
                } else {
                    showNoNewVersion();
                }
            }
        }
    }

    private void showUpdateDialog() {
        // Returns the activity to its idle state. In non-interactive mode it also closes the
        // settings screen, so the dialog opens over MainActivity. The negative button has a null
        // listener and only dismisses.
        activity.showIdleState();
        if (!interactive){
            if (settingsActivity != null) settingsActivity.closeActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Cập nhật " + activity.getResources().getString(R.string.app_name));
        builder.setMessage("Đã có phiên bản phần mềm mới. Bạn có muốn cập nhật?");
        builder.setPositiveButton(R.string.dongy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadUpdate();
            }
        })
                .setNegativeButton(R.string.khongdongy, null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();

    }

    /**
     * Always returns "1.4"; the installed package's version is not read here.
     */
    private String getLocalVersion() {
        String locVer = "1.0";
        try {
            locVer = "1.4";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locVer;
    }

    private void installApk(File apkfile){
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(this.activity, this.activity.getApplicationContext().getPackageName() + ".provider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    this.activity.grantUriPermission(this.activity.getApplicationContext().getPackageName() + ".provider", contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // setFlags replaces all earlier flags, which is why the URI grant flags are listed
                // again here alongside the task flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                // setFlags overwrites the read grant added by addFlags above, so only
                // FLAG_ACTIVITY_NEW_TASK remains on this branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The collection name comes from getDefaultSetting, the document id from decryptSettingThree,
     * and the version field name from getVersionKey. If either setting is empty, the activity
     * finishes and nothing is fetched.
     */
    public void fetchLatestVersion(){
        String vercode = AppUtils.getDefaultSetting();
        if ( vercode.length() == 0 ) {
            activity.finish();
            return;
        }

        final String vDay = AppUtils.getVersionKey();
        if ( vDay.length() == 0 ) {
            activity.finish();
            return;
        }
        try {
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            if (firebaseFirestore == null) {
                new PlayStoreVersionTask().execute();
                return;
            }
            DocumentReference docRef = firebaseFirestore.collection(vercode).document(AppUtils.decryptSettingThree());
            if (docRef == null) {
                new PlayStoreVersionTask().execute();
                return;
            }

            // A version is used only when its field is non-empty and the "samba" field equals "1".
            // Otherwise showNoNewVersion runs and the Play Store fallback is not tried; the
            // fallback runs only on task failure or a thrown exception.
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    boolean found = false;
                    if (task.isSuccessful()) {
                        // Có dữ liệu trả về từ qúa trình kết nối cloud database
                        DocumentSnapshot document = task.getResult();
                        if (document != null) {
                            // Đọc các trường version
                            String playVersion = document.get(vDay) == null ? null : document.get(vDay).toString();
                            String sambaUpdate = "0";
                            try {
                                // A missing "samba" field makes toString throw, and the catch
                                // keeps "0", so the update counts as disabled.
                                sambaUpdate = document.get("samba").toString();
                            }
                            catch (Exception x) {}

                            if (playVersion != null && !playVersion.isEmpty()  ) {
                                if ( sambaUpdate.compareTo("1") == 0) {
                                    handleVersion(playVersion);
                                    found = true;
                                }
                            }
                        }
                    }
                    if (!found) showNoNewVersion();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showNoNewVersion();
                    new PlayStoreVersionTask().execute();
                }
            });

        } catch (Exception e) {
            new PlayStoreVersionTask().execute();
        }

    }

    /**
     * An empty key or code clears the stored key, marks the app not activated and requires
     * activation, with no network call. Otherwise it reads document "ma" from the collection named
     * by getDefaultSetting; icode is only compared, never used as the collection name.
     */
    public void checkAccessCode(final String readKey, final String icode) {
        if ( readKey.length() == 0 || icode.length() == 0) {
            activity.prefs.saveActivationKey("");// Reset key access
            activity.prefs.setActivated(false);
            activity.prefs.setActivationRequired(true);
            return;
        }

        final String vercode = AppUtils.getDefaultSetting();
        if ( vercode.length() == 0 ) {
            activity.finish();
            return;
        }

        try {
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            if (firebaseFirestore == null) {
                activity.prefs.setActivationValid(false);
                activity.finish();
                return;
            }

            DocumentReference docRef = firebaseFirestore.collection(vercode).document("ma");
            // A failed task, a missing document or null data returns without touching prefs, so
            // activation state stays as it was.
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        // Có dữ liệu trả về từ qúa trình kết nối cloud database
                        DocumentSnapshot document = task.getResult();
                        boolean kupdate = false;
                        if (document.exists()) {
                            String user;
                            String fullText;
                            String pwd = "";

                            Map<String, Object> data = document.getData();
                            if (data != null) {
                                for (Map.Entry<String, Object> entry : data.entrySet()) {
                                    try {
                                        user = entry.getKey().toString();
                                        // Both the map key and its value are AES-decrypted. An
                                        // entry that fails to decrypt is caught and skipped, and
                                        // the scan moves on to the next entry.
                                        user = AesHelper.decrypt(user);

                                        fullText = entry.getValue().toString();
                                        fullText = AesHelper.decrypt(fullText);
                                        // Split the decrypted record into its comma separated fields
                                        String[] tokens = fullText.split(",");
                                        // Example: a value decrypting to "a,b,c,XYZ" matches icode
                                        // "xyz", because the fourth field is compared ignoring
                                        // case. The decrypted key must then equal readKey exactly.
                                        // Records with three fields or fewer are skipped.
                                        if ( tokens.length <= 3 ) continue;
                                        pwd = tokens[3];

                                        if ( icode.compareToIgnoreCase(pwd) != 0 ) continue;
                                        if ( (readKey.compareTo(user) == 0))
                                        {
                                            kupdate = true;
                                            break;
                                        }

                                    }
                                    catch (Exception x) {
                                        x.getMessage();
                                    }
                                }
                                // If no entry matched, the stored activation is reset, the trial,
                                // activation and main layouts are hidden, and the request view is
                                // shown.
                                if (!kupdate) {
                                    activity.prefs.saveActivationKey("");// Reset key access
                                    activity.prefs.setActivated(false);
                                    activity.prefs.setActivationRequired(true);
                                    activity.trialLayout.setVisibility(View.GONE);
                                    activity.activationLayout.setVisibility(View.GONE);
                                    activity.mainBodyLayout.setVisibility(View.GONE);
                                    activity.showRequestView();
                                }
                                return;
                            }

                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building the query land here. They mark activation
            // invalid and close the activity.
            activity.prefs.setActivationValid(false);
            activity.finish();
        }
    }

    public void checkUpdate(){
        fetchLatestVersion();
    }

    public boolean isUpdating(){
        // Reflects the flag that startCheck sets. Nothing in this class clears it.
        return activity.pendingStart;
    }

    public void downloadUpdate(){
        try {
            activity.showIdleState();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The storage location is an encrypted reference decrypted at runtime by AesHelper.
            StorageReference storageRef = storage.getReferenceFromUrl(AesHelper.decrypt("BC4536083B31CAA4C995A71AA852CA5A0FFCE28380B71A4D4451D93E729029B012A443BD80D5E33F5C0AE6ABF03B6C5287882C3F495D0F62C6D4A7EB08AA7B34485CC6E6ECEEC9CB40A6E70B1E3470E95BC270ECC1DAAA5D556DD47CA158086A299D524BD26DCD267832582A13ECD0B0520FE9A5CA49E216AE0EBDF996D257208431C663E1F9EC04421F96375390A42F"));

            final ProgressDialog progress = new ProgressDialog(activity);
            progress.setTitle("Cập nhật " + AppUtils.decryptSettingOne());
            progress.setMessage("Đang tải bản cập nhật...");
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();

            // The APK is written to the app's external files directory as the app name plus
            // ".apk". Installation starts only if that file is readable after download. The
            // spinner is dismissed on both success and failure, while setup exceptions are
            // swallowed silently.
            final File root = activity.getExternalFilesDir(null);
            String apkName = activity.getResources().getString(R.string.app_name);
            final File apkFile = new File(root,apkName + ".apk");
            StorageTask<FileDownloadTask.TaskSnapshot> stt = storageRef.getFile(apkFile);
            stt.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                    if ( apkFile.canRead()) installApk(apkFile);
                    progress.dismiss();
                }
            });
            stt.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progress.dismiss();
                }
            });
        }
        catch (Exception ex) {
        }
    }

    public void recheckCode(final  String vercode){
        checkAccessCode(activity.prefs.getActivationKey(),vercode);
        // promoShown is set right away, before the asynchronous access check returns.
        activity.promoShown = true;
    }

    public void startCheck(final String vercode){
        // Once pendingStart is set, later calls do nothing. Only the first call on a given
        // activity runs checkInterval.
        if (!isUpdating()) {
            activity.pendingStart = true;
            checkInterval(vercode);
        }
    }
}
