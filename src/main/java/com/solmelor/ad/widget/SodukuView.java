/*
 * Builds a full-screen ad layout that shows up to nine app entries in a three-by-three grid on a
 * white rounded card, with a close button over the card's top-right corner. The constructor feeds
 * the display metrics to ScreenAdapterUtil, whose width and height getSudokuView later reads to
 * centre the panel. getSudokuView scales every size from fixed design units through realScale and
 * fills the rows from the entity list by index. It sends cell taps to DownAppUtil.startDown and
 * close taps to the dialog and listener, and it registers a dismiss listener that detaches the
 * views it recorded.
 */
package com.solmelor.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.ad.Abstractlistener.AdListener;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.util.DownAppUtil;
import com.solmelor.ad.util.ResourceUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.base.JSONParseLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The only per-call state is realScale, which each getSudokuView call overwrites before using it.
 */
public class SodukuView {
	private HashMap<Integer, Boolean> isShowMap = new HashMap<Integer, Boolean>();
	private Context context;
	/**
	 * Factor that ResourceUtil.getRealSize combines with each design-unit value to produce the
	 * pixel sizes given to the layout params; it is reset at the start of every getSudokuView
	 * call.
	 */
	float realScale=0;
	CusWebView web;
	/**
	 * ScreenAdapterUtil.width and height, used for the centring margins in getSudokuView, come
	 * from the metrics handed over here.
	 */
	public SodukuView(Context context){
		this.context=context;
		// The freshly built instance is replaced at once by the resources' metrics; only the
		// latter reach ScreenAdapterUtil.
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		ScreenAdapterUtil.init(dm);
	}
	/**
	 * Returns the full-screen root layout. adEntities supplies up to nine cells by index, and
	 * entries past the ninth are ignored. The close paths cancel dialog, and dialog also gets a
	 * dismiss listener. The context parameter, not the field, builds every view.
	 */
	public View getSudokuView(final List<AdEntity> adEntities,final AdListener adListener,
			final Dialog dialog,final Context context){
		
		// Views to detach on dismiss. These are the close button, both divider lines, and each
		// cell's shadow, icon and badge, then the card and the root last, so the dismiss loop
		// reaches inner views before their containers.
		final ArrayList<View> view_list = new ArrayList<View>();
		
		RelativeLayout adsDialog = new RelativeLayout(context);
		RelativeLayout.LayoutParams adlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adsDialog.setLayoutParams(adlayoutParams);
		// A tap on the area around the panel cancels the dialog only when AdWindowsManager reports
		// that cancelling is allowed. Taps on the panel itself stop at the panel's own empty
		// listener further down.
		adsDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null!=dialog)
				{
					if(AdWindowsManager.getInstance().isCancle())
					dialog.cancel();
				}
				
			}
		});
		/* 宫格广告 */

		realScale = ResourceUtil.getRealScale(712, 610, context);
		// The panel is 610 by 712 design units, the same two values given to getRealScale. Every
		// later size is a design value passed through getRealSize with this scale.
		int sodukuViewBg_w = ResourceUtil.getRealSize(realScale, 610);
		int sodukuViewBg_h = ResourceUtil.getRealSize(realScale, 712);

		RelativeLayout soduku_view_bg = new RelativeLayout(context);
		RelativeLayout.LayoutParams soduku_view_bg_params = new RelativeLayout.LayoutParams(
				sodukuViewBg_w, sodukuViewBg_h);
		// Integer halves of the leftover screen space centre the panel. For example, a
		// 1080-pixel-wide screen and a 900-pixel panel give a left margin of (1080 - 900) / 2 =
		// 90.
		soduku_view_bg_params.setMargins((ScreenAdapterUtil.width - sodukuViewBg_w) / 2,
				(ScreenAdapterUtil.height - sodukuViewBg_h) / 2, 0, 0);
		soduku_view_bg.setLayoutParams(soduku_view_bg_params);

		try {
			// The white card is 580 by 682 units and sits 30 units below the panel top, which
			// leaves room for the upper half of the close button.
			int soduku_w = ResourceUtil.getRealSize(realScale, 580);
			int soduku_h = ResourceUtil.getRealSize(realScale, 682);
			LinearLayout sodukuView = new LinearLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					soduku_w, soduku_h);
			layoutParams.setMargins(
					0,
					ResourceUtil
							.getRealSize(realScale, 30),0,0);
			sodukuView.setLayoutParams(layoutParams);
			sodukuView.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable shapeDrawable = new GradientDrawable();
			shapeDrawable.setColor(Color.WHITE);
			// The radius 10 goes straight to GradientDrawable, so unlike the other sizes it is not
			// scaled by realScale.
			shapeDrawable.setCornerRadius(10);
			sodukuView.setBackgroundDrawable(shapeDrawable);

			/* 关闭按钮宫格广告 */
			int closeButtonSize_w = ResourceUtil
					.getRealSize(realScale, 60);
			ImageView closeButton = new ImageView(context);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					closeButtonSize_w, closeButtonSize_w);
			// Left margin is the card width minus half the button. With a 60-unit button it spans
			// 550 to 610 across and 0 to 60 down, so its centre (580, 30) lands on the card's
			// top-right corner and its right edge meets the 610-unit panel edge.
			int margin= ResourceUtil.getRealSize(realScale,580)-closeButtonSize_w/2;

			closeParams.setMargins(margin, 0, 0, 0);
			closeButton.setLayoutParams(closeParams);
			closeButton
					.setImageBitmap(ResourceUtil.getImageFromAssetsFile(context,
							"image/poster_close.png"));
			// Recorded for the dismiss cleanup. It is attached to the panel only after the card,
			// near the end of the method.
			view_list.add(closeButton);
			
			// Cancels the dialog when one was given, then reports the close to the listener with
			// the value 1. Each step is skipped when its object is null.
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null!=dialog)
					dialog.cancel();
					if(null!=adListener)
						adListener.adCloseDialog(1);
				}
			});
			
			// Unlike the close handlers, this call has no null check, so dialog must be non-null.
			// Otherwise the exception lands in the catch at the end and the root comes back
			// without the panel.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					try{
					 // Each recorded view loses its background and is removed from its current
					 // parent. An exception jumps to the empty catch, which ends the loop for the
					 // views after it.
					 for(int i=0;i<view_list.size();i++)
						{
							View view=view_list.get(i);
							if(view!=null)
							{
					    		view.setBackgroundDrawable(null);
					    		ViewGroup viewGroup=(ViewGroup)view.getParent();
					    		if(viewGroup!=null)
					    			viewGroup.removeView(view);
							}
						}
					}catch (Exception e) {
					}
				}
			});

			// 加载图片
			final ImageLoader imageLoader = ImageLoader.getInstance();
			/* 界面布局 */
			int line_w = ResourceUtil
					.getRealSize(realScale, 530);
			// Although named as a height, this 40-unit value is used below as the left indent of
			// every row box and divider.
			int line_h = ResourceUtil
					.getRealSize(realScale, 40);
			int line_margin_top_bottom = ResourceUtil
					.getRealSize(realScale, 30);
			
			// Dividers are 497 by 2 units, with 30 units of space above and below each.
			int line_w2 = ResourceUtil
					.getRealSize(realScale, 497);
			int line_h2 = ResourceUtil
					.getRealSize(realScale,2);

			// Each row box is 530 units wide. Three 151-unit cells plus two 35-unit gaps need
			// 151*3 + 35*2 = 523. With the 40-unit indent, a row ends at 570, inside the 580-unit
			// card.
			LinearLayout box1 = new LinearLayout(context);
			LinearLayout.LayoutParams box1Params = new LinearLayout.LayoutParams(
					line_w, LayoutParams.WRAP_CONTENT);
			// Only the first row has a top margin. The second and third rows get their gap from
			// the bottom margin of the divider placed before them.
			box1Params.setMargins(line_h, line_margin_top_bottom, 0, 0);
			box1.setLayoutParams(box1Params);
			box1.setOrientation(LinearLayout.HORIZONTAL);

			ImageView line1 = new ImageView(context);
			LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(
					line_w2, line_h2);
			line1Params
					.setMargins(line_h, line_margin_top_bottom, 0, line_margin_top_bottom);
			line1.setLayoutParams(line1Params);
			// The divider images are attached to the card only when their rows are shown, by the
			// size checks after the loop.
			line1.setImageBitmap(ResourceUtil.getImageFromAssetsFile(context,
					"image/soduku_line.png"));
			view_list.add(line1);

			LinearLayout box2 = new LinearLayout(context);
			LinearLayout.LayoutParams box2Params = new LinearLayout.LayoutParams(
					line_w, LayoutParams.WRAP_CONTENT);
			// box2 follows line1, whose 30-unit bottom margin supplies the space above this row.
			box2Params.setMargins(line_h, 0, 0, 0);
			box2.setLayoutParams(box2Params);
			box2.setOrientation(LinearLayout.HORIZONTAL);

			ImageView line2 = new ImageView(context);
			LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(
					line_w2, line_h2);
			line2Params
					.setMargins(line_h, line_margin_top_bottom, 0, line_margin_top_bottom);
			line2.setLayoutParams(line2Params);
			line2.setImageBitmap(ResourceUtil.getImageFromAssetsFile(context,
					"image/soduku_line.png"));
			view_list.add(line2);

			LinearLayout box3 = new LinearLayout(context);
			LinearLayout.LayoutParams box3Params = new LinearLayout.LayoutParams(
					line_w, LayoutParams.WRAP_CONTENT);
			box3Params.setMargins(line_h, 0, 0, 0);
			box3.setLayoutParams(box3Params);
			box3.setOrientation(LinearLayout.HORIZONTAL);

			// 每一项
			Bitmap bit = JSONParseLayout.getImageFromAssetsFile(context,
					"image/lanveria_ad_icon_defaut.png");
			Bitmap shadow_bit = JSONParseLayout.getImageFromAssetsFile(context,
					"image/sudoku_shade.png");
			Bitmap download_bit = JSONParseLayout.getImageFromAssetsFile(
					context, "image/sudoku_download.png");

			int sodukuItem_w = ResourceUtil
					.getRealSize(realScale, 151);
			int sodukuShadow_w = ResourceUtil
					.getRealSize(realScale, 151);

			int sodukuShadow_h = ResourceUtil
					.getRealSize(realScale, 74);

			int sodukuShadow_margin_left = ResourceUtil
					.getRealSize(realScale, 10);
			int sodukuShadow_margin_top = ResourceUtil
					.getRealSize(realScale, 56);

			// Within a cell, the icon is 130 units square at the top-left. The 22-unit badge sits
			// at (118, 118), so it overhangs the icon corner to 140. The 151 by 74 shadow starts
			// at (10, 56).
			int ico_w_h = ResourceUtil
					.getRealSize(realScale, 130);
			int download_w_h = ResourceUtil
					.getRealSize(realScale, 22);

			int download_margin_left = ResourceUtil
					.getRealSize(realScale, 118);
			int download_margin_top = ResourceUtil
					.getRealSize(realScale, 118);

			// One text size from JSONParseLayout.getTextSize, using the spec string as written,
			// serves every label.
			float textSize = new JSONParseLayout(context).getTextSize("10|auto");

			// Left margin for the second and third cell of each row; the first cell of a row gets
			// none.
			int sodukuViewSeparator = ResourceUtil
					.getRealSize(realScale, 35);


			// Each index has its own branch: 0 to 2 go into box1, 3 to 5 into box2, and 6 to 8
			// into box3. The branches differ only in that target row and in the left margin. An
			// index of 9 or more matches no branch and is dropped.
			for (int i = 0; i < adEntities.size(); i++) {
				final AdEntity adEntity = adEntities.get(i);

				// 判断加载位置
				if (i == 0) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					layout.setLayoutParams(new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);

					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					// The asset bitmap is set first, and then ImageLoader.load receives the
					// entity's mdpi image URL together with this same ImageView.
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(0).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					
					// setSingleLine below keeps a long name on one line instead of wrapping under
					// the icon.
					textView.setText(adEntities.get(0)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box1.addView(layout);
					
					// The id is set to the list index, and the click handler reads it back through
					// v.getId() to pick the entity, so the id must stay equal to the index. For
					// example, the cell built at i = 4 fetches adEntities.get(4).
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the tapped entity, the context and true to
							// DownAppUtil.startDown; this handler does not cancel the dialog.
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 1) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					// Second cell of the first row; the separator puts it 35 units to the right of
					// the first cell.
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(1).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(1)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box1.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});

				} else if (i == 2) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					// Third cell of the first row, also offset by the separator.
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(2).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(2)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box1.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 3) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					// Index 3 starts the second row, so like index 0 it has no left margin.
					layout.setLayoutParams(new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(3).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(3)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					// Cells 3 to 5 are placed in box2.
					box2.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 4) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(4).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(4)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box2.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 5) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(5).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(5)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box2.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 6) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					// Index 6 starts the third row, again with no left margin.
					layout.setLayoutParams(new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(6).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(6)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);

					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					// Cells 6 to 8 are placed in box3.
					box3.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				} else if (i == 7) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(7).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(7)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box3.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				}

				// This check stands apart from the else-if chain above. Because i holds one value
				// per pass, it still fires only for the ninth entity, which completes box3.
				if (i == 8) {
					// 容器
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							sodukuItem_w, LayoutParams.WRAP_CONTENT);
					itemParams.setMargins(sodukuViewSeparator, 0, 0, 0);
					layout.setLayoutParams(itemParams);
					layout.setOrientation(LinearLayout.VERTICAL);

					// 控件定位
					RelativeLayout mRelativeLayout = new RelativeLayout(context);
					mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView shadow = new ImageView(context);
					RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
							sodukuShadow_w, sodukuShadow_h);
					shadowParams.setMargins(sodukuShadow_margin_left,
							sodukuShadow_margin_top, 0, 0);
					shadow.setLayoutParams(shadowParams);
					shadow.setImageBitmap(shadow_bit);
					view_list.add(shadow);

					ImageView icon = new ImageView(context);
					icon.setLayoutParams(new RelativeLayout.LayoutParams(ico_w_h, ico_w_h));
					icon.setImageBitmap(bit);
					imageLoader.load(
							adEntities.get(8).getMdpiImageurl(), icon);
					view_list.add(icon);

					ImageView soduku_download = new ImageView(context);
					RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
							download_w_h, download_w_h);
					downloadParams.setMargins(download_margin_left,
							download_margin_top, 0, 0);
					soduku_download.setLayoutParams(downloadParams);
					soduku_download.setImageBitmap(download_bit);
					view_list.add(soduku_download);

					TextView textView = new TextView(context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textParams.gravity = Gravity.CENTER;
					textView.setLayoutParams(textParams);
					textView.setText(adEntities.get(8)
							.getName());
					textView.setSingleLine();
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(textSize);
					mRelativeLayout.addView(shadow);
					mRelativeLayout.addView(icon);
					mRelativeLayout.addView(soduku_download);
					layout.addView(mRelativeLayout);
					layout.addView(textView);
					box3.addView(layout);
					layout.setId(i);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DownAppUtil.startDown(
									adEntities.get(v.getId()), context, true);
						}
					});
				}
			}

			// Rows and dividers are attached only when they have cells. For example, 5 entities
			// give box1, line1 and box2 holding two cells, with no line2. An empty list leaves the
			// card blank but still shows it with the close button.
			if (adEntities.size() > 0) {
				sodukuView.addView(box1);
				sodukuView.addView(line1);
			}

			if (adEntities.size() > 3) {
				sodukuView.addView(box2);
			}

			if (adEntities.size() > 6) {
				sodukuView.addView(line2);
				sodukuView.addView(box3);
				
			}
			
			soduku_view_bg.addView(sodukuView);
			// Added after the card so that it is drawn over the card's corner.
			soduku_view_bg.addView(closeButton);
			view_list.add(sodukuView);
			// 拦截点击，避免触发外层的关闭
			soduku_view_bg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			adsDialog.addView(soduku_view_bg);		
			// The root is recorded last, so on dismiss it is detached from whatever parent holds
			// it at that time.
			view_list.add(adsDialog);

		} catch (Exception e) {
			// Any exception while building ends construction here. The stack trace is printed, and
			// the root is returned as far as it got.
			e.printStackTrace();
		}
		return adsDialog;
	}
}
