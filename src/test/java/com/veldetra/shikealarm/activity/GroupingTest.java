package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.db.GroupingDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Groups are local (LiteOrm): create, rename, delete, move a device in, the group's list, take it out. */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest extends DeviceJobsBase {

	@Test
	public void groupsAreManagedAndDevicesMovedInAndOut() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		listView(main, R.id.btn_group).performClick();
		final Activity manager = openNext(main);
		final ListView groups = (ListView) manager.findViewById(R.id.mListView);
		newGroup(manager, "一楼");
		waitUntil(() -> groupNames(groups).equals("一楼|"));
		newGroup(manager, "二楼");
		waitUntil(() -> groupNames(groups).equals("一楼|二楼|"));
		clickIn(groupRow(groups, "一楼"), R.id.btn_more);
		tap("编辑");
		assertEquals("一楼", ((TextView) dialogView(R.id.md_input)).getText().toString());
		((TextView) dialogView(R.id.md_input)).setText("一层");
		tap("确定");
		waitUntil(() -> groupNames(groups).equals("一层|二楼|"));
		clickIn(groupRow(groups, "二楼"), R.id.btn_more);
		tap("删除");
		assertTrue(dialogText().contains("二楼\n确定要删除该分组？"));
		tap("删除");
		waitUntil(() -> groupNames(groups).equals("一层|"));
		assertEquals("一层", DBService.get(main).getGroupList().get(0).getGroupName());

		// back on the list: the group row, then two devices moved into it from their sheets
		comeBack(main);
		final ListView list = (ListView) listView(main, R.id.device_listview);
		waitUntil(() -> shown(list).equals("一层|仓库主机(离线)|厂区总线主机|客厅报警主机|店铺视频主机|门口摄像机|"));
		assertEquals("0/0", ((TextView) row(list, "一层").findViewById(R.id.tv_group_count)).getText().toString());
		moveToGroup(list, "客厅报警主机");
		waitUntil(() -> shown(list).equals("一层|仓库主机(离线)|厂区总线主机|店铺视频主机|门口摄像机|"));
		moveToGroup(list, "仓库主机(离线)");
		waitUntil(() -> shown(list).equals("一层|厂区总线主机|店铺视频主机|门口摄像机|"));
		assertEquals("1/2", ((TextView) row(list, "一层").findViewById(R.id.tv_group_count)).getText().toString());
		assertEquals("时刻设备 (5)", text(main, R.id.tv_sk_count));

		// the group's own list, and a device taken out of it
		clickIn(row(list, "一层"), R.id.rl_group_bar);
		Activity group = openNext(main);
		assertEquals("一层(1/2)", text(group, R.id.tv_title));
		ListView members = (ListView) group.findViewById(R.id.mListView);
		assertEquals("客厅报警主机|仓库主机(离线)|", names(members));
		clickIn(row(members, "仓库主机(离线)"), R.id.btn_icon);
		tap("移出分组");
		tap("移出");
		assertEquals("客厅报警主机|", names(members));
		assertEquals(1, DBService.get(main).getGroupList().get(0).getChilds().size());
		comeBack(main);
		waitUntil(() -> shown(list).equals("一层|仓库主机(离线)|厂区总线主机|店铺视频主机|门口摄像机|"));
		assertEquals("1/1", ((TextView) row(list, "一层").findViewById(R.id.tv_group_count)).getText().toString());
	}

	@Test
	public void moveWithoutGroupsOffersToCreateOneAndABlankNameIsRefused() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		ListView list = (ListView) listView(main, R.id.device_listview);
		clickIn(row(list, "客厅报警主机"), R.id.btn_icon);
		tap("移动至分组");
		assertTrue(dialogText().contains("暂无分组，请先创建分组后重试"));
		tap("创建");
		final Activity manager = openNext(main);
		waitUntil(() -> dialogText().contains("新建分组"));
		((TextView) dialogView(R.id.md_input)).setText("   ");
		tap("确定");
		assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogText().contains("新建分组"));
		assertTrue(DBService.get(main).getGroupList().isEmpty());
		// a name over 20 characters cannot be confirmed
		((TextView) dialogView(R.id.md_input)).setText("一二三四五六七八九十一二三四五六七八九十一");
		assertFalse(dialogView(R.id.md_positive).isEnabled());
	}

	private void newGroup(Activity manager, String name) {
		click(manager, R.id.btn_add);
		((TextView) dialogView(R.id.md_input)).setText(name);
		tap("确定");
	}

	private void moveToGroup(ListView list, String device) {
		clickIn(row(list, device), R.id.btn_icon);
		tap("移动至分组");
		tap("一层");
	}

	/** The list's rows: group rows first, then the devices in name order. */
	private String shown(ListView list) {
		String[] rows = names(list).split("\\|");
		int groups = rows[0].equals("一层") ? 1 : 0;
		java.util.Arrays.sort(rows, groups, rows.length);
		return String.join("|", rows) + "|";
	}

	private static String groupNames(ListView groups) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			sb.append(((GroupingDB) groups.getAdapter().getItem(i)).getGroupName()).append('|');
		}
		return sb.toString();
	}

	private static View groupRow(ListView groups, String name) {
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if (name.equals(((GroupingDB) groups.getAdapter().getItem(i)).getGroupName())) {
				return groups.getAdapter().getView(i, null, groups);
			}
		}
		throw new AssertionError("no group " + name);
	}
}
