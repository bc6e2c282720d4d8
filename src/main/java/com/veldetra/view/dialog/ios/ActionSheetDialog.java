/*
 * Inflates the ios_action_sheet layout into a Dialog anchored at the bottom of the screen.
 * builder() creates the views and the Dialog that every later setter uses. addSheetItem only
 * queues items. show() turns the queue into rows and then displays the dialog. The title setters
 * and the rows share showTitle, which decides whether the first row gets a divider above it.
 */
package com.veldetra.view.dialog.ios;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder-style bottom sheet: an optional title, a list of items and a cancel row. builder() must
 * run before any setter. Items are numbered from 1 in the order they were added, and that number
 * is what OnSheetItemClickListener.onClick receives; a click closes the sheet after the listener.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtCancel;
	private LinearLayout lLayoutContent;
	private ScrollView sLayoutContent;
	/**
	 * Set by either title setter and read in setSheetItems for the divider above the first row.
	 */
	private boolean showTitle = false;
	/**
	 * Created by the first addSheetItem; while it is null or empty, show() adds no rows.
	 */
	private List<SheetItem> sheetItemList;
	/**
	 * Default display, read for the sheet's minimum width and for the half-height limit on the
	 * item list.
	 */
	private Display display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ios_action_sheet, null);

		// The sheet spans the whole display width.
		view.setMinimumWidth(display.getWidth());

		sLayoutContent = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
		// The cancel row only closes the sheet; no item listener is called.
		txtCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ViewsActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Left|bottom gravity with x and y at 0 pins the window to the bottom-left corner; with
		// the full-width minimum it covers the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setTitleSpanned(Spanned title) {
		showTitle = true;
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	/**
	 * Changes only the colour; the title's visibility and showTitle are left as they are.
	 */
	public ActionSheetDialog setTitleTextColor(int color) {
		txtTitle.setTextColor(color);
		return this;
	}

	/**
	 * The size is taken in sp, so it scales with the user's font setting.
	 */
	public ActionSheetDialog setTitleTextSize(float size) {
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param color null means blue
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	@SuppressWarnings("deprecation")
	private void setSheetItems() {
		// With no queued items, show() displays just the title and the cancel row.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		float density = context.getResources().getDisplayMetrics().density;
		// Row height is 45 dp rounded to pixels, for example 90 px at density 2.0 and 68 px at
		// density 1.5.
		int itemHeight = (int) (45 * density + 0.5f);

		// More items than fit in half the display scroll inside a box of that height.
		if (size * itemHeight > display.getHeight() / 2) {
			// Example: on a 1920 px display the limit is 960, so 11 rows of 90 px (990) are boxed
			// at 960 and scroll, while 10 rows (900) keep their natural height.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayoutContent
					.getLayoutParams();
			params.height = display.getHeight() / 2;
			sLayoutContent.setLayoutParams(params);
		}

		// Counting from 1 makes index the same number OnSheetItemClickListener.onClick receives.
		for (int i = 1; i <= size; i++) {
			// Copied to a final local so the click handler created in this pass keeps this row's
			// number.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.views_button_bg);
			// A null colour becomes Blue, so parseColor always gets one of the enum's colour
			// strings.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

			// A 1 px divider separates the item from the title or the item above.
			if (i > 1 || showTitle) {
				View line = new View(context);
				line.setBackgroundResource(R.color.views_line);
				lLayoutContent.addView(line, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}

			// The listener runs before the dismiss, so it can still read the sheet's state; a null
			// listener just closes it.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayoutContent.addView(textView);
		}
	}

	/**
	 * Rows are built here, not in addSheetItem, so items added after this call appear only on a
	 * later show().
	 */
	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which position of the item, counting from 1
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant carries a "#RRGGBB" string that setSheetItems passes to Color.parseColor.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
