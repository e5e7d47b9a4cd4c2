package com.solmelor.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

/**
 * 类似dialog 封装类接口
 * 
 */
public class LanveriaWebViewDialog extends Dialog {

	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_CLOSE = 0;
	private Long webview_loading_time;
	private long keyTime = 0;
	public WebView helpWebView;// 通过重载onKeyDown，来判断是否允许webview后退

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CLOSE: // 关闭活动按钮
					new Client(context).close(StaticParameter.huodong_anim_out);
					break;
				case HUODONG_CALL_JS: // 通用 调用js
					helpWebView.loadUrl(msg.obj.toString());
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Activity context;

	public LanveriaWebViewDialog(Context context) {
		super(context, android.R.style.Theme);
		setOwnerActivity((Activity) context);
		this.context = (Activity) context;
	}

	/**
	 * 关闭活动
	 * 
	 * @return
	 */
	public boolean close(int anim) {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = anim;
		handler.sendMessage(msg);
		return true;
	}

	/**
	 * 刷新web页面 调用js
	 * 
	 * @param method
	 * @param result
	 */
	public void loadurl(String method, String result) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:" + method + "('" + result + "')";
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && helpWebView.canGoBack()) {
				if (!StaticParameter.isShowInputDialog) {
					webview_loading_time = 0L;
					helpWebView.goBack();
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& !helpWebView.canGoBack()) {
				if (StaticParameter.is_close_huodong) {
					close(StaticParameter.huodong_anim_out);
				} else {
					if (System.currentTimeMillis() - keyTime > 2000) {
						keyTime = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParameter.close_webview_toast,
								Toast.LENGTH_SHORT).show();
					} else {
						close(StaticParameter.huodong_anim_out);
					}
				}
				return true;
			} else if (StaticParameter.appid.equalsIgnoreCase("9802")) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					loadurl("left", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					loadurl("right", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					loadurl("up", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					loadurl("down", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					loadurl("ascertain", "");
					return true;
				}
			}
		}
		return false;
	}

	public void setValue(Long webview_loading_time, Long time) {
		this.webview_loading_time = webview_loading_time;
		this.keyTime = time;
		StaticParameter.isHuodongWindow = true;
		StaticParameter.has_show_huodong = true;
	}

	public void setWebView(WebView helpWebView) {
		this.helpWebView = helpWebView;
	}
}
