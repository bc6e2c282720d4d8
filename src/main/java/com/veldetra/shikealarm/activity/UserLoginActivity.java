/*
 * Runs the login screen. Saved accounts are read through SaveAccountDBService into the shared
 * saveAccountDB list, which backs a drop-down popup and drives the prefill or auto-login in
 * onResume. Typed input is checked and packed into a LoginPameraVo by getAppLoginVo, then posted
 * through ShikeHttpService. On success the session values go into Constant, the push client
 * starts, the saved-account flags are rewritten and DeviceListActivity opens. A rejected login
 * fetches a captcha image, after which every attempt must carry a four-character code. initView
 * must run first, because the other methods use the views, services and adapter it creates.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.AccountAdapter;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.vo.http.LoginPameraVo;
import com.veldetra.shikealarm.vo.http.LoginResultVo;
import com.veldetra.util.ActivityList;
import com.veldetra.util.EncryptionUtil;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrImageUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrMd5;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for its own buttons. It is also the AccountAdapter selection
 * listener, so taps and delete requests on popup rows come back to onSelected and onDelete.
 */
public class UserLoginActivity extends BaseActivity
        implements View.OnClickListener, AccountAdapter.OnSelectedListener {

    /**
     * Set to this activity at the start of initView and used as the Context for intents, services,
     * the adapter and the HTTP callbacks.
     */
    private Activity context;
    private EditText etAccount, etPassword, etVerifyCode;
    private Button btnFindPwd, btnLogin, btnRegist, btnRight;
    private ImageView ivVerify, btn_clear, btn_pullAccount, login_logo;
    private TextView tvVersion, hintVerify, tv_hint;
    private RelativeLayout verifyView, rl_account;
    private CheckBox cb_remember_password, cb_auto_login;
    private LinearLayout ll_remember_password, ll_auto_login;
    /**
     * Starts false in initData and becomes true only when verify() shows a captcha image. While
     * true, getAppLoginVo rejects any attempt without a four-character code.
     */
    private boolean needVerifyCode;
    private View iv_line;

    private ShikeHttpService httpService;
    private MyApplication myApplication;

    private PopupWindow window;
    private AccountAdapter adapter;
    private View contentView;
    private ListView mListView;
    /**
     * Holds the saved accounts and is the list handed to the adapter. getLatelyData refills this
     * same instance with clear and addAll, then notifies the adapter, instead of assigning a new
     * list.
     */
    private List<SaveAccountDB> saveAccountDB = new ArrayList<SaveAccountDB>();
    private SaveAccountDBService saveAccountDBService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView runs before initData because initData writes into etAccount and tvVersion,
        // which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationBarService.sendBroadcast(context);
        // Reloads the saved accounts on every resume, so the popup and the prefill below reflect
        // logins or deletions made since the screen was last shown.
        getLatelyData();
        // An empty list shows the hint text inside the popup instead of the account list.
        if (saveAccountDB != null && !saveAccountDB.isEmpty()) {
            tv_hint.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // 开机和第一次进入app时有效
        if (Constant.firstLogin && Constant.logout == false) {
            Constant.firstLogin = false;
            boolean isExistAutoLogin = false;
            boolean isExistLately = false;
            // First pass: the first saved account flagged for auto-login fills both fields, ticks
            // both boxes and starts a login. If getAppLoginVo rejects the input it returns null
            // and login does nothing.
            for (int i = 0; i < saveAccountDB.size(); i++) {
                SaveAccountDB sa = saveAccountDB.get(i);
                if (sa.isAutoLogin()) {
                    cb_remember_password.setChecked(true);
                    cb_auto_login.setChecked(true);
                    isExistAutoLogin = true;
                    etAccount.setText(sa.getAccount());
                    etPassword.setText(sa.getPassword());
                    login(getAppLoginVo());
                    break;
                } else {
                    continue;
                }
            }
            // Second pass runs only without an auto-login entry. The first account flagged lately
            // is prefilled, its stored remember flag decides the remember box, and auto-login
            // stays off.
            if (isExistAutoLogin == false) {
                for (int i = 0; i < saveAccountDB.size(); i++) {
                    SaveAccountDB sa = saveAccountDB.get(i);
                    if (sa.isLately()) {
                        isExistLately = true;
                        if (sa.isRemember()) {
                            cb_remember_password.setChecked(true);
                        } else {
                            cb_remember_password.setChecked(false);
                        }
                        cb_auto_login.setChecked(false);
                        etAccount.setText(sa.getAccount());
                        etPassword.setText(sa.getPassword());
                        break;
                    } else {
                        continue;
                    }
                }
                // With neither kind of entry, the fields and both boxes are reset, overriding the
                // account that initData copied from MyApplication.
                if (isExistLately == false) {
                    cb_remember_password.setChecked(false);
                    cb_auto_login.setChecked(false);
                    etAccount.setText("");
                    etPassword.setText("");
                }
            }
        } else {
            // Every other resume clears the logout flag and only prefills from the lately entry,
            // never logging in. If no entry is flagged lately, the fields keep whatever they
            // already hold.
            Constant.logout = false;
            for (int i = 0; i < saveAccountDB.size(); i++) {
                SaveAccountDB sa = saveAccountDB.get(i);
                if (sa.isLately()) {
                    if (sa.isRemember()) {
                        cb_remember_password.setChecked(true);
                    } else {
                        cb_remember_password.setChecked(false);
                    }
                    cb_auto_login.setChecked(false);
                    etAccount.setText(sa.getAccount());
                    etPassword.setText(sa.getPassword());
                    break;
                } else {
                    continue;
                }
            }

        }
    }

    private void initView() {
        context = this;
        // Both services are built here, before onResume or any click handler needs them.
        httpService = new ShikeHttpService(context);

        saveAccountDBService = new SaveAccountDBService(context);
        login_logo = (ImageView) findViewById(R.id.login_logo);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        btnRegist = (Button) findViewById(R.id.btn_regist);
        btnRegist.setOnClickListener(this);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        iv_line = findViewById(R.id.v_line);
        btn_pullAccount = (ImageView) findViewById(R.id.btn_pullAccount);
        btn_pullAccount.setOnClickListener(this);
        verifyView = (RelativeLayout) findViewById(R.id.verify_view);
        hintVerify = (TextView) findViewById(R.id.hint_verify);
        hintVerify.setOnClickListener(this);
        btnFindPwd = (Button) findViewById(R.id.btn_find_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnFindPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);

        ivVerify = (ImageView) findViewById(R.id.iv_verify);
        ivVerify.setOnClickListener(this);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        ll_remember_password = (LinearLayout) findViewById(R.id.ll_remember_password);
        ll_auto_login = (LinearLayout) findViewById(R.id.ll_auto_login);
        cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        // The logo and login button background depend on which app variant Constant.APP_VERSION
        // names. deleteDialog makes the same choice for its confirm button.
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            login_logo.setImageResource(R.drawable.shike_icon);
            btnLogin.setBackgroundResource(R.drawable.button_blue_selector);
        } else {
            login_logo.setImageResource(R.drawable.shike_icon_bao);
            btnLogin.setBackgroundResource(R.drawable.button_gray_white_selector);
        }
        ll_remember_password.setOnClickListener(this);
        ll_auto_login.setOnClickListener(this);
        // These two listeners keep auto-login implying remember-password. For example, unticking
        // remember sets auto-login false; the auto-login listener then sees isChecked false and
        // does nothing, so the pair never loops.
        cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && cb_auto_login.isChecked()) {
                    cb_auto_login.setChecked(false);
                }
            }
        });
        cb_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !cb_remember_password.isChecked()) {
                    cb_remember_password.setChecked(true);
                }
            }
        });
        // Emptying the account field also empties the password and unticks remember, which in turn
        // unticks auto-login through the listener above.
        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    etPassword.setText("");
                    btn_clear.setVisibility(View.GONE);
                    iv_line.setVisibility(View.GONE);
                    if (cb_remember_password.isChecked()) {
                        cb_remember_password.setChecked(false);
                    }
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
                    iv_line.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The popup content is inflated separately from the activity layout. tv_hint and mListView
        // therefore belong to the popup, and onResume and deleteDialog toggle them there.
        contentView = View.inflate(context, R.layout.popup_more_account, null);
        tv_hint = (TextView) contentView.findViewById(R.id.tv_hint);
        mListView = (ListView) contentView.findViewById(R.id.mListView);
        tv_hint.setOnClickListener(this);
        // The notify right after setAdapter covers the list before onResume has loaded any rows;
        // it is empty at this point.
        adapter = new AccountAdapter(context, saveAccountDB, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initPopupwindow();
    }

    private void initPopupwindow() {
        // Full width and only as tall as its rows. It is anchored under rl_account when shown.
        window = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input while open. The empty BitmapDrawable gives it a
        // background, which PopupWindow uses to dismiss on touches outside it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initData() {
        needVerifyCode = false;
        myApplication = (MyApplication) getApplication();
        // Prefills the account kept on MyApplication. onResume runs after onCreate and may
        // overwrite it.
        etAccount.setText(myApplication.account);
        tvVersion.setText(myApplication.packageInfo.versionName);
        // With no server address configured, the host configuration screen opens on top with a
        // toast. This activity is not finished.
        if (QrStrUtil.isEmpty(Constant.IP_ADDRESS)) {
            Intent intent = new Intent(context, HostConfigActivity.class);
            startActivity(intent);
            QrToastUtil.showToast(context, "请配置服务器地址！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        // Back exits the whole application instead of leaving this screen, and returns true so the
        // key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isKeyDown = true;
            closeApp();
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * 退出应用
     */
    private void closeApp() {
        // The push service is stopped first, then every activity tracked by ActivityList is
        // closed, and only then does the process end.
        QrAppUtil.stopRunningService(context, DDClientService.class.getName());
        ActivityList.getInstance().closeAll();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        // Checked before the address test so the host configuration stays reachable when no
        // address is set. finish() removes this screen from the stack.
        if (v.getId() == R.id.btn_right) {
            Intent intent = new Intent(context, HostConfigActivity.class);
            startActivity(intent);
            finish();
        } else if (QrStrUtil.isEmpty(Constant.IP_ADDRESS)) {
            Intent intent = new Intent(context, HostConfigActivity.class);
            startActivity(intent);
            QrToastUtil.showToast(context, "请配置服务器地址");
        } else if (v.getId() == R.id.hint_verify || v.getId() == R.id.iv_verify) {
            verify();
        } else if (v.getId() == R.id.btn_regist) {
            Intent intent = new Intent(context, UserRegistActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_find_pwd) {
            Intent intent = new Intent(context, FindPwdActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_login) {
            login(getAppLoginVo());
        }

        // These checks sit outside the chain above, so the popup, checkbox rows and clear button
        // work even without a server address.
        if (v.getId() == R.id.btn_pullAccount) {
            hideSoftKeyBoard();
            // Toggles the popup under the account row, so a second tap on the arrow closes it.
            if (window.isShowing()) {
                window.dismiss();
            } else {
                window.showAsDropDown(rl_account, 0, 0);
            }
        }
        if (v.getId() == R.id.tv_hint) {
            window.dismiss();
        }
        // Tapping the row around a checkbox flips it, and the checked-change listeners then keep
        // the two boxes consistent.
        if (v.getId() == R.id.ll_remember_password) {
            if (cb_remember_password.isChecked()) {
                cb_remember_password.setChecked(false);
            } else {
                cb_remember_password.setChecked(true);
            }
        }
        if (v.getId() == R.id.ll_auto_login) {
            if (cb_auto_login.isChecked()) {
                cb_auto_login.setChecked(false);
            } else {
                cb_auto_login.setChecked(true);
            }
        }
        // Unticking remember here also unticks auto-login through its listener.
        if (v.getId() == R.id.btn_clear) {
            etAccount.setText("");
            etPassword.setText("");
            etVerifyCode.setText("");
            cb_remember_password.setChecked(false);
        }
    }

    /**
     * Before any validation, every saved row is rewritten with its password and remember flag
     * unchanged. As used throughout this class, the last two arguments are the auto-login and
     * lately flags. Auto-login keeps its stored value, and lately is true only for the row whose
     * account equals the trimmed account text. This runs even when the input is then rejected.
     */
    private LoginPameraVo getAppLoginVo() {
        for (int i = 0; i < saveAccountDB.size(); i++) {
            SaveAccountDB sa = saveAccountDB.get(i);
            if (sa.isAutoLogin()) {
                if (etAccount.getText().toString().trim().equals(sa.getAccount())) {
                    saveAccountDBService.updateLoginParams(sa.getAccount(), sa.getPassword(), sa.isRemember(),
                            true, true);
                } else {
                    saveAccountDBService.updateLoginParams(sa.getAccount(), sa.getPassword(), sa.isRemember(),
                            true, false);
                }
            } else {
                if (etAccount.getText().toString().trim().equals(sa.getAccount())) {
                    saveAccountDBService.updateLoginParams(sa.getAccount(), sa.getPassword(), sa.isRemember(),
                            false, true);
                } else {
                    saveAccountDBService.updateLoginParams(sa.getAccount(), sa.getPassword(), sa.isRemember(),
                            false, false);
                }
            }
        }
        // Reloads so the list and adapter carry the flags just written.
        getLatelyData();

        LoginPameraVo appLoginVo = new LoginPameraVo();
        appLoginVo.setCommData("ANDROID");
        // Appending "" turns the Editable into a String. The untrimmed length must be 6 to 20, so
        // "abc12" (5 characters) fails with the generic username-or-password message and null is
        // returned.
        String data = etAccount.getText() + "";
        if (!QrStrUtil.isEmpty(data) && data.length() >= 6 && data.length() <= 20) {
            appLoginVo.setAccount(data);
        } else {
            QrToastUtil.showToast(this, "用户名或密码错误");
            return null;
        }

        data = etPassword.getText() + "";
        // The encrypted trimmed password is stored on MyApplication before the length check, so it
        // is set even when the attempt is rejected.
        myApplication.password = EncryptionUtil.encrypt(etPassword.getText().toString().trim());
        // The password must be 6 to 16 characters untrimmed. The request carries the MD5 digest of
        // that raw text, not the text itself.
        if (!QrStrUtil.isEmpty(data) && data.length() >= 6 && data.length() <= 16) {
            data = QrMd5.MD5(data);
            appLoginVo.setPassword(data);
        } else {
            // On rejection the lately row's stored password is blanked; the on-screen field is
            // left as typed.
            clearPassward();
            QrToastUtil.showToast(this, "用户名或密码错误");
            return null;
        }

        // The captcha is checked only after verify() has turned it on, and must be exactly four
        // characters. For example, "12a" is rejected.
        if (needVerifyCode) {
            data = etVerifyCode.getText() + "";

            if (QrStrUtil.isEmpty(data) || data.length() != 4) {
                clearPassward();
                QrToastUtil.showToast(this, "验证码错误");
                return null;
            } else {
                appLoginVo.setVerifyCode(data);
            }
        }
        appLoginVo.setAppKey(Constant.APP_KEY);

        return appLoginVo;
    }

    /* 从数据库中读取保存过的不同账户的数据 */
    private void getLatelyData() {
        // Refills in place from the database, then tells the adapter so the popup redraws.
        saveAccountDB.clear();
        saveAccountDB.addAll(saveAccountDBService.getLoginParamsList());
        adapter.notifyDataSetChanged();
    }

    private void clearPassward() {
        // Only the first row flagged lately is changed: password blanked, remember and auto-login
        // off, lately kept. The list is then reloaded.
        for (int i = 0; i < saveAccountDB.size(); i++) {
            SaveAccountDB sa = saveAccountDB.get(i);
            if (sa.isLately()) {
                saveAccountDBService.updateLoginParams(sa.getAccount(), "", false, false, true);
                break;
            } else {
                continue;
            }
        }
        getLatelyData();
    }

    /**
     * 注册推送客户端
     */
    private void registPushClient(String account) {
        // The access token is what login passes in as the account extra for the push client.
        Intent intent = new Intent(context, DDClientService.class);
        intent.putExtra("cmd", "startClient");
        intent.putExtra("account", account);
        startService(intent);
    }

    /**
     * 登录
     */
    private void login(final LoginPameraVo appLoginVo) {
        // A null value means getAppLoginVo already rejected the input and showed its toast, so no
        // request is sent.
        if (appLoginVo != null) {
            httpService.userLogin(appLoginVo, new QrHttpRequestCallBack(context) {

                @Override
                public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
                    // Only a parsed result with apiVersion 1 counts as a login. Any other result
                    // falls through with no navigation and no message from this code.
                    if (responseBaseVo.getIsSuccess()) {
                        LoginResultVo loginResultVo = QrJsonUtil.fromJson(responseBaseVo.getDataVo(),
                                LoginResultVo.class);
                        if (loginResultVo != null && loginResultVo.getApiVersion() == 1) {
                            // The session is kept in Constant statics: the access token, the user
                            // type and the request object. The notices are appended to any already
                            // held.
                            Constant.ACCESS_TOKEN = loginResultVo.getAccessToken();
                            Constant.noticeVos.addAll(loginResultVo.getNoticeVos());
                            Constant.USER_TYPE = loginResultVo.getUserType();
                            Constant.appLoginVo = appLoginVo;
                            registPushClient(Constant.ACCESS_TOKEN);
                            boolean isExist = false;
                            // Clears the auto-login and lately flags on every other saved row, and
                            // records whether the typed account already has a row.
                            for (int i = 0; i < saveAccountDB.size(); i++) {
                                if (etAccount.getText().toString().trim()
                                        .equals(saveAccountDB.get(i).getAccount())) {
                                    isExist = true;
                                } else {
                                    saveAccountDBService.updateLoginParams(saveAccountDB.get(i).getAccount(),
                                            saveAccountDB.get(i).getPassword(), saveAccountDB.get(i).isRemember(),
                                            false, false);
                                }
                            }
                            // An existing row keeps the typed password only when remember is
                            // ticked. The flags map as: both ticked gives (true,true,true),
                            // remember only gives (true,false,true), neither gives an empty
                            // password with (false,false,true).
                            if (isExist) {
                                if (cb_remember_password.isChecked()) {
                                    if (cb_auto_login.isChecked()) {
                                        saveAccountDBService.updateLoginParams(appLoginVo.getAccount(),
                                                etPassword.getText().toString().trim(), true, true, true);
                                    } else {
                                        saveAccountDBService.updateLoginParams(appLoginVo.getAccount(),
                                                etPassword.getText().toString().trim(), true, false, true);
                                    }
                                } else {
                                    saveAccountDBService.updateLoginParams(appLoginVo.getAccount(), "", false, false,
                                            true);
                                }
                            } else {
                                // A new row uses the same flag mapping and is saved through a
                                // fresh service instance.
                                SaveAccountDB saveAccountDB;
                                if (cb_remember_password.isChecked()) {
                                    if (cb_auto_login.isChecked()) {
                                        saveAccountDB = new SaveAccountDB(appLoginVo.getAccount(),
                                                etPassword.getText().toString().trim(), true, true, true);
                                    } else {
                                        saveAccountDB = new SaveAccountDB(appLoginVo.getAccount(),
                                                etPassword.getText().toString().trim(), true, false, true);
                                    }
                                } else {
                                    saveAccountDB = new SaveAccountDB(appLoginVo.getAccount(), "", false, false, true);
                                }
                                new SaveAccountDBService(context).saveLoginParams(saveAccountDB);
                            }

                            // Opens the device list marked as coming from login, then finishes so
                            // Back does not return to this screen.
                            Intent intent = new Intent(context, DeviceListActivity.class);
                            intent.putExtra("isFromLogin", true);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // A rejected login blanks the stored password for this account, keeps it
                        // as the lately row, and requests a captcha for the next attempt.
                        saveAccountDBService.updateLoginParams(appLoginVo.getAccount(), "", false, false, true);
                        verify();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                }

            });
        }
    }

    /**
     * 获取验证码
     */
    private void verify() {
        // The hint text shows a fetching state in place of the image until the request returns.
        ivVerify.setVisibility(View.GONE);
        hintVerify.setText("获取中...");
        hintVerify.setVisibility(View.VISIBLE);

        RequestBaseVo protocolReq = new RequestBaseVo();
        // The captcha request carries the app key as its commData.
        protocolReq.setCommData(Constant.APP_KEY);
        httpService.userVerify(protocolReq, new QrHttpRequestCallBack(context, false) {

            @Override
            public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
                if (responseBaseVo.getIsSuccess()) {

                    // The captcha comes as comma-separated signed decimal bytes, each read with
                    // Byte.parseByte. For example, "12,-3,7" becomes {12, -3, 7}; a value outside
                    // -128 to 127 throws NumberFormatException.
                    if (responseBaseVo != null && responseBaseVo.getErrCode() == 0
                            && !QrStrUtil.isEmpty(responseBaseVo.getDataVo())) {
                        String[] b = responseBaseVo.getDataVo().split(",");
                        byte[] b1 = new byte[b.length];
                        for (int i = 0; i < b.length; i++) {
                            b1[i] = Byte.parseByte(b[i]);
                        }
                        // Once the bytes become a bitmap, the image replaces the hint and the code
                        // row is shown, switching on the captcha requirement.
                        Bitmap bitmap = QrImageUtil.bytes2Bimap(b1);
                        ivVerify.setImageBitmap(bitmap);
                        hintVerify.setVisibility(View.GONE);
                        ivVerify.setVisibility(View.VISIBLE);
                        needVerifyCode = true;
                        verifyView.setVisibility(View.VISIBLE);
                    } else {
                        // Without image data the requirement is switched off and the code row
                        // hidden, so getAppLoginVo stops asking for a code.
                        needVerifyCode = false;
                        verifyView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                // Both failure callbacks show the retry text; tapping it reaches verify() again
                // through onClick.
                super.onFailure(exception, error);
                ivVerify.setVisibility(View.GONE);
                hintVerify.setText("获取失败\n请重试");
                hintVerify.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String msg) {
                ivVerify.setVisibility(View.GONE);
                hintVerify.setText("获取失败\n请重试");
                hintVerify.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSelected(int position) {
        // Fills both fields from the chosen row and sets the remember box from its stored flag.
        // Unticking remember also clears auto-login through the listener.
        SaveAccountDB saDB = saveAccountDB.get(position);
        if (saDB.isRemember()) {
            cb_remember_password.setChecked(true);
        } else {
            cb_remember_password.setChecked(false);
        }
        etAccount.setText(saDB.getAccount());
        etPassword.setText(saDB.getPassword());
        window.dismiss();
    }

    @Override
    public void onDelete(int position) {
        // Deletion always goes through a confirmation dialog first.
        SaveAccountDB saDB = saveAccountDB.get(position);
        deleteDialog(position, saDB);
    }

    private void deleteDialog(final int position, final SaveAccountDB saDB) {
        // The dialog asks for confirmation and shows the account about to be removed.
        AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle("确定要删除吗？");
        dialog.setMsg(saDB.getAccount());
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        } else {
            dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        }
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the account on screen is the one being removed, both fields are cleared.
                for (int i = 0; i < saveAccountDB.size(); i++) {
                    if (etAccount.getText().toString().trim().equals(saDB.getAccount())) {
                        etAccount.setText("");
                        etPassword.setText("");
                    }
                }
                // Deletes the row, reloads the list and switches the popup between list and hint.
                // The popup itself stays open.
                saveAccountDBService.deleteLoginParamsByAccount(saDB.getAccount());
                getLatelyData();
                if (saveAccountDB != null && saveAccountDB.size() > 0) {
                    tv_hint.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
        // The cancel handler has no action of its own.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();

    }

    // 隐藏键盘
    public void hideSoftKeyBoard() {
        // Hides the soft keyboard for the window of the focused view, so the drop-down opens with
        // the keyboard closed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
