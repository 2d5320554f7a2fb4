/*
 * Collects one piece of text from the user and hands it back to the launching activity as a result
 * under TEXT_EXTRA. Releasing Enter in the text field and pressing the send button both go through
 * sendQuestion, which trims the text, sets RESULT_OK and finishes. The cancel handler returns
 * RESULT_CANCELED with no extra.
 */
package com.gallenia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallenia.R;

public class ConversationEditTextActivity extends AppCompatActivity {
	
	public static final String TEXT_EXTRA = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.conversation_edit_text);

		TextView qatext = this.findViewById(R.id.qa_text);

		qatext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the release of Enter is acted on; the press is not consumed, so the text
				// view still receives it.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					if (v.getId() == R.id.qa_text)
					{
						sendQuestion(((TextView) v).getText().toString());
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	public void cancel(View v)
	{
		Intent i = new Intent();
		this.setResult(Activity.RESULT_CANCELED, i);
		this.finish();
	}

	public void sendBtn(View v)
	{
		TextView qatext = this.findViewById(R.id.qa_text);
		this.sendQuestion(qatext.getText().toString());
	}

	private void sendQuestion(String text)
	{
		Intent i = new Intent();
		// Exactly one trailing newline is dropped, so "hi\n\n" comes back as "hi\n".
		if (text.endsWith("\n")) text = text.substring(0,text.length() - 1);
		i.putExtra(TEXT_EXTRA, text);
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
	}
}
