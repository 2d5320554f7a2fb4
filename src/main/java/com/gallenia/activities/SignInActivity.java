/*
 * Sign-in form. Releasing Enter in the email field moves focus to the password field. Releasing
 * Enter in the password field, or pressing the sign-in button, runs doSignIn, which checks that
 * both fields are filled, encrypts the password with EncryptDecryptMd5, shows the waiting dialog
 * and calls AccountUtils.signIn with this activity as the callback. On code 100, processResult
 * stores the user, the encrypted password and the session id in the shared MWConstants.credentials
 * and saves the user and password to default preferences, where IntroductionActivity looks for
 * them at startup. It then reports RESULT_OK, opens MainContainerActivity and finishes.
 */
package com.gallenia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenia.R;
import com.gallenia.core.common.EncryptDecryptMd5;
import com.gallenia.core.data.MWConstants;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;
import com.gallenia.core.utils.AccountUtils;
import com.gallenia.dialogs.FullScreenWaitingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements MWServiceResultProcessorInterface {

	/**
	 * Set by doSignIn and read back in processResult, so the reply is always matched to the values
	 * from the most recent attempt; pass holds the encrypted form.
	 */
	private String user;
	private String pass;
	private TextView userNameTextView;
	private TextView userPassTextView;
	private FullScreenWaitingDialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		waiting = new FullScreenWaitingDialog(this,Color.TRANSPARENT);

		userNameTextView = this.findViewById(R.id.sign_in_user_email);
		userNameTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Both the press and the release of Enter are consumed so the key never reaches
				// the field itself; only the release moves focus.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					userPassTextView.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		userPassTextView = this.findViewById(R.id.sign_in_user_pass);
		userPassTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					doSignIn();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void processResult(String result){
		if (result != null){
			try {
				JSONObject json = new JSONObject(result);
				// Success requires a non-null "code" equal to 100; any other reply takes the toast
				// branch.
				if (json.has("code") && ! json.isNull("code") && json.getInt("code") == 100){
					MWConstants.credentials.setUser(this.user);
					MWConstants.credentials.setPass(this.pass);
					MWConstants.credentials.setSession(json.getString("sessionId"));
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(MWConstants.USER_FIELD, this.user);
					editor.putString(MWConstants.PASS_FIELD, this.pass);
					// commit() writes synchronously, so the credentials are on disk before this
					// screen finishes.
					editor.commit();
					Intent returnIntent = new Intent();
					// The result is set before finish so that IntroductionActivity's
					// onActivityResult sees RESULT_OK and closes itself too.
					this.setResult(Activity.RESULT_OK, returnIntent);
					Intent intent = new Intent(this, MainContainerActivity.class);
					this.startActivity(intent);
					this.finish();
				} else {
					Toast.makeText(this, "Failed to log in. Bad password?", Toast.LENGTH_LONG).show();
				}
				// Runs after both the success and the failure branch.
				waiting.dismiss();
			} catch (JSONException e) {
				// A parse error only dismisses the dialog, with no message to the user.
				e.printStackTrace();
				waiting.dismiss();
			}
		} else {
			waiting.dismiss();
		}
	}

	public void signIn(View v){
		doSignIn();
	}

	private void doSignIn()
	{
		this.user = ((EditText)this.findViewById(R.id.sign_in_user_email)).getText().toString();
		this.pass = ((EditText)this.findViewById(R.id.sign_in_user_pass)).getText().toString();

		// An empty field stops here with a toast, before any network call or dialog.
		if (user == null || user.isEmpty()){
			Toast.makeText(this, "User field is empty", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass == null || pass.isEmpty()){
			Toast.makeText(this, "Password field is empty", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the encrypted form is sent to the server and later saved; the plain text is not
		// kept in this field.
		pass = EncryptDecryptMd5.encrypt(pass);
		waiting.show();
		AccountUtils.signIn(user, pass, this);
	}

	public void back(View v) {
		this.finish();
	}

}
