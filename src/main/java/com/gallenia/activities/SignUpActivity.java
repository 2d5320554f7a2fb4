/*
 * Registration form with email, password and confirmation fields. Releasing Enter moves focus from
 * email to password to confirmation, and Enter on the confirmation field or the sign-up button
 * runs doSignUp. doSignUp validates the input and calls AccountUtils.signUp with the plain
 * password. On code 100, processResult encrypts the password, stores the user and password in
 * MWConstants.credentials and default preferences, and calls autoSignIn. autoSignIn signs in with
 * the encrypted password and, on code 100, saves the session and opens MainContainerActivity. The
 * user and pass fields carry values from doSignUp to both callbacks.
 */
package com.gallenia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SignUpActivity extends AppCompatActivity implements MWServiceResultProcessorInterface {

	private String user;
	private String pass;
	private String confirm;
	private TextView userNameTextView;
	private TextView userPassTextView;
	private TextView userConfTextView;
	private FullScreenWaitingDialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		waiting = new FullScreenWaitingDialog(this );

		userNameTextView = this.findViewById(R.id.sign_up_user_email);
		userNameTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// As in the other fields, both the press and the release of Enter are consumed,
				// and only the release acts.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					userPassTextView.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		userPassTextView = this.findViewById(R.id.sign_up_user_pass);
		userPassTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					userConfTextView.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		userConfTextView = this.findViewById(R.id.sign_up_user_confirm);
		userConfTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					doSignUp();
					handled = true;
				}
				return handled;
			}
		});
	}

	public void signUp(View v){
		doSignUp();
	}

	public void doSignUp()
	{
		// Field values are read fresh on every attempt, overwriting user, pass and confirm from
		// any earlier try.
		this.user = ((EditText)this.findViewById(R.id.sign_up_user_email)).getText().toString();
		this.pass = ((EditText)this.findViewById(R.id.sign_up_user_pass)).getText().toString();
		this.confirm = ((EditText)this.findViewById(R.id.sign_up_user_confirm)).getText().toString();

		if (user == null || user.isEmpty()){
			Toast.makeText(this, "User field is empty", Toast.LENGTH_LONG).show();
			return;
		}
		if (pass == null || pass.isEmpty()){
			Toast.makeText(this, "Password field is empty", Toast.LENGTH_LONG).show();
			return;
		}
		// The length is checked before the confirmation, so "abc1234" (7 characters) is rejected
		// for length even when the confirmation field is empty, while "abc12345" (8) passes.
		if (pass.length() < 8){
			Toast.makeText(this, "Password must have 8 characters at least", Toast.LENGTH_LONG).show();
			return;
		}
		if (confirm == null || confirm.isEmpty()){
			Toast.makeText(this, "Confirmation password field is empty.", Toast.LENGTH_LONG).show();
			return;
		}
		// Matching is an exact, case-sensitive string comparison.
		if (!pass.equals(confirm)){
			Toast.makeText(this, "The confirmation password does not match with your password.", Toast.LENGTH_LONG).show();
			return;
		}

		waiting.show();
		// The server receives the plain password here, whereas sign-in sends the encrypted form.
		AccountUtils.signUp(user, pass, this);
	}

	@Override
	public void processResult(String result){
		if (result != null){
			try{
				JSONObject json = new JSONObject(result);
				if (json.has("code") && ! json.isNull("code") && json.getInt("code") == 100){
					//Auto log-in
					this.pass = EncryptDecryptMd5.encrypt(this.pass);
					// The password was encrypted on the line above, so the stored value and the
					// one sent by autoSignIn have the same form that SignInActivity saves.
					MWConstants.credentials.setUser(this.user);
					MWConstants.credentials.setPass(this.pass);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(MWConstants.USER_FIELD, this.user);
					editor.putString(MWConstants.PASS_FIELD, this.pass);
					editor.commit();
					this.autoSignIn(this);
				}
				// This dismiss runs as soon as autoSignIn returns, whatever the sign-up code was;
				// a non-100 code shows the user no message.
				waiting.dismiss();
			}catch (JSONException e) {
				e.printStackTrace();
				waiting.dismiss();
			}
		} else {
			waiting.dismiss();
		}
	}

	/**
	 * The context parameter is only used to build the Intent, and the sign-up screen is not
	 * finished on success.
	 */
	private void autoSignIn(final Context context){
		AccountUtils.signIn(this.user, this.pass, new MWServiceResultProcessorInterface() {
			@Override
			public void processResult(String result) {
				// Dismissed first, so the dialog closes on every reply, including a null reply or
				// a parse error.
				waiting.dismiss();
				if (result != null){
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("code") && ! json.isNull("code") && json.getInt("code") == 100){
							MWConstants.credentials.setSession(json.getString("sessionId"));
							Intent intent = new Intent(context, MainContainerActivity.class);
							// SignUpActivity.this is needed because a plain this here would refer
							// to the anonymous callback, not the activity.
							SignUpActivity.this.startActivityForResult(intent, MWConstants.MAIN_ACTIVITY_ID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void back(View v) {
		this.finish();
	}
}
