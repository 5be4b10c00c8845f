/*
 * Shows the splash layout and, after AppConstant.SPLASH_DELAY_TIME, runs InitAppTask. That task
 * restores the user session if the config manager reports a login, starts MainActivity and
 * finishes the splash.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.constant.AppConstant;

public class SplashActivity extends Activity {

    private Handler mHandler;
    private InitAppTask mInitAppTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mHandler = new Handler();
        mInitAppTask = new InitAppTask();
        mHandler.postDelayed(mInitAppTask, AppConstant.SPLASH_DELAY_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task means that leaving before the delay ends starts nothing.
        mHandler.removeCallbacks(mInitAppTask);
        super.onDestroy();
    }

    private void startNextActivity() {
        if (ElteTroApplication.getConfigManager().isLogined()) {
            ElteTroApplication.getUserManager().initSession();
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private class InitAppTask implements Runnable {
        @Override
        public void run() {
            startNextActivity();
            // Finishing after the start takes the splash off the back stack, so Back does not
            // return to it.
            finish();
        }
    }

}
