/*
 * Registers a new account. Submit checks the network, then register validates the four fields in
 * order and stops at the first bad one with a toast. It then sends an AccountPameraVo carrying the
 * MD5-hashed password. When the server reports success with error code 0, the account is also
 * saved locally through AccountDBService and the user is sent to UserLoginActivity.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.db.model.AccountDB;
import com.veldetra.db.service.xutils.AccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.AccountPameraVo;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrMd5;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;

public class UserRegistActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnLeft, btnRight;
	private Button btnSubmit;
	private TextView tvTitle;
	private EditText etAccount, etPassword, etName, etPassAns;
	
	private Activity context;
	private ShikeHttpService httpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//统一发送通知栏数量清0的广播
		NotificationBarService.sendBroadcast(context);
	}

	private void initView() {
		context = this;
		httpService = new ShikeHttpService(context);
		
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnRight = (ImageView) findViewById(R.id.btn_right);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		etAccount = (EditText)findViewById(R.id.et_account);
		etPassword = (EditText)findViewById(R.id.et_password);
		etName = (EditText)findViewById(R.id.et_name);
		etPassAns = (EditText)findViewById(R.id.et_passAns);
		
		tvTitle.setText(R.string.title_regist);
		
		// The right header button gets an icon and a click listener, but onClick has no case for
		// its id, so a click falls to the default branch and does nothing.
		btnRight.setImageResource(R.drawable.list_item_up);
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			btnSubmit.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnSubmit.setBackgroundResource(R.drawable.button_gray_white_selector);
		}
		
		btnSubmit.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	
	/**
	 * @Description: 执行注册操作
	 */
	private void register() {
		//账号
		String data = etAccount.getText() + "";
		// Fields are checked untrimmed, so spaces count toward the lengths. The account needs 6 to
		// 20 characters and the password 6 to 16; a 5-character account fails before the password
		// is read.
		if (QrStrUtil.isEmpty(data) || data.length() < 6 || data.length() > 20) {
			QrToastUtil.showToast(this, "帐号格式错误");
			return;
		}
		//密码
		data = etPassword.getText() + "";
		if (QrStrUtil.isEmpty(data) || data.length() < 6 || data.length() > 16) {
			QrToastUtil.showToast(this, "密码格式错误");
			return;
		}
		//密保邮箱
		data = etPassAns.getText() + "";
		// The security answer must pass QrStrUtil.isEmail; the name must be non-empty and at most
		// 20 characters.
		if (QrStrUtil.isEmpty(data) || !QrStrUtil.isEmail(data)) {
			QrToastUtil.showToast(this, "密保邮箱格式错误");
			return;
		}
		//姓名
		data = etName.getText() + "";
		if (QrStrUtil.isEmpty(data) || data.length() > 20) {
			QrToastUtil.showToast(this, "姓名格式错误");
			return;
		}
		
		// The progress dialog appears only after every check passes, so a validation toast never
		// leaves it open.
		MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
		final AccountPameraVo account = new AccountPameraVo();
		account.setAccount(etAccount.getText().toString());
		// Only the hash of the password is sent, and later stored locally.
		account.setPassword(QrMd5.MD5(etPassword.getText().toString()));
		account.setPassAns(etPassAns.getText().toString());
		account.setName(etName.getText().toString());
		httpService.userRegister(account, new QrHttpRequestCallBack(context) {
			
			@Override
			public void onResult(ResponseBaseVo responseBaseVo,String resultInfo) {
				// Both the success flag and error code 0 are needed to save the account; success
				// with any other code only shows the server's message.
				if (responseBaseVo.getIsSuccess()) {
					if (responseBaseVo.getErrCode() == 0) {
						// The local record pairs the account with Constant.APP_KEY and
						// Constant.ACCESS_TOKEN; fields the form does not fill are taken from the
						// request object as they stand.
						AccountDB accountDB = 
								new AccountDB(Constant.APP_KEY, account.getAccount(), account.getPassword(), account.getPassAns(), 
										account.getName(), account.getGender(), account.getIdNum(), account.getTelphone(), account.getEmail(), 
										account.getAddress(), Constant.ACCESS_TOKEN);
						QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
						new AccountDBService(context).save(accountDB);
						
						// Finishing after starting login means back from the login screen does not
						// return to this form.
						startActivity(new Intent(context,UserLoginActivity.class));
						finish();
						
					}else{
						QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				// The base class handles the failure first, then a generic registration-failed
				// toast is shown.
				super.onFail(errorCode, msg);
				QrToastUtil.showToast(context, "注册失败");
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
			
			// With no network available, register is not called at all.
			if (QrAppUtil.isNetworkAvailable(context)) {
				register();
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
