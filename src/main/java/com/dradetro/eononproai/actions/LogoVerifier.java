/*
 * Checks a bundled logo asset against a fixed MD5 digest on a background thread and closes
 * MainActivity when it does not match. The result passes from the background step to the UI step
 * through the static MainActivity.logosVerified flag.
 */
package com.dradetro.eononproai.actions;

import android.os.AsyncTask;

import com.dradetro.eononproai.MainActivity;

public class LogoVerifier {
    private MainActivity activity;

    public LogoVerifier(MainActivity activity) {
        this.activity = activity;
    }

    public void verifyLogo(String filename) {
        new LogoCheckTask().execute(filename);
    }

    private class LogoCheckTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String md5 = activity.assetChecker.computeAssetMd5(params[0]);
            // The flag is cleared first so a result from an earlier check never carries over. A
            // filename not in the list below always leaves it false.
            MainActivity.logosVerified = false;
            // the hash must match the expected value for this logo file
            if ((params[0].compareTo("nlogo_h.png") == 0 && md5.compareTo("f64f6aed00205a970cbd85859815d709") == 0) ||
                    (params[0].compareTo("nlogo_m.png") == 0 && md5.compareTo("796bfbf7e1dbc029f1dff2fe3ac99bba") == 0) ||
                    (params[0].compareTo("nlogo_x.png") == 0 && md5.compareTo("9662d7f2d146048d492ddd18d237aaae") == 0) ||
                    (params[0].compareTo("nlogo_xx.png") == 0 && md5.compareTo("4d521b7a917115b87bc7f37e30a2affc") == 0) ||
                    (params[0].compareTo("nlogo_xxx.png") == 0 && md5.compareTo("beb0b0137f3a4d16ef40e62fa6689911") == 0))
            {
                MainActivity.logosVerified = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the hash check has finished, and closes the activity
            // there.
            if (!MainActivity.logosVerified) {
                activity.finish();
            }
        }
    }
}
