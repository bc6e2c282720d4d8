/*
 * Shows the device groups stored in the local database and lets the user create, rename or delete
 * them through dialogs. updateList empties the shared list, then reads DBService's group list on a
 * new thread and posts it to mHandler. The handler appends the rows on the main thread and
 * refreshes the adapter. A create, edit or delete writes through DBService first and then calls
 * updateList, so the list on screen is always reloaded from the database. When the screen is
 * started with the isCreate extra set to true, the first load ends by opening the new-group
 * dialog.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.GroupingAdapter;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.db.GroupingDB;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;

import java.util.ArrayList;

/**
 * 功能：设备分组管理
 */
public class GroupingManagerActivity extends BaseActivity implements GroupingAdapter.OnMoreClickListener {

    /**
     * Message code that the background read posts, with the loaded list as obj, for mHandler to
     * handle.
     */
    private static final int MSG_READ_DB_FINISH = 100;

    private Activity context;

    private GroupingAdapter adapter;
    /**
     * Backs the adapter and is changed only on the main thread, in updateList and the handler;
     * positions passed to onMoreClick index into it.
     */
    private ArrayList<GroupingDB> groupingDBs = new ArrayList<>();

    /**
     * Cleared after the first load, so later reloads after a save do not open the create dialog
     * again.
     */
    private boolean isCreate = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_grouping_manager);
        ViewUtils.inject(this);
        initViews();
    }

    @ViewInject(R.id.mListView)
    private ListView mListView;

    private void initViews() {
        Intent intent = getIntent();
        // When the extra is absent, isCreate stays false.
        if (intent.hasExtra("isCreate")) {
            isCreate = intent.getExtras().getBoolean("isCreate");
        }

        adapter = new GroupingAdapter(groupingDBs, this);
        mListView.setAdapter(adapter);

        updateList();
    }

    private void updateList() {
        // Clearing before the read stops the handler's addAll from doubling the rows on each
        // reload, and the notify empties the view at once.
        groupingDBs.clear();
        adapter.notifyDataSetChanged();
        // The database read runs off the main thread, and its result comes back through mHandler
        // because the adapter may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<GroupingDB> dbs = DBService.get(context).getGroupList();
                Message msg = mHandler.obtainMessage(MSG_READ_DB_FINISH);
                msg.obj = dbs;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_READ_DB_FINISH:
                    // Closes the progress dialog that showInputGroupDialog opens before a save;
                    // the write is done synchronously before updateList, so the reload finishing
                    // means the save is done.
                    MyProgressDialog.removeProgressDialog();
                    ArrayList<GroupingDB> dbs = (ArrayList<GroupingDB>) msg.obj;
                    // A null result leaves the list empty.
                    if (dbs != null) {
                        groupingDBs.addAll(dbs);
                        adapter.notifyDataSetChanged();
                    }

                    if (isCreate) {
                        // Reset before the dialog opens, because saving from that dialog calls
                        // updateList and brings control back here.
                        isCreate = false;
                        showInputGroupDialog(null);
                    }
                    break;
            }
        }
    };

    @OnClick({R.id.btn_left, R.id.btn_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_add:
                showInputGroupDialog(null);
                break;
        }
    }

    /**
     * A null data means a new group; otherwise it edits that group, with the title and the
     * prefilled text taken from it.
     */
    private void showInputGroupDialog(final GroupingDB data) {
        String title = "新建分组";
        if (data != null) {
            title = "编辑分组";
        }
        String defValue = data == null ? "" : GlobalUtil.getValidString(data.getGroupName(), false);

        new MaterialDialog.Builder(context)
                .title(title)
                .content("请输入分组名称")
                .input(defValue, defValue, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The text is trimmed only to reject blank input; both saves below store
                        // input.toString() as typed.
                        String groupName = input.toString().trim();
                        if (!groupName.isEmpty()) {

                            if (data == null) {
                                MyProgressDialog.showProgressDialog(context, "分组创建中，请稍候...", false);

                                // The first constructor argument is the current time in
                                // milliseconds.
                                GroupingDB db = new GroupingDB(System.currentTimeMillis(), input.toString());
                                DBService.get(context).addGroup(db);
                            } else {
                                MyProgressDialog.showProgressDialog(context, "保存更改，请稍候...", false);

                                DBService.get(context).updateGroup(data.getId(), input.toString());
                            }

                            // autoDismiss(false) keeps the dialog open after the positive button,
                            // so it is closed here only after a valid name; a blank name leaves it
                            // open and shows a toast.
                            dialog.dismiss();
                            updateList();
                        } else {
                            QrToastUtil.showToast(context, "请输入分组名称");
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Needed for the same reason, because autoDismiss(false) also applies to the
                // cancel button.
                dialog.dismiss();
            }
        }).inputRange(1, 20)
                .cancelable(false)
                .autoDismiss(false)
                .positiveText("确定")
                .negativeText("取消").show();
    }


    // 分组管理点击菜单
    @Override
    public void onMoreClick(int position) {
        // The position comes from the adapter's more-button callback and indexes the same list the
        // adapter shows.
        final GroupingDB data = groupingDBs.get(position);
        if (data != null) {
            moreMenuDialog(data);
        }
    }

    /**
     * An action sheet titled with the group name offers edit, which reuses the input dialog, and
     * delete, which asks for confirmation first.
     */
    private void moreMenuDialog(final GroupingDB data) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setTitle(data.getGroupName());
        dialog.setTitleTextSize(15);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("编辑",
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showInputGroupDialog(data);
                    }
                });
        dialog.addSheetItem("删除",
                ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showDeleteGroupDialog(data);
                    }
                });

        dialog.show();
    }

    protected void showDeleteGroupDialog(final GroupingDB data) {
        new MaterialDialog.Builder(context).title("提示")
                .content(GlobalUtil.getValidString(data.getGroupName(), false) + "\n" + "确定要删除该分组？\n删除后分组中的设备将显示到默认设备列表中")
                .positiveText("删除").negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // Deletes by id and reloads; unlike create and edit, no progress dialog is
                        // shown.
                        DBService.get(context).deleteGroup(data.getId());
                        updateList();
                    }
                }).cancelable(false).show();
    }
}
