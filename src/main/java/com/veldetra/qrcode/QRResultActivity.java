/*
 * Displays a scanned QR result from the "result" extra in an editable field, with a back button
 * and a button that copies the field's text to the clipboard.
 */
package com.veldetra.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.util.QrToastUtil;

public class QRResultActivity extends BaseActivity implements View.OnClickListener {
	private ImageView qr_result_back_btn;
	private EditText qr_result_et;
	private Button result_copy_btn;
	private String result;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_result);
		
		init();
	}

	private void init() {
		context = this;
		result = getIntent().getStringExtra("result");
		qr_result_back_btn = (ImageView) findViewById(R.id.qr_result_back_btn);
		qr_result_et = (EditText) findViewById(R.id.qr_result_et);
		result_copy_btn = (Button) findViewById(R.id.result_copy_btn);
		
		qr_result_et.setText(result);
		
		qr_result_back_btn.setOnClickListener(this);
		result_copy_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_result_back_btn:
			finish();
			break;
		case R.id.result_copy_btn:
			// 粘贴板对象
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 设置粘贴内容
			cmb.setText(qr_result_et.getText().toString());
			QrToastUtil.showToast(context, "已复制到剪切板");
			break;
		default:
			break;
		}
	}
}
