/*
 * Adds a device by hand from a name and a 10-digit numeric ID, turning the ID into an uppercase
 * hex string of at least 8 digits before HttpUtils.ManualAddDevice sends both. ViewUtils.inject
 * fills the @ViewInject fields and wires onClick, so it must run after setContentView and before
 * initView uses tv_title and btn_right. Push notices are observed only while the screen is
 * resumed, and remote-logout notices from creation until destruction. Both are passed to
 * HandleUtil as dialog work.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * 手动添加设备
 */
public class DeviceAddActivity extends BaseActivity implements IPushObserver, IPushLogoutObserver {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_content1)
	private EditText et_content1;
	@ViewInject(R.id.et_content2)
	private EditText et_content2;
	@ViewInject(R.id.btn_right)
	private ImageView btn_right;

	/**
	 * Assigned in initView; onResume's sendBroadcast depends on that having run during onCreate.
	 */
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add);
		ViewUtils.inject(this);
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		PushObserverSubject.getInstance().addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}


	/**
	 * 离开界面时取消推送监听，避免在其它界面出现提醒时本界面也出现提醒。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}

	

	
	private void initView() {
		context = this;
		// Registered once here rather than in onResume, so it stays active across pauses and is
		// removed only in onDestroy.
		PushLogoutObserver.getInstance().addObserver(this);
		tv_title.setText("手动添加设备");
		//隐藏右上角的按钮
		btn_right.setVisibility(4);
	}

	@OnClick({ R.id.btn_left, R.id.btn_submit })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_submit:
			// A null result means one field failed and already shows its error, so nothing is
			// sent.
			if(verifyInfo()!=null){
				commit(verifyInfo());
			}
			break;
		}
	}

	/**
	 * 请求网络
	 * 
	 * @param parameter
	 */
	private void commit(String[] parameter) {
		String content;
		try {
			// The ID is read as a decimal number and re-encoded as hex. Non-numeric text such as
			// letters fails parseLong and stops before any request.
			content = Long.toHexString(Long.parseLong(parameter[1]));
		} catch (NumberFormatException e) {
			et_content2.setError("请正确输入二维码下方10位设备ID");
			return;
		}
		//字母全部转换成大写
		content = content.toUpperCase();
		// Left-pads to 8 hex digits: "0000000255" → 255 → "FF" → "000000FF". Longer values are
		// kept as they are; "9999999999" gives the 9-digit "2540BE3FF".
		if(content.length()<8){
			int len = 8-content.length();
			for(int i=0;i<len;i++){
				content = "0"+content;
			}
		}
		// parameter[1] is overwritten in place, so the array sent holds the name and the hex ID.
		parameter[1] = content;
		HttpUtils.getInstance(context).ManualAddDevice(parameter, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo info, String reqInfo) {
				// On success both fields are cleared for the next entry; any other errCode that
				// reaches onResult shows nothing.
				if (info.getErrCode() == StatusCode.SC_SUCCESS) {
					et_content1.setText("");
					et_content2.setText("");
					QrToastUtil.showToast(context, "添加成功");
				}
			}
			
			@Override
			public  void onFail(int errCode, String err) {
				// The two known codes map to fixed messages; any other code shows the server's err
				// text.
				if(errCode == StatusCode.SC_REQ_RESOURCE_OCCUPY){
					QrToastUtil.showToast(context, "该设备已被绑定");
				}else if(errCode == StatusCode.SC_REQ_RES_NO_EXIST){
					QrToastUtil.showToast(context, "该设备不存在");
				}else{
					QrToastUtil.showToast(context, err);
				}
			};
		});
	}

	/**
	 * 判断输入信息的正确性
	 * 
	 * @return
	 */
	private String[] verifyInfo() {
		// Checks run in order: empty name, empty ID, ID shorter than 10, ID longer than 10. The
		// first match sets its error and returns null, so each press shows one message. Only
		// length is checked here; digits are checked by parseLong in commit.
		String[] info = new String[2];
		String str1 = et_content1.getText().toString().trim();
		String str2 = et_content2.getText().toString().trim();
		
		if (str1.length() < 1) {
			et_content1.setError("请输入设备名");
			info = null;
		} else if (str2.length() < 1) {
			et_content2.setError("请输入设备ID");
			info = null;
		}else if(str2.length() < 10){
			et_content2.setError("请正确输入二维码下方10位设备ID");
			info=null;
		}else if(str2.length() > 10){
			et_content2.setError("设备ID不能超过10位数");
			info=null;
		}else {
			info[0] = str1;
			info[1] = str2;
		}
		return info;
	}

	@Override
	public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Expired and expiring-soon actions are both forwarded; all other actions are ignored.
		if("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED", responseDeviceShiKeVo);
		}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		} 
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}
	
	/**
	 * 封装handleUtil的方法，在这里更新主界面的UI操作
	 */
	private void updateTask(final boolean isLogout,final String pushOperateCode,final ResponseDeviceShiKeVo responseDeviceShiKeVo){
		// isLogout is checked first. Expired runs AttentionDeviceExpireService.exitOperate,
		// expiring-soon shows the reminder dialog, and Get is left empty.
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Upadte() {
				if(isLogout){
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				}else if("NOTIFY_DEV_ATTE_EXPIRED".equals(pushOperateCode)){
					AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
				}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushOperateCode)){
					AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
				}
				
			}
			
			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}
}
