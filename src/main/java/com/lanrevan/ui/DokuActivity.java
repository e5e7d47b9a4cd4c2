/*
 * Shows a payment form for a pay entry passed in the intent, using a Clickpay layout when the
 * publisher is "dokubank" and a credit card layout otherwise. Its confirm button sends a pending
 * BlueMessage to a page callback, which forwards it to the global callback from BlueManager and
 * then shows an alert; dismissing that alert closes the screen on success or pending. The back
 * action instead reports a user cancel through BlueManager.mExecuteCallback and closes. onCreate
 * sets payEntry and pageCallback, which both click handlers read when clicked.
 */
package com.lanrevan.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevan.base.log.AppLogger;
import com.lanrevan.base.util.AppUtils;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorCodes;
import com.lanrevan.data.MessageResources;
import com.lanrevan.data.PayEntry;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.IPayCallback;

public class DokuActivity extends Activity {
	private IPayCallback globalCallback;
	private LanreVan lanreVan;
	PayEntry payEntry;
	IPayCallback pageCallback;
	private Button backButton;
	DialogClick dialogClick;
	/**
	 * Wires only the confirm button: a click builds a pending message from the entry's transaction
	 * id, name and price and hands it to pageCallback, which onCreate assigns after this method
	 * returns but before any click can arrive.
	 */
	private void bindClickpayViews() {

		TextView paymentTV = findViewById(AppUtils.getResourceId(this, "id", "tv_doku_payment"));
		EditText cardNumberET = findViewById(AppUtils.getResourceId(this, "id", "et_doku_card_number"));
		TextView challengeCode1TV = findViewById(AppUtils.getResourceId(this, "id", "tv_challenge_code1"));
		TextView challengeCode2TV = findViewById(AppUtils.getResourceId(this, "id", "tv_challenge_code2"));
		TextView challengeCode3TV = findViewById(AppUtils.getResourceId(this, "id", "tv_challenge_code3"));
		EditText dokuTokenET = findViewById(AppUtils.getResourceId(this, "id", "et_doku_token"));
		Button dialogYesBT = findViewById(AppUtils.getResourceId(this, "id", "paybyYes"));

		dialogYesBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlueMessage bluemessage = new BlueMessage(ErrorCodes.STATUS_PENDING,payEntry.getTransactionId(),payEntry.getPropsName(),payEntry.getPrice()+"","Mandiri Clickpay");
				pageCallback.onFinished(bluemessage);
			}
		});
	}

	/**
	 * The credit layout's confirm button reports the same pending message as in bindClickpayViews.
	 */
	private void bindCreditViews() {

		TextView paymentTV = findViewById(AppUtils.getResourceId(this, "id", "tv_doku_payment"));
		EditText cardNumberET = findViewById(AppUtils.getResourceId(this, "id", "et_credit_card_number"));
		EditText cvvNumberET = findViewById(AppUtils.getResourceId(this, "id", "et_cvv2"));
		EditText nameET = findViewById(AppUtils.getResourceId(this, "id", "et_card_name"));
		EditText validET = findViewById(AppUtils.getResourceId(this, "id", "et_valid_date"));
		CheckBox saveCardCB = findViewById(AppUtils.getResourceId(this, "id", "cb_save_card"));
		Button dialogYesBT = findViewById(AppUtils.getResourceId(this, "id", "paybyYes"));

		dialogYesBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlueMessage bluemessage = new BlueMessage(ErrorCodes.STATUS_PENDING,payEntry.getTransactionId(),payEntry.getPropsName(),payEntry.getPrice()+"","Mandiri Clickpay");
				pageCallback.onFinished(bluemessage);
			}
		});
	}

	/**
	 * Reports a cancel with amount 0 and desc "User cancel"; if the price string is not a number,
	 * the stack trace is printed and the billing keeps its existing price, but the cancel is still
	 * reported and the activity still finishes.
	 */
	public void backto(View v) {
		Billing billing = new Billing(this, payEntry.getCurrency(), 0,
				 payEntry.getTransactionId());
		billing.desc = "User cancel";
		billing.setCPPayType(payEntry.getPublisher());
		try{
			billing.setPrice(Integer.parseInt(payEntry.getPrice()));
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		BlueManager.mExecuteCallback.onResult(
				14, ErrorCodes.CODE_WITH_DESCRIPTION, 0, billing);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// A null entry ends the activity before any layout is set, so none of the view lookups
		// run.
		payEntry = (PayEntry) getIntent().getExtras().getSerializable("entry");
		this.globalCallback = BlueManager.getPayCallback();
		if (payEntry == null) {
			this.finish();
			return;
		}
		getIntent().getExtras().clear();

		if("dokubank".equals(payEntry.getPublisher())){
			setContentView(AppUtils.getResourceId(this, "layout", "bluep_by_doku_clickpay_portrait"));
			bindClickpayViews();
		}else{
			setContentView(AppUtils.getResourceId(this, "layout", "bluep_by_doku_credit_portrait"));
			bindCreditViews();
		}
		final Button button = findViewById(AppUtils.getResourceId(this, "id", "btn_back"));
        // Only tints the label gray while pressed and white on release; returning false leaves the
        // event to the button's normal click handling.
        button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setTextColor(Color.GRAY);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button.setTextColor(Color.WHITE);
				}
				return false;
			}
		});
		pageCallback = new PayCallback();
		lanreVan = LanreVan.getInstance();
		LanreVan.setShowCardLoading(true);
	}
	
	/**
	 * Forwards each message to globalCallback before any dialog is shown, so the host learns the
	 * outcome even when no alert appears.
	 */
	class PayCallback extends IPayCallback {

		private static final long serialVersionUID = 1L;

		@Override
		public void onFinished(final BlueMessage message) {
			dialogClick = new DialogClick(message);
			// The text starts as "code(N)", for example "code(5)", and gains the shared
			// description only for CODE_WITH_DESCRIPTION.
			String msgstr = "code(" + message.getCode() + ")";
			if (message.getCode() == ErrorCodes.CODE_WITH_DESCRIPTION) {
				msgstr = msgstr + " "
						+ ErrorCodes.getDescription(ErrorCodes.CODE_WITH_DESCRIPTION);
			}
			globalCallback.onFinished(message);
			AppLogger.debug("PaymentActivity:" + message.toString());
			
			// For "atm" and "otc" a non-pending code always gets an alert, but a pending one gets
			// an alert only when it has a non-empty offline payment code appended; a pending
			// message without that code shows nothing and the screen stays open.
			if (message.getPublisher() != null
					&& (message.getPublisher().equals("atm") || message
							.getPublisher().equals("otc"))) {
				if (message.getCode() != ErrorCodes.STATUS_PENDING) {
					AppUtils.showAlert(DokuActivity.this,
							MessageResources.getString((byte) 17),
							msgstr, 0, dialogClick);
				} else {
					if (!TextUtils.isEmpty(message.getOfflinePaymentCode())) {
						final String s = msgstr
								+ "payment code:"
								+ message.getOfflinePaymentCode();
						AppUtils.showAlert(DokuActivity.this,
								MessageResources
										.getString((byte) 17),
								s, 0, dialogClick);
					}
				}
			} else {
				AppUtils.showAlert(DokuActivity.this, "Tip",
						msgstr, 0, dialogClick);
			}
			}
	}
	/**
	 * Holds the message its alert answers; onFinished makes a new one per message and stores it in
	 * dialogClick.
	 */
	class DialogClick implements DialogInterface.OnClickListener {
		BlueMessage message;
		public DialogClick(BlueMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppUtils.dismissLoading();
			if (message.getCode() == ErrorCodes.STATUS_SUCCESS || message.getCode() == ErrorCodes.STATUS_PENDING) {
				finish();
			}
		}
	}

}
