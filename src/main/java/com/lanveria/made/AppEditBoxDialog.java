package com.lanveria.made;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text input box that Lua opens: one field with the given input mode, flag, return key and maximum
 * length. Confirming hands the text to the engine on the GL thread (AppActivity.nativeCloseIme).
 */
public class AppEditBoxDialog extends Dialog {

	/** Input modes: any text, e-mail, number, phone, URL, decimal, single line. */
	private static final int[] INPUT_MODES = {
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
		InputType.TYPE_CLASS_PHONE,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
		InputType.TYPE_CLASS_TEXT,
	};
	/** Input flags: password, no suggestions, capital words, capital sentences, all capitals. */
	private static final int[] INPUT_FLAGS = {
		InputType.TYPE_TEXT_VARIATION_PASSWORD,
		InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
		InputType.TYPE_TEXT_FLAG_CAP_WORDS,
		InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
		InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
	};
	/** Return keys: default, done, send, search, go. */
	private static final int[] RETURN_TYPES = {
		EditorInfo.IME_ACTION_UNSPECIFIED,
		EditorInfo.IME_ACTION_DONE,
		EditorInfo.IME_ACTION_SEND,
		EditorInfo.IME_ACTION_SEARCH,
		EditorInfo.IME_ACTION_GO,
	};

	private final EditText mInput;

	public AppEditBoxDialog(Context context, String title, String content, int inputMode, int inputFlag,
			int returnType, int maxLength) {
		super(context);
		setTitle(title);
		mInput = new EditText(context);
		// An out-of-range mode falls back to plain text, and an out-of-range flag adds nothing.
		int type = inputMode >= 0 && inputMode < INPUT_MODES.length ? INPUT_MODES[inputMode] : InputType.TYPE_CLASS_TEXT;
		if (inputFlag >= 0 && inputFlag < INPUT_FLAGS.length) {
			type |= INPUT_FLAGS[inputFlag];
		}
		mInput.setInputType(type);
		// An out-of-range return type gives the done key.
		mInput.setImeOptions(returnType >= 0 && returnType < RETURN_TYPES.length ? RETURN_TYPES[returnType]
				: EditorInfo.IME_ACTION_DONE);
		// Zero or less means no length limit.
		if (maxLength > 0) {
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// The text is set after the filter, so longer content is cut. For example, maxLength 4
		// turns "hello" into "hell".
		mInput.setText(content);
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				confirm();
				return true;
			}
		});
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mInput);
		layout.addView(ok);
		setContentView(layout);
	}

	private void confirm() {
		// The text is read on the main thread. It is turned into bytes in the default charset
		// (UTF-8 on Android) before the engine sees it.
		final byte[] text = mInput.getText().toString().getBytes();
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.nativeCloseIme(text, text.length);
			}
		});
		// The dialog closes at once; the engine gets the text later, on the GL thread.
		close();
	}

	public void close() {
		dismiss();
	}
}
