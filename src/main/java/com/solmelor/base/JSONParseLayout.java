/*
 * Builds Android views from JSON layout descriptions stored in assets, and loads asset images into
 * drawables. The static getters and decodeJSONLayout all read the static _context, which only the
 * constructor sets, so an instance must be constructed before any getter is used. Each getter
 * caches the drawable it makes in StaticParameter.bitmap_hash under a fixed key, replacing any
 * earlier entry. decodeJSONLayout reads a root container and its items, and sizes marked auto are
 * scaled by getRealSize and getMarginSize from StaticParameter's standard dimensions to the
 * screen's.
 */
package com.solmelor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.data.StaticParameter;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParseLayout {

	/**
	 * Static and shared by every instance, so the context passed to the most recent constructor is
	 * the one all methods use.
	 */
	static Context _context;

	public  Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	
	public static Drawable getCancelButton() {
		Bitmap bitmap = getImageFromAssetsFile(_context,
				"image/01/loading_cancel.png");
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		StaticParameter.bitmap_hash.put("cancelbutton", bd);
		return bd;
	}
	

	public static Drawable getHuodongLayoutBG() {
		Bitmap bitmap = getImageFromAssetsFile(_context,"image/activity_bg.jpg");
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		StaticParameter.bitmap_hash.put("huodongbg", bd);
		return bd;
	}
	
	
	public static Drawable getSubHuodongLayoutBG() {
		Drawable d = null;
		// For the three listed appids the asset is loaded as a nine-patch using its embedded
		// chunk; every other appid gets a plain bitmap. Both results are stored under
		// subhuodongbg.
		if (StaticParameter.appid.equalsIgnoreCase("1000")||
				StaticParameter.appid.equalsIgnoreCase("9300")||
				StaticParameter.appid.equalsIgnoreCase("9605")) {
			Bitmap bm = getImageFromAssetsFile(_context,"image/activity_popu.9.png");
			NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);
			d = new NinePatchDrawable(np);
			StaticParameter.bitmap_hash.put("subhuodongbg", d);
		}else {
			Bitmap bitmap = getImageFromAssetsFile(_context,"image/activity_popu.png");
			d = new BitmapDrawable(bitmap);
			StaticParameter.bitmap_hash.put("subhuodongbg", d);
		}
		return d;
	}
	
	public static Drawable getHuodongLayoutTop() {

		Bitmap bm = getImageFromAssetsFile(_context,"image/activity_popu_top.9.png");
		NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);// 前面是需要被拉伸的位图，后面是第一个参数中用到的一些判断与检查
		Drawable d = new NinePatchDrawable(np);
		StaticParameter.bitmap_hash.put("huodongtop", d);
		return d;
	}
	
	public static Drawable getInputDialogBG(){
		
		Drawable d = new LanveriaInputBitmap(_context,0,0,
						"image/activity_bg.jpg");
		StaticParameter.bitmap_hash.put("inputdialog", d);
		return d;
	}
	
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public  View decodeJSONLayout(String file) {
		boolean isRelativeStyle = false;
		boolean isLinearStyle = false;
		
		
		View retView = null;
		Context context = _context;
		try {
			// The whole asset is read into one buffer and decoded as GBK text before it is parsed
			// as JSON.
			InputStream inputStream = context.getResources().getAssets().open(file);
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			String jsonString = new String(buffer, "GBK");
			inputStream.close();
			JSONObject json = new JSONObject(jsonString);
			// The file must hold a layout object with width, height and style, plus an optional
			// background, and an item array; a missing required key throws.
			JSONObject json_layout = json.getJSONObject("layout");

			String layout_width = json_layout.getString("width");
			String layout_height = json_layout.getString("height");

			// A value containing auto, such as 300|auto, becomes a pixel count: width scales along
			// the screen's x axis (index 0) and height along its y axis (index 1).
			if (layout_width.contains("auto")) {
				layout_width = getRealSize(layout_width, 0) + "";
			}

			if (layout_height.contains("auto")) {
				layout_height = getRealSize(layout_height, 1) + "";
			}
			String layout_background = "";
			if (json_layout.has("background")) {
				layout_background = json_layout.getString("background");
			}
			// Only RelativeLayout or LinearLayout, matched case-insensitively, is handled. The
			// flag set here decides which LayoutParams type every item gets.
			if (json_layout.getString("style").equalsIgnoreCase("RelativeLayout")) {
				isRelativeStyle = true;
				retView = new RelativeLayout(context);
				// Each size is wrap_content, fill_parent, or an integer taken as pixels; any other
				// text makes parseInt throw.
				RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(layout_width.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
						: (layout_width.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
								: Integer.parseInt(layout_width)), layout_height.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
						: (layout_height.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
								: Integer.parseInt(layout_height)));
				retView.setLayoutParams(layout_params);
			} else if (json_layout.getString("style").equalsIgnoreCase("LinearLayout")) {
				isLinearStyle = true;
				retView = new LinearLayout(context);
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(layout_width.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
						: (layout_width.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
								: Integer.parseInt(layout_width)), layout_height.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
						: (layout_height.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
								: Integer.parseInt(layout_height)));
				retView.setLayoutParams(layout_params);
			}

			if (layout_background.length() > 0) {
				Bitmap background = getImageFromAssetsFile(context, layout_background);
				Drawable drawable = new BitmapDrawable(background);
				retView.setBackgroundDrawable(drawable);
			}

			JSONArray json_item = json.getJSONArray("item");

			for (int i = 0; i < json_item.length(); i++) {
				JSONObject item = json_item.getJSONObject(i);
				View itemView = null;

				String item_width = item.getString("width");
				String item_height = item.getString("height");

				// The order is left, top, right, bottom, matching setMargins. Entries missing from
				// a shorter list stay 0, and an empty list gives all zeros.
				int margin[] = new int[4];
				JSONArray item_margin = item.getJSONArray("margin");
				if (item_margin.length() == 0) {
					margin[0] = 0;
					margin[1] = 0;
					margin[2] = 0;
					margin[3] = 0;
				} else {
					for (int m = 0; m < item_margin.length(); m++) {
						
						// Each entry that contains auto is scaled by getMarginSize with its own
						// index, so the axis follows the entry's position in the list.
						margin[m] = item_margin.getString(m).contains("auto") ? getMarginSize(item_margin.getString(m), m) : Integer.parseInt(item_margin
								.getString(m));
					}
				}

				LinearLayout.LayoutParams linearParams = null;
				RelativeLayout.LayoutParams relativeParams = null;

				if ((StaticParameter.screen_width <=1920 && StaticParameter.screen_width > 1280)
						&& StaticParameter.appid.equalsIgnoreCase("9802")) {

				}

				if (item_width.contains("auto")) {
					item_width = getRealSize(item_width, 0) + "";
				}

				if (item_height.contains("auto")) {
					item_height = getRealSize(item_height, 1) + "";
				}

				if (isRelativeStyle) {
					relativeParams = new RelativeLayout.LayoutParams(item_width.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
							: (item_width.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
									: Integer.parseInt(item_width)), item_height.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
							: (item_height.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
									: Integer.parseInt(item_height)));
					relativeParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
				} else if (isLinearStyle) {
					linearParams = new LinearLayout.LayoutParams(item_width.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
							: (item_width.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
									: Integer.parseInt(item_width)), item_height.equalsIgnoreCase("wrap_content") ? LayoutParams.WRAP_CONTENT
							: (item_height.equalsIgnoreCase("fill_parent") ? LayoutParams.FILL_PARENT
									: Integer.parseInt(item_height)));
					linearParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
				}

				if (item.getString("style").equalsIgnoreCase("ImageView")) {// 图片样式
					itemView = new ImageView(context);
					if (isRelativeStyle) {
						itemView.setLayoutParams(relativeParams);
					} else if (isLinearStyle) {
						itemView.setLayoutParams(linearParams);
					}

					String path = item.getString("src");
					Bitmap bm = getImageFromAssetsFile(context, path);
					((ImageView) itemView).setImageBitmap(bm);

					// The animation key must be present, because getBoolean throws when it is
					// absent.
					Boolean stop = item.getBoolean("animation");
				} else if (item.getString("style").equalsIgnoreCase("Button")) {// 按钮样式
					itemView = new Button(context);
					if (isRelativeStyle) {
						itemView.setLayoutParams(relativeParams);
					} else if (isLinearStyle) {
						itemView.setLayoutParams(linearParams);
					}
					String path = "";
					if (item.has("background")) {
						path = item.getString("background");
					}

					if (path.length() > 0) {
						Bitmap bm = getImageFromAssetsFile(context, path);
						Drawable drawable = new BitmapDrawable(bm);
						itemView.setBackgroundDrawable(drawable);
					}
					String buttonText = "";
					if (item.has("text")) {
						buttonText = item.getString("text");
					}
					if (buttonText.length() > 0) {
						((Button) itemView).setText(buttonText);
					}
				} else if (item.getString("style").equalsIgnoreCase("TextView")) {// 文字样式
					itemView = new TextView(context);
					if (isRelativeStyle) {
						itemView.setLayoutParams(relativeParams);
					} else if (isLinearStyle) {
						itemView.setLayoutParams(linearParams);
					}

					// Defaults to 12 when size is absent; setTextSize with one argument treats the
					// value as sp.
					int textSize = 12;
					if (item.has("size")) {
						textSize = item.getInt("size");
					}
					((TextView) itemView).setTextSize(textSize);

					int textColor = Color.BLACK;
					if (item.has("color")) {
						// The color array holds red, green and blue at indexes 0 to 2, each from 0
						// to 255.
						JSONArray color = item.getJSONArray("color");
						if (color != null) {
							int r = color.getInt(0);
							int g = color.getInt(1);
							int b = color.getInt(2);

							textColor = Color.rgb(r, g, b);
						}
					}
					((TextView) itemView).setTextColor(textColor);

					// The text key must exist, because getString throws when it is absent; the
					// text shown is StaticParameter.loading.
					String text = item.getString("text");
					((TextView) itemView).setText(StaticParameter.loading);
					
					if (item.has("gravity")) {
						// left and right map to their gravities; any other value centres the text.
						String gravity = item.getString("gravity");
						((TextView) itemView).setGravity(gravity.equalsIgnoreCase("left") ? Gravity.LEFT : (gravity.equalsIgnoreCase("right") ? Gravity.RIGHT : Gravity.CENTER));
					}

				}
				// Items are added in array order, so in a LinearLayout the JSON order is the order
				// on screen.
				if (isRelativeStyle) {
					((RelativeLayout) retView).addView(itemView);
				} else if (isLinearStyle) {
					((LinearLayout) retView).addView(itemView);
				}
			}

		} catch (Exception e) {
			// Any exception ends parsing. The views built so far are returned, or null if the root
			// was never created.
			e.printStackTrace();
		}
		return retView;
	}

	/**
	 * Returns null when the asset cannot be opened, after printing the stack trace.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return image;

	}

	/**
	 * Parses the integer before the last '|' and scales it to the screen; index 0 scales width, 1
	 * scales height, and any other index gives 0. For example, 301|auto with screen_width 1920 and
	 * standard_width 1280 gives 1920*301/1280 = 451, since integer division truncates 451.5.
	 */
	public  int getRealSize(String value, int i) {
		int length = value.length();
		int slaStart = 0;
		for (int j = 0; j < length; j++) {
			if (value.charAt(j) == '|') {
				slaStart = j;
			}
		}
		int tmp = Integer.parseInt(value.substring(0, slaStart));
		if (i == 0) {
			tmp = StaticParameter.screen_width * tmp / StaticParameter.standard_width;
		} else if (i == 1) {
			tmp = StaticParameter.screen_height * tmp / StaticParameter.standard_height;
		} else {
			tmp = 0;
		}
		return tmp;
	}

	/**
	 * Uses the same parsing as getRealSize. Indexes 0 and 2, the left and right margins, scale by
	 * width; 1 and 3, the top and bottom, scale by height.
	 */
	public  int getMarginSize(String value, int i) {
		int length = value.length();
		int slaStart = 0;
		for (int j = 0; j < length; j++) {
			if (value.charAt(j) == '|') {
				slaStart = j;
			}
		}
		int tmp = Integer.parseInt(value.substring(0, slaStart));
		if (i == 0 || i == 2) {
			tmp = StaticParameter.screen_width * tmp / StaticParameter.standard_width;
		} else if (i == 1 || i == 3) {
			tmp = StaticParameter.screen_height * tmp / StaticParameter.standard_height;
		} else {
			tmp = 0;
		}
		return tmp;
	}

	
	/**
	 * Scales the number before the last '|' by default_textsize / standard_textsize in float
	 * arithmetic. For example, 24|auto with standard 24 and default 16 gives 16.
	 */
	public  float getTextSize(String value) {
		int length = value.length();
		int slaStart = 0;
		for (int j = 0; j < length; j++) {
			if (value.charAt(j) == '|') {
				slaStart = j;
			}
		}
		float tmp = Float.parseFloat(value.substring(0, slaStart));
		return tmp / StaticParameter.standard_textsize * StaticParameter.default_textsize;
	}
	
	
	public JSONParseLayout(Context context)
	{
		// Sets the shared static context that every other method in this class reads.
		_context = context;
	}
	
}
