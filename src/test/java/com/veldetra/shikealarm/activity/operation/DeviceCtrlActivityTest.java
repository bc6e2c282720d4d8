package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.vo.http.RelayCtrlVo;
import com.veldetra.shikealarm.vo.http.RequestDeviceShiKeVo;
import com.veldetra.util.QrJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.CloudState;

/** The panel screen: its state, the confirmed commands and the state that comes back by push. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCtrlActivityTest extends OperationTestBase {
	/** SK8604: every command of the screen is enabled; it starts armed. */
	static final String PANEL = "6204A1B2C3D40003";

	static void cell(Activity ctrl, int position) {
		((GridView) ctrl.findViewById(R.id.mGridView)).performItemClick(null, position, position);
	}

	/** Taps the command, checks the confirm question, confirms and waits for the server's answer. */
	void send(Activity ctrl, int position, String name, String reply) throws Exception {
		cell(ctrl, position);
		assertEquals("确认发送," + name + "?", dialogText(R.id.txt_msg));
		tap("确认");
		waitUntil(() -> ShadowToast.showedToast(reply));
	}

	void shows(final Activity ctrl, final String state) throws Exception {
		waitUntil(() -> state.equals(text(ctrl, R.id.tv_arm_status)));
	}

	@Test
	public void commandsAreConfirmedSentAndTheNewStateArrivesByPush() throws Exception {
		final Activity ctrl = openDevice(loginWithPush("demo01"), PANEL);
		assertEquals("店铺视频主机", text(ctrl, R.id.tv_title));
		assertEquals("设备在线", text(ctrl, R.id.tv_online));
		assertEquals("市电正常", text(ctrl, R.id.tv_ac));
		assertEquals("设备布防", text(ctrl, R.id.tv_arm_status));
		CloudState.Device panel = server.state().device(PANEL);

		send(ctrl, 1, "撤防", "撤防命令已发送");
		shows(ctrl, "设备撤防");
		assertEquals(2, panel.defenceState);
		send(ctrl, 2, "半布防", "半布防命令已发送");
		shows(ctrl, "设备半布防");
		send(ctrl, 0, "布防", "布防命令已发送");
		shows(ctrl, "设备布防");
		assertEquals(1, panel.defenceState);

		panel.hornState = 1;
		send(ctrl, 3, "解除警号", "解除警号命令已发送");
		assertEquals(0, panel.hornState);
		send(ctrl, 4, "开锁", "开锁命令已发送");
		waitUntil(() -> ShadowToast.showedToast("开锁成功"));
		assertEquals(1, panel.relayState);

		// 刷新 asks without a confirm; the mains cut shows when the status push comes
		panel.powerState = 1;
		cell(ctrl, 5);
		waitUntil(() -> "市电断电".equals(text(ctrl, R.id.tv_ac)));
	}

	/** No screen calls ShikeHttpService.setRelay yet; it must switch the relay, not silence the horn. */
	@Test
	public void theServiceRelayCallSwitchesTheRelay() throws Exception {
		loginFromStart("demo01", "123456");
		CloudState.Device panel = server.state().device(PANEL);
		panel.hornState = 1;
		RequestDeviceShiKeVo req = new RequestDeviceShiKeVo(PANEL, null);
		req.setAccessToken(Constant.ACCESS_TOKEN);
		RelayCtrlVo relay = new RelayCtrlVo();
		relay.setIndex(1);
		relay.setState(true);
		req.setDataVo(QrJsonUtil.toJson(relay));
		final AtomicReference<ResponseBaseVo> reply = new AtomicReference<ResponseBaseVo>();
		new ShikeHttpService(app).setRelay(req, new QrHttpRequestCallBack(app) {
			@Override
			public void onResult(ResponseBaseVo vo, String resultInfo) {
				reply.set(vo);
			}
		});
		waitUntil(() -> reply.get() != null);
		assertTrue(reply.get().getIsSuccess());
		assertEquals(1, panel.relayState);
		assertEquals(1, panel.hornState);
	}

	@Test
	public void offlineUnsupportedCancelledAndRefusedCommands() throws Exception {
		Activity main = loginWithPush("demo01");
		Activity offline = openDevice(main, "2360A1B2C3D40004");
		assertEquals("设备离线", text(offline, R.id.tv_online));
		assertEquals("未知布撤防", text(offline, R.id.tv_arm_status));
		int dialogs = ShadowDialog.getShownDialogs().size();
		cell(offline, 1);
		assertEquals("设备离线", ShadowToast.getTextOfLatestToast());

		cell(openDevice(main, "2390A1B2C3D40001"), 4);
		assertEquals("该设备不支持该功能", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// already armed: 布防 does nothing; a cancelled 撤防 sends nothing
		Activity ctrl = openDevice(main, PANEL);
		cell(ctrl, 0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		cell(ctrl, 1);
		tap("取消");
		CloudState.Device panel = server.state().device(PANEL);
		assertEquals(1, panel.defenceState);
		assertTrue(panel.history.isEmpty());

		// the panel went offline after the screen opened: the server's refusal is shown
		panel.online = false;
		send(ctrl, 1, "撤防", "设备离线，命令未送达");
		assertEquals(1, panel.defenceState);
	}
}
