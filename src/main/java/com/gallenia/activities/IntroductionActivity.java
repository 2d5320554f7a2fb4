/*
 * Startup screen that either signs in on its own with stored credentials or offers sign-in and
 * sign-up buttons. onCreate calls loadCredentials, which copies the user and password saved in the
 * default SharedPreferences into the shared MWConstants.credentials. When both are present it
 * shows the waiting dialog and calls AccountUtils.signIn, with this activity as the callback.
 * processResult then opens MainContainerActivity on code 100 and reveals the buttons on any other
 * outcome. Sign-in is started for a result, so a RESULT_OK from it closes this screen.
 */
package com.gallenia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.gallenia.R;
import com.gallenia.core.data.MWConstants;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;
import com.gallenia.core.utils.AccountUtils;
import com.gallenia.dialogs.FullScreenWaitingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends AppCompatActivity implements
		MWServiceResultProcessorInterface {

	private FullScreenWaitingDialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);

		// Context.getColor(int) exists only from API 23, so older devices read the colour through
		// Resources instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			waiting = new FullScreenWaitingDialog(this,
					getColor(R.color.introduction_progressbar));
		} else {
			waiting = new FullScreenWaitingDialog(this,
					getResources().getColor(R.color.introduction_progressbar));
		}

		if (loadCredentials()) {
			this.waiting.showDelayed(0);
			AccountUtils.signIn(MWConstants.credentials.getUser(),
					MWConstants.credentials.getPass(), this);
		} else {
			Button btn = this.findViewById(R.id.sign_in_button);
			btn.setVisibility(View.VISIBLE);

			btn = this.findViewById(R.id.sign_up_button);
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both keys must exist; if either is missing it returns false and leaves
	 * MWConstants.credentials untouched. The stored password is the encrypted form that the
	 * sign-in and sign-up screens save.
	 */
	private boolean loadCredentials() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		boolean credentialsLoaded = false;

		if (prefs.contains(MWConstants.USER_FIELD) && prefs.contains(MWConstants.PASS_FIELD)) {
			MWConstants.credentials.setUser(prefs.getString(MWConstants.USER_FIELD, ""));
			MWConstants.credentials.setPass(prefs.getString(MWConstants.PASS_FIELD, ""));
			credentialsLoaded = true;
		}

		return credentialsLoaded;
	}

	public void launchSignIn(View v) {
		Intent intent = new Intent(this, SignInActivity.class);
		this.startActivityForResult(intent, MWConstants.SIGNIN_ACTIVITY_ID);
	}

	public void launchSignUp(View v) {
		Intent intent = new Intent(this, SignUpActivity.class);
		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other combination, such as backing out of sign-in or any return from sign-up, brings
		// the two buttons back so the user can try again.
		if (requestCode == MWConstants.SIGNIN_ACTIVITY_ID && resultCode == RESULT_OK) {
			this.finish();
		} else {
			Button btn = this.findViewById(R.id.sign_in_button);
			btn.setVisibility(View.VISIBLE);

			btn = this.findViewById(R.id.sign_up_button);
			btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void processResult(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// A reply counts as success only when it has a non-null integer "code" equal to
				// 100. A missing code, a null code or any other value falls through to the
				// button-reset path below.
				if (json.has("code") && !json.isNull("code")
						&& json.getInt("code") == 100) {
					MWConstants.credentials.setSession(json
							.getString("sessionId"));
					Intent intent = new Intent(this, MainContainerActivity.class);
					this.startActivityForResult(intent, MWConstants.MAIN_ACTIVITY_ID);
					this.waiting.dismiss();
					this.finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This path covers a null reply, a non-100 code and a parse error.
		this.waiting.dismiss();
		Button btn = this.findViewById(R.id.sign_in_button);
		btn.setVisibility(View.VISIBLE);

		btn = this.findViewById(R.id.sign_up_button);
		btn.setVisibility(View.VISIBLE);
	}

}
