/*
 * Tests device groups kept in the local database: the group manager's create, rename and delete,
 * moving devices into a group from the list, the group's own list, and taking a device out. Each
 * step is checked in the adapters and again through DBService. The first test's group "一层" is what
 * moveToGroup and count rely on. groupNames reads names from the group adapter joined with "|",
 * and groupRow builds a row view from that order.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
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
		// Names are compared as a "|"-joined string with a trailing bar, so both order and content
		// are checked.
		waitUntil(() -> groupNames(groups).equals("一楼|"));
		newGroup(manager, "二楼");
		waitUntil(() -> groupNames(groups).equals("一楼|二楼|"));
		clickIn(groupRow(groups, "一楼"), R.id.btn_more);
		tap("编辑");
		// The edit dialog starts with the current name.
		assertEquals("一楼", ((TextView) dialogView(R.id.md_input)).getText().toString());
		((TextView) dialogView(R.id.md_input)).setText("一层");
		tap("确定");
		waitUntil(() -> groupNames(groups).equals("一层|二楼|"));
		clickIn(groupRow(groups, "二楼"), R.id.btn_more);
		tap("删除");
		// The delete confirmation shows the group name above its question; the second "删除" tap
		// confirms.
		assertTrue(dialogText().contains("二楼\n确定要删除该分组？"));
		tap("删除");
		waitUntil(() -> groupNames(groups).equals("一层|"));
		assertEquals("一层", DBService.get(main).getGroupList().get(0).getGroupName());

		// back on the list: the group row, then two devices moved into it from their sheets
		comeBack(main);
		final ListView list = (ListView) listView(main, R.id.device_listview);
		// The group row comes first, with 5 devices below it: 6 rows.
		waitUntil(() -> names(list).startsWith("一层|") && rows(list) == 6);
		// The empty group shows 0/0.
		assertEquals("0/0", count(list));
		moveToGroup(list, "客厅报警主机");
		// A moved device leaves the main list, so the row count drops by one each time.
		waitUntil(() -> rows(list) == 5 && !names(list).contains("客厅"));
		moveToGroup(list, "仓库主机(离线)");
		waitUntil(() -> rows(list) == 4 && !names(list).contains("仓库"));
		// With both devices in, one of them offline, the group reads 1/2; the section count still
		// includes grouped devices, 5.
		assertEquals("1/2", count(list));
		assertEquals("时刻设备 (5)", text(main, R.id.tv_sk_count));

		// the group's own list, and a device taken out of it
		clickIn(row(list, "一层"), R.id.rl_group_bar);
		Activity group = openNext(main);
		// The group screen's title carries the same count as the row.
		assertEquals("一层(1/2)", text(group, R.id.tv_title));
		ListView members = (ListView) group.findViewById(R.id.mListView);
		assertEquals("客厅报警主机|仓库主机(离线)|", names(members));
		clickIn(row(members, "仓库主机(离线)"), R.id.btn_icon);
		tap("移出分组");
		// Taking a device out needs the menu item and then a confirm. The group list and the
		// database child count both drop to one.
		tap("移出");
		assertEquals("客厅报警主机|", names(members));
		assertEquals(1, DBService.get(main).getGroupList().get(0).getChilds().size());
		comeBack(main);
		// The device comes back to the main list and the group reads 1/1.
		waitUntil(() -> rows(list) == 5 && names(list).contains("仓库主机(离线)|"));
		assertEquals("1/1", count(list));
	}

	@Test
	public void moveWithoutGroupsOffersToCreateOneAndABlankNameIsRefused() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		ListView list = (ListView) listView(main, R.id.device_listview);
		clickIn(row(list, "客厅报警主机"), R.id.btn_icon);
		tap("移动至分组");
		// With no groups the move offers to create one, and that opens the manager with its
		// new-group dialog.
		assertTrue(dialogText().contains("暂无分组，请先创建分组后重试"));
		tap("创建");
		final Activity manager = openNext(main);
		waitUntil(() -> dialogText().contains("新建分组"));
		((TextView) dialogView(R.id.md_input)).setText("   ");
		tap("确定");
		// A name of only spaces counts as blank: it is refused, the dialog stays, and no group is
		// stored.
		assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogText().contains("新建分组"));
		assertTrue(DBService.get(main).getGroupList().isEmpty());
	}

	private void newGroup(Activity manager, String name) {
		click(manager, R.id.btn_add);
		((TextView) dialogView(R.id.md_input)).setText(name);
		tap("确定");
	}

	/**
	 * Always picks the group named "一层", so it only works once that group exists.
	 */
	private void moveToGroup(ListView list, String device) {
		clickIn(row(list, device), R.id.btn_icon);
		tap("移动至分组");
		tap("一层");
	}

	/**
	 * Reads the count text from the "一层" row on the main list.
	 */
	private String count(ListView list) {
		return ((TextView) row(list, "一层").findViewById(R.id.tv_group_count)).getText().toString();
	}

	private static String groupNames(ListView groups) {
		String names = "";
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			names += ((GroupingDB) groups.getAdapter().getItem(i)).getGroupName() + "|";
		}
		return names;
	}

	private static View groupRow(ListView groups, String name) {
		// The name's index in the joined list matches the adapter position. getView with no
		// recycled view builds a new row for clicking.
		int i = java.util.Arrays.asList(groupNames(groups).split("\\|")).indexOf(name);
		return groups.getAdapter().getView(i, null, groups);
	}
}
