/*
 * Runs the app from its launcher entry against a local test server: the server-config screen with
 * its field checks, saving an address that leads to login, a simulated cold start, and login with
 * a wrong and then a right password. The server's port is typed into the config screen, and the
 * Constant statics show which addresses and tokens the app took up.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, server config and login, from the launcher entry against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

	@Test
	public void freshInstallGoesToServerConfigWhichChecksItsFields() {
		Activity config = openNext(launch());
		assertTrue(config instanceof HostConfigActivity);
		click(config, R.id.btn_submit);
		// An empty IP is refused before the port is checked.
		assertEquals("错误,应用地址：IP不能为空！", ShadowToast.getTextOfLatestToast());
		type(config, R.id.et_app_ip, "127.0.0.1");
		type(config, R.id.et_app_port, "80a");
		click(config, R.id.btn_submit);
		assertEquals("错误,应用地址： 端口只能为数字！", ShadowToast.getTextOfLatestToast());
		// a video server apart from the app's is kept, and shown when the screen opens again
		type(config, R.id.et_app_port, String.valueOf(server.getPort()));
		type(config, R.id.et_video_ip, "localhost");
		click(config, R.id.btn_submit);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// A freshly built config screen shows the saved video address, so the value was stored and
		// not only kept in the old screen.
		assertEquals("localhost", text(Robolectric.buildActivity(HostConfigActivity.class).setup().get(), R.id.et_video_ip));
	}

	@Test
	public void savedServerLeadsToLoginAlsoAfterAColdStart() {
		// configureServer saves an address, and the screen that follows is login.
		Activity login = configureServer(openNext(launch()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login instanceof UserLoginActivity);
		// The saved IP and port become the base address with the /sksys path.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/sksys", Constant.HTTP_PROTOCOL_ADDRESS);

		// a new process: the statics are empty until the application restores them
		Constant.IP_ADDRESS = null;
		Constant.HTTP_ADDRESS = null;
		((MyApplication) app).onCreate();
		Activity welcome = launch();
		assertTrue(welcome.isFinishing());
		Activity again = openNext(welcome);
		assertTrue(again instanceof UserLoginActivity);
		// The welcome screen forwards to login, and login starts nothing further by itself.
		assertNull(shadowOf(again).getNextStartedActivity());
		// The request address is the base address plus the mobile action path.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/sksys/api/mobileApi/mobileDoAction", Constant.HTTP_ADDRESS);
	}

	@Test
	public void leavingTheConfigWithNothingSavedAsks() {
		Activity config = openNext(launch());
		click(config, R.id.btn_left);
		// Back with nothing saved does not close the config screen.
		assertFalse(config.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndRightOneOpensTheDeviceList() throws Exception {
		final Activity login = configureServer(openNext(launch()));
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "wrong99");
		click(login, R.id.btn_login);
		// The config screen's earlier "保存成功" toast is excluded so the wait ends on the login
		// reply.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String failure = ShadowToast.getTextOfLatestToast();
		assertTrue(failure, failure.contains("密码"));
		// a failed login fetches a captcha image; the user types what it shows
		waitUntil(() -> login.findViewById(R.id.verify_view).getVisibility() == View.VISIBLE);
		// After a failed login a captcha is shown, and the test types the server's stored answer.
		type(login, R.id.et_verifyCode, server.state().captchas.values().iterator().next());

		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		assertEquals(server.state().tokenOf("demo01"), Constant.ACCESS_TOKEN);
		// A successful login starts the push service.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DDClientService.class.getName(), service.getComponent().getClassName());

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
		final Activity main = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		// The list is built from the intent login started. The wait ends once the loaded device
		// list is as long as the account's list on the server.
		waitUntil(() -> Constant.listDeviceDB.size() == server.state().devicesOf("demo01").size());
		ListView list = (ListView) main.findViewById(R.id.device_listview);
		String first = server.state().devicesOf("demo01").get(0).name;
		boolean shown = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows may hold other types than DeviceVo, so only DeviceVo rows are compared by name.
			shown |= row instanceof DeviceVo && first.equals(((DeviceVo) row).getDeviceName());
		}
		assertTrue(shown);
		// the left drawer's menu
		ListView menu = (ListView) main.findViewById(R.id.main_left_drawer_layout).findViewById(R.id.listview);
		assertTrue(menu.getAdapter().getCount() > 3);
	}
}
