/*
 * Takes an account and a password, requires both to be non-empty after trimming, and signs in
 * through the user manager. Success closes the screen; failure shows the returned error. The
 * loading dialog covers only the sign-in request.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.manager.UserManager;
import com.eltetro.android.util.AppUtils;

public class LoginActivity extends Activity {

	private EditText mEditAccount;
	private EditText mEditPassword;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mEditAccount = (EditText) findViewById(R.id.edit_account);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(mBtnLoginOnClickListener);

		mProgressDialog = AppUtils.createLoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();

		super.onDestroy();
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener mBtnLoginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String account = mEditAccount.getText().toString().trim();
			// Both empty-field checks return before the dialog is shown, so a rejected input
			// leaves no pending request and no dialog on screen.
			if (account.length() == 0) {
				AppUtils.showAlertDialog(LoginActivity.this,
						R.string.account_empty);
				return;
			}

			String password = mEditPassword.getText().toString().trim();
			if (password.length() == 0) {
				AppUtils.showAlertDialog(LoginActivity.this,
						R.string.password_empty);
				return;
			}
			
			mProgressDialog.show();
			ElteTroApplication.getUserManager().signIn(account, password, 
					mOnSignInFinishedListener);
		}
	};
	
	private UserManager.OnSignInFinishedListener mOnSignInFinishedListener = new UserManager.OnSignInFinishedListener() {

		@Override
		public void onSignInFinished(boolean result, String error) {
			if (result) {
				// On success the activity closes itself and the user goes back to whatever screen
				// opened login.
				finish();
			} else {
				AppUtils.showAlertDialog(LoginActivity.this, error);
			}
			
			// Hidden on both outcomes; after finish, onDestroy also dismisses it.
			mProgressDialog.hide();
		}
	};
}
