/*
 * Runs a password-recovery screen where the user enters an account, a security answer and a new
 * password twice, then submits them to the server. onCreate sets up the context and HTTP service
 * before wiring the views, so both exist before any click can start a request. Submitting
 * validates the fields in a fixed order and shows the first problem as a toast. If all checks
 * pass, it sends the account, the answer and an MD5 hash of the new password. On a successful
 * response it confirms with a toast and closes the screen.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.vo.http.ChangePwdPameraVo;
import com.veldetra.util.QrMd5;
import com.veldetra.util.QrToastUtil;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_submit;
	/**
	 * Set in initData and reused by onResume and the HTTP callback as the toast and service
	 * context.
	 */
	private Activity context;
	private ImageView btnLeft, btnRight;
	private TextView tvTitle;// title
	private EditText et_account;
	private EditText et_passAns;
	private EditText et_back_pwd1;
	private EditText et_back_pwd2;
	private ShikeHttpService httpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// context is non-null here because onCreate always runs initData before onResume.
		NotificationBarService.sendBroadcast(context);
	}

	private void initView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnRight = (ImageView) findViewById(R.id.btn_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_account = (EditText) findViewById(R.id.et_account);
		et_passAns = (EditText) findViewById(R.id.et_passAns);
		et_back_pwd1 = (EditText) findViewById(R.id.et_back_pwd1);
		et_back_pwd2 = (EditText) findViewById(R.id.et_back_pwd2);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		btn_submit.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnRight.setImageResource(R.drawable.list_item_up);
		tvTitle.setText(R.string.title_find_pwd);
		// The submit button's look depends on the build constant, not on user state.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			btn_submit.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btn_submit.setBackgroundResource(R.drawable.button_gray_white_selector);
		}
	}

	private void initData() {
		context = this;
		httpService = new ShikeHttpService(context);
	}

	private void httpPost(ChangePwdPameraVo appFindPwdVo) {
		httpService.userFindPwd(appFindPwdVo, new QrHttpRequestCallBack(context) {

			@Override
			public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
				// Only success is acted on here; otherwise the screen stays open with its fields
				// intact.
				if (responseBaseVo.getIsSuccess()) {
					QrToastUtil.showToast(FindPwdActivity.this.context, "修改成功");
					FindPwdActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_submit:
			findPassword();
			break;
		default:
			break;
		}
	}

	private void findPassword() {
		// The checks run in order and only the first failure is reported; for example, an empty
		// answer is shown even if the two passwords also differ.
		String msg = null;
		if (TextUtils.isEmpty(et_account.getText().toString())) {
			msg = "帐号,不能为空";
		} else if (TextUtils.isEmpty(et_passAns.getText().toString())) {
			msg = "密保邮箱,不能为空";
		} else if (TextUtils.isEmpty(et_back_pwd1.getText().toString())) {
			msg = "新密码,不能为空";
		} else if (TextUtils.isEmpty(et_back_pwd2.getText().toString())) {
			msg = "确认密码,不能为空";
		} else if (!et_back_pwd1.getText().toString().equals(et_back_pwd2.getText().toString())) {
			msg = "两次密码不一致";
		}
		if (msg != null) {
			QrToastUtil.showToast(context, msg);
		} else {
			ChangePwdPameraVo appFindPwdVo = new ChangePwdPameraVo();
			appFindPwdVo.setAccount(et_account.getText().toString());
			appFindPwdVo.setPassAns(et_passAns.getText().toString());
			// Hashing only the first field is enough because the check above guarantees both
			// entries are equal; the plain password is never put in the request.
			String md5password = QrMd5.MD5(et_back_pwd1.getText().toString());
			appFindPwdVo.setWantPassword(md5password);
			httpPost(appFindPwdVo);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers entirely to the base class, so keys, including back, behave as default.
		return super.onKeyDown(keyCode, event);
	}

}
