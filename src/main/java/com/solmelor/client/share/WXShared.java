/*
 * Shares a web page link to WeChat chat or timeline through the WeChat OpenSDK. shared() registers
 * the app id and, if WeChat is installed, builds and sends the request on a new thread,
 * downloading an optional thumbnail that getBitmapBytes shrinks to an 80×80 JPEG. The chosen scene
 * is recorded in StaticParameter.WX_SHARE_TYPE; without WeChat a confirm dialog is shown instead.
 */
package com.solmelor.client.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solmelor.data.StaticParameter;
import com.solmelor.window.LanveriaConfirmDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShared {
	/**
	 * Crops the top-left square whose side is the smaller dimension and draws it scaled to 80×80
	 * in RGB_565, then encodes it as JPEG at quality 100; e.g. a 200×100 input uses its left
	 * 100×100 square. ByteArrayOutputStream.close has no effect, so the first pass returns.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		Bitmap thumbnail = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbnail);
		int srcWidth;
		int srcHeight;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			srcWidth = bitmap.getWidth();
			srcHeight = bitmap.getWidth();
		} else {
			srcWidth = bitmap.getHeight();
			srcHeight = bitmap.getHeight();
		}
		while (true) {
			Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
			Rect dstRect = new Rect(0, 0, 80, 80);
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
			// The only caller passes false, so it keeps ownership of its bitmap here.
			if (recycle)
				bitmap.recycle();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thumbnail
					.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			thumbnail.recycle();
			byte[] bytes = stream.toByteArray();
			try {
				stream.close();
				return bytes;
			} catch (Exception e) {
				srcWidth = bitmap.getHeight();
				srcHeight = bitmap.getHeight();
			}
		}
	}

	public void shared(final String way, final String title, final String image,
			final String url) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		final IWXAPI api = WXAPIFactory.createWXAPI(
				StaticParameter._context, StaticParameter.WX_APP_ID, true);

		// 将应用的appId注册到微信
		api.registerApp(StaticParameter.WX_APP_ID);

		if (api.isWXAppInstalled()) {// 判断是否装了微信
			// Work runs on a background thread because the thumbnail is fetched over the network.
			new Thread() {
				public void run() {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage message = new WXMediaMessage();
					message.mediaObject = webpage;
					message.description = title;
					// Only "wxfriend" sets a title; every way gets the title as description.
					if (way.equalsIgnoreCase("wxfriend")) {
						message.title = title;
					}
					// An empty image string skips the thumbnail; a failed download or decode
					// leaves thumb null and the message goes out without one.
					if (image.length() > 0) {
						Bitmap thumb = null;
						try {
							try (InputStream in = new URL(image).openStream()) {
								thumb = BitmapFactory.decodeStream(in);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (thumb != null) {
							// 调整为150*150的图片大小，并生成一个复制文件
							Bitmap thumb32 = Bitmap.createScaledBitmap(thumb, 150,
									150, true);
							// 释放内存
							thumb.recycle();
							// Each thumbnail is scaled to 150×150 here, then reduced again to
							// 80×80 by getBitmapBytes.
							byte[] bytes = getBitmapBytes(thumb32, false);
							message.thumbData = bytes;
						}
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The timestamp makes the transaction id differ between shares sent in
					// different milliseconds.
					req.transaction = ("img" + String.valueOf(System
							.currentTimeMillis()));
					req.message = message;

					// Only "weixin" (any case) goes to a chat session; every other value,
					// including "wxfriend", goes to the timeline, and WX_SHARE_TYPE is set to
					// match.
					req.scene = (!way.equalsIgnoreCase("weixin") ? SendMessageToWX.Req
							.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
					StaticParameter.WX_SHARE_TYPE = way
							.equalsIgnoreCase("weixin") ? "weixin" : "wxfriend";
					api.sendReq(req);
				}
			}.start();

		} else {
			LanveriaConfirmDialog wxdialog = new LanveriaConfirmDialog(StaticParameter._context);
			wxdialog.set_content("");
			wxdialog.show();
		}
	}
}
