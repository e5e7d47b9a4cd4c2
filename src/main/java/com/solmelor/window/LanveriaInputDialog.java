package com.solmelor.window;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelor.client.AdSdkClient;
import com.solmelor.client.Client;

import org.json.JSONObject;

/**
 * The input box a page asks for with prompt(): one field described by the page's JSON ("title", "hint",
 * "value", "maxlength"), of the input type the page set through the bridge's setInputType ("number",
 * "password", "phone", "email", else text).
 */
public class LanveriaInputDialog {

	public interface InputDialog {
		void CallBack(String msg);

		void CancelBack();
	}

	public static class Builder {
		private final Context mContext;
		private final JSONObject mField;
		private String mPositive = "OK";
		private String mNegative = "Cancel";
		private InputDialog mCallback;

		public Builder(Context context, JSONObject field) {
			mContext = context;
			mField = field;
		}

		public Builder setPositiveButton(String text) {
			mPositive = text;
			return this;
		}

		public Builder setNegativeButton(String text) {
			mNegative = text;
			return this;
		}

		public Builder setCallback(InputDialog callback) {
			mCallback = callback;
			return this;
		}

		/**
		 * Any name not listed gives plain text.
		 */
		private static int inputType(String type) {
			switch (type) {
			case "number":
				return InputType.TYPE_CLASS_NUMBER;
			case "password":
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			case "phone":
				return InputType.TYPE_CLASS_PHONE;
			case "email":
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			default:
				return InputType.TYPE_CLASS_TEXT;
			}
		}

		/**
		 * Builds the view only. setCallback must be called before a button is tapped, and neither
		 * button closes anything here.
		 */
		public View create() {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(mContext);
			title.setText(mField.optString("title"));
			layout.addView(title);
			final EditText input = new EditText(mContext);
			// AdSdkClient's type wins when not empty; otherwise Client's is used.
			input.setInputType(inputType(AdSdkClient.inputtype.length() > 0 ? AdSdkClient.inputtype : Client.inputtype));
			input.setHint(mField.optString("hint"));
			// optString gives an empty string for a missing key, so absent fields show blank.
			input.setText(mField.optString("value"));
			// A maxlength of 0, missing, negative or not a number leaves the length open.
			if (mField.optInt("maxlength") > 0) {
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mField.optInt("maxlength")) });
			}
			layout.addView(input);
			LinearLayout buttons = new LinearLayout(mContext);
			Button ok = new Button(mContext);
			ok.setText(mPositive);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.CallBack(input.getText().toString());
				}
			});
			Button cancel = new Button(mContext);
			cancel.setText(mNegative);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.CancelBack();
				}
			});
			buttons.addView(ok);
			buttons.addView(cancel);
			layout.addView(buttons);
			return layout;
		}
	}
}
