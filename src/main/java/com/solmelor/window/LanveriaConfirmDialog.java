package com.solmelor.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LanveriaConfirmDialog extends AlertDialog {
	public static boolean is_showing = false;
	private Context _context;
	public String _title;
	public String _content;

	public LanveriaConfirmDialog(Context context) {
		super(context);
		_context = context;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	@Override
	public void show() {
		new AlertDialog.Builder(_context)
				.setTitle(_title).setMessage(_content).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								is_showing = false;
							}
						}).show();
		is_showing = true;
	}
}
