// Stand-in for the EZ Open SDK's sign-in page (opened by EZOpenSDK.openLoginPage), which no registry
// serves: a plain form whose account and password go to the stand-in sign-in service
// (EZOpenSDK.signIn); the token it gives becomes the SDK's access token. Built in code, so it
// needs no resources of the app.
package com.videogo.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EZSignInActivity extends Activity {

	private EditText accountView;
	private EditText passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setText("登录萤石云账户");
		title.setTextSize(20);
		root.addView(title);

		accountView = new EditText(this);
		accountView.setHint("账号");
		accountView.setSingleLine(true);
		root.addView(accountView);

		passwordView = new EditText(this);
		passwordView.setHint("密码");
		passwordView.setSingleLine(true);
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordView);

		Button signIn = new Button(this);
		signIn.setText("登录");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		root.addView(signIn);
		setContentView(root);
	}

	private void signIn() {
		String account = accountView.getText().toString().trim();
		String password = passwordView.getText().toString();
		if (account.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		EZOpenSDK sdk = EZOpenSDK.getInstance();
		String token = sdk.signIn(account, password);
		if (token == null) {
			Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		sdk.setAccessToken(token);
		Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}
