/*
 * Builder collects the options, and Builder.show() creates the dialog. Its constructor inflates
 * material_dialog, reveals only the parts whose options were set, and wires them up. The dialog
 * then reads mBuilder again on every click, item tap and progress update, so the Builder stays in
 * use for the dialog's whole life. All three buttons share this dialog as their click listener and
 * are told apart by view id. Input length rules are rechecked on every edit and once at the end of
 * construction, and the progress methods keep the bar and its text in step.
 */
package com.veldetra.shikealarm.view.materialdialoglibrary1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import java.util.Locale;

/**
 * Dialog built by MaterialDialog.Builder: an optional title, content text, single-line input, item
 * list, progress bar and up to three buttons (neutral on the left, negative and positive on the
 * right). A button or item runs its callback and then, unless autoDismiss(false) was set, closes
 * the dialog. With an input, the positive button first hands the text to the InputCallback.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

	protected final Builder mBuilder;
	private TextView title;
	private TextView content;
	private EditText input;
	private TextView inputCount;
	private ProgressBar progressBar;
	private View progressText;
	private TextView progressPercent;
	private TextView progressNumber;
	private ListView listView;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	/**
	 * The progress is formatted first and the max second, e.g. 3 and 10 give "3/10".
	 */
	private String progressNumberFormat = "%1d/%2d";

	/**
	 * Only parts whose Builder option is set are changed here; any other part keeps the visibility
	 * the layout gives it.
	 */
	@SuppressWarnings("deprecation")
	protected MaterialDialog(Builder builder) {
		super(builder.context, R.style.AlertDialogStyle);
		this.mBuilder = builder;
		Context context = builder.context;
		View view = LayoutInflater.from(context).inflate(R.layout.material_dialog, null);
		LinearLayout lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		title = (TextView) view.findViewById(R.id.md_title);
		content = (TextView) view.findViewById(R.id.md_content);
		input = (EditText) view.findViewById(R.id.md_input);
		inputCount = (TextView) view.findViewById(R.id.md_input_count);
		progressBar = (ProgressBar) view.findViewById(R.id.md_progress);
		progressText = view.findViewById(R.id.md_progress_text);
		progressPercent = (TextView) view.findViewById(R.id.md_progress_percent);
		progressNumber = (TextView) view.findViewById(R.id.md_progress_number);
		listView = (ListView) view.findViewById(R.id.md_list);
		positiveButton = (Button) view.findViewById(R.id.md_positive);
		negativeButton = (Button) view.findViewById(R.id.md_negative);
		neutralButton = (Button) view.findViewById(R.id.md_neutral);
		View buttons = view.findViewById(R.id.md_buttons);

		setContentView(view);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The card is 85% of the display width, e.g. 1080 px gives 918.
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		// One flag drives both the back key and a touch outside the card.
		setCancelable(builder.cancelable);
		setCanceledOnTouchOutside(builder.cancelable);
		if (builder.showListener != null) {
			setOnShowListener(builder.showListener);
		}

		if (builder.title != null) {
			title.setText(builder.title);
			title.setVisibility(View.VISIBLE);
		}
		if (builder.content != null) {
			content.setText(builder.content);
			// contentGravity supplies the horizontal part and the text is centred vertically; the
			// default is START.
			content.setGravity(builder.contentGravity.getGravityInt() | Gravity.CENTER_VERTICAL);
			content.setVisibility(View.VISIBLE);
		}

		// The input appears only when a callback was given; a hint or prefill alone does nothing.
		if (builder.inputCallback != null) {
			input.setVisibility(View.VISIBLE);
			input.setHint(builder.inputHint);
			if (builder.inputPrefill != null) {
				input.setText(builder.inputPrefill);
				// Puts the cursor after the prefilled text.
				input.setSelection(input.getText().length());
			}
			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit reruns the length check, so the positive button and the counter
					// follow the text.
					checkInputRange();
				}
			});
		}

		if (builder.showProgress) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(builder.progressIndeterminate);
			if (!builder.progressIndeterminate) {
				// Only a determinate bar takes progressMax and starts from 0; an indeterminate one
				// keeps the bar's own max until setMaxProgress.
				progressBar.setMax(builder.progressMax);
				progressBar.setProgress(0);
				if (builder.progressShowMinMax) {
					progressText.setVisibility(View.VISIBLE);
					updateProgressText();
				}
			}
		}

		// An empty array is treated like no items, and the list stays hidden.
		if (builder.items != null && builder.items.length > 0) {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ArrayAdapter<CharSequence>(context,
					R.layout.material_dialog_list_item, R.id.md_item_title, builder.items));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The adapter holds the same items array, so position indexes it directly.
					if (mBuilder.listCallback != null) {
						mBuilder.listCallback.onSelection(MaterialDialog.this, itemView, position,
								mBuilder.items[position]);
					}
					// Item taps follow the same autoDismiss rule as the buttons.
					if (mBuilder.autoDismiss) {
						dismiss();
					}
				}
			});
		}

		// |= is used rather than ||, so every bindButton call runs even after one returns true.
		boolean anyButton = false;
		anyButton |= bindButton(positiveButton, builder.positiveText);
		anyButton |= bindButton(negativeButton, builder.negativeText);
		anyButton |= bindButton(neutralButton, builder.neutralText);
		// The whole button bar is hidden when none of the three texts was set.
		buttons.setVisibility(anyButton ? View.VISIBLE : View.GONE);

		// Runs once after the buttons are bound, so an out-of-range prefill, such as empty text
		// with a minimum of 2, starts with the positive button disabled.
		checkInputRange();
	}

	/**
	 * A null text leaves the button as the layout has it and returns false.
	 */
	private boolean bindButton(Button button, CharSequence text) {
		if (text == null) {
			return false;
		}
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		return true;
	}

	/**
	 * With inputRange set, the positive button is enabled only while the text length is within it;
	 * a counter shows the length against the maximum.
	 */
	private void checkInputRange() {
		// Without an input, or with both bounds at 0 or below (the default is -1), nothing is
		// checked and the positive button stays enabled.
		if (mBuilder.inputCallback == null || (mBuilder.inputMinLength <= 0 && mBuilder.inputMaxLength <= 0)) {
			return;
		}
		int length = input.getText().length();
		// With inputRange(2, 10), a length of 1 is invalid and a length of 5 is valid; either
		// bound at 0 or below is not checked.
		boolean valid = (mBuilder.inputMinLength <= 0 || length >= mBuilder.inputMinLength)
				&& (mBuilder.inputMaxLength <= 0 || length <= mBuilder.inputMaxLength);
		positiveButton.setEnabled(valid);
		// The counter only appears when there is a maximum, e.g. "5/10"; valid text uses the first
		// colour and out-of-range text the second.
		if (mBuilder.inputMaxLength > 0) {
			inputCount.setVisibility(View.VISIBLE);
			inputCount.setText(length + "/" + mBuilder.inputMaxLength);
			inputCount.setTextColor(valid ? 0xFF888888 : 0xFFFD4A2E);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, so the view id decides which callback runs.
		int id = v.getId();
		if (id == R.id.md_positive) {
			// The text goes to the InputCallback before onPositive runs, so onPositive sees the
			// input already handled.
			if (mBuilder.inputCallback != null) {
				mBuilder.inputCallback.onInput(this, input.getText());
			}
			if (mBuilder.onPositiveCallback != null) {
				mBuilder.onPositiveCallback.onClick(this, DialogAction.POSITIVE);
			}
		} else if (id == R.id.md_negative) {
			if (mBuilder.onNegativeCallback != null) {
				mBuilder.onNegativeCallback.onClick(this, DialogAction.NEGATIVE);
			}
		} else if (id == R.id.md_neutral) {
			if (mBuilder.onNeutralCallback != null) {
				mBuilder.onNeutralCallback.onClick(this, DialogAction.NEUTRAL);
			}
		}
		// This applies to all three buttons; with autoDismiss(false), a callback has to call
		// dismiss itself.
		if (mBuilder.autoDismiss) {
			dismiss();
		}
	}

	/**
	 * Format of the "current/max" progress text, given the two numbers in that order.
	 */
	public void setProgressNumberFormat(String format) {
		// The new format shows at once if progress text is on.
		this.progressNumberFormat = format;
		updateProgressText();
	}

	/**
	 * The bar is changed even when the progress text is off; only the text update is skipped then.
	 */
	public void setMaxProgress(int max) {
		progressBar.setMax(max);
		updateProgressText();
	}

	/**
	 * Adds by to the current progress (the bar keeps it within 0..max).
	 */
	public void incrementProgress(int by) {
		// A negative by lowers the progress, and the text is refreshed after each change.
		progressBar.setProgress(progressBar.getProgress() + by);
		updateProgressText();
	}

	private void updateProgressText() {
		// Returns unless progress was asked for with showMinMax; the bar itself still changes.
		if (!mBuilder.showProgress || !mBuilder.progressShowMinMax) {
			return;
		}
		int max = progressBar.getMax();
		int progress = progressBar.getProgress();
		// The multiplication is done in long so that progress·100 cannot overflow, e.g. 7 of 20
		// gives 35%; a max of 0 gives 0%.
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		progressPercent.setText(percent + "%");
		progressNumber.setText(String.format(Locale.getDefault(), progressNumberFormat, progress, max));
	}

	public interface ListCallback {
		void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	public interface SingleButtonCallback {
		void onClick(MaterialDialog dialog, DialogAction which);
	}

	public interface InputCallback {
		void onInput(MaterialDialog dialog, CharSequence input);
	}

	/**
	 * Each setter returns the Builder for chaining; unset texts stay null, which hides their
	 * parts.
	 */
	public static class Builder {
		protected final Context context;
		protected CharSequence title;
		protected CharSequence content;
		protected GravityEnum contentGravity = GravityEnum.START;
		protected CharSequence[] items;
		protected ListCallback listCallback;
		protected CharSequence positiveText;
		protected CharSequence negativeText;
		protected CharSequence neutralText;
		protected SingleButtonCallback onPositiveCallback;
		protected SingleButtonCallback onNegativeCallback;
		protected SingleButtonCallback onNeutralCallback;
		protected boolean cancelable = true;
		protected boolean autoDismiss = true;
		protected CharSequence inputHint;
		protected CharSequence inputPrefill;
		protected InputCallback inputCallback;
		/**
		 * -1 means no bound here; checkInputRange treats any value of 0 or below the same way.
		 */
		protected int inputMinLength = -1;
		protected int inputMaxLength = -1;
		protected boolean showProgress = false;
		protected boolean progressIndeterminate;
		protected int progressMax;
		protected boolean progressShowMinMax;
		protected DialogInterface.OnShowListener showListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder contentGravity(GravityEnum gravity) {
			this.contentGravity = gravity;
			return this;
		}

		public Builder items(CharSequence... items) {
			this.items = items;
			return this;
		}

		public Builder itemsCallback(ListCallback callback) {
			this.listCallback = callback;
			return this;
		}

		public Builder positiveText(CharSequence text) {
			this.positiveText = text;
			return this;
		}

		public Builder negativeText(CharSequence text) {
			this.negativeText = text;
			return this;
		}

		public Builder neutralText(CharSequence text) {
			this.neutralText = text;
			return this;
		}

		public Builder onPositive(SingleButtonCallback callback) {
			this.onPositiveCallback = callback;
			return this;
		}

		public Builder onNegative(SingleButtonCallback callback) {
			this.onNegativeCallback = callback;
			return this;
		}

		public Builder onNeutral(SingleButtonCallback callback) {
			this.onNeutralCallback = callback;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * false keeps the dialog open after a button or item; the callback then dismisses it.
		 */
		public Builder autoDismiss(boolean dismiss) {
			this.autoDismiss = dismiss;
			return this;
		}

		/**
		 * Adds a text field; the positive button passes its text to callback. A positive button
		 * labelled "确定" is added if none was set.
		 */
		public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
			this.inputHint = hint;
			this.inputPrefill = prefill;
			this.inputCallback = callback;
			return this;
		}

		public Builder inputRange(int minLength, int maxLength) {
			this.inputMinLength = minLength;
			this.inputMaxLength = maxLength;
			return this;
		}

		/**
		 * Turns the progress bar on; max and showMinMax only matter when indeterminate is false.
		 */
		public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
			this.showProgress = true;
			this.progressIndeterminate = indeterminate;
			this.progressMax = max;
			this.progressShowMinMax = showMinMax;
			return this;
		}

		public Builder showListener(DialogInterface.OnShowListener listener) {
			this.showListener = listener;
			return this;
		}

		public MaterialDialog show() {
			// The text is set before the constructor binds the buttons, because bindButton skips a
			// null text; without it, the input could never reach its callback.
			if (inputCallback != null && positiveText == null) {
				positiveText = "确定";
			}
			MaterialDialog dialog = new MaterialDialog(this);
			dialog.show();
			return dialog;
		}
	}
}
