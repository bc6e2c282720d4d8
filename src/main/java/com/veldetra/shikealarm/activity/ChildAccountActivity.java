/*
 * Shows the signed-in user's child accounts and lets them list, add and delete these accounts on
 * the server. Every request goes through httpPost, which picks a ShikeHttpService method by a
 * numeric type and reads the reply by that same type. Add and delete replies trigger a fresh list
 * query rather than editing the list locally. accountVos is the shared list behind the adapter.
 * The push observer is registered in each onResume and removed in onPause; the logout observer is
 * added on the first resume only and removed in onDestroy.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.AccountListAdapter;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.view.DialogEdit;
import com.veldetra.shikealarm.vo.http.AccountPameraVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账号页面
 */
public class ChildAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        AccountListAdapter.OnMoreClickListener,
        PullToRefreshLayout.OnRefreshListener, IPushObserver,
        IPushLogoutObserver {

    /**
     * Set to this activity in initView; dialogs, toasts, the HTTP service and push handling all
     * use it.
     */
    private Activity context;

    private ShikeHttpService httpService;

    private ImageView btnLeft;
    private ImageView btnRight;
    private TextView tvTitle;

    /**
     * Changed only in place with clear and addAll, each followed by notifyDataSetChanged, so the
     * instance given to the adapter in initView is the one that gets updated.
     */
    private List<AccountPameraVo> accountVos = new ArrayList<AccountPameraVo>();

    /*================子账号列表======================*/
    private AccountListAdapter accountListAdapter;

    private PullableListView listView;

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Makes sure the logout observer is added only on the first onResume, matching its single
     * removal in onDestroy.
     */
    private boolean isFirstEnter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_account_content);
        // Must run here, because onResume uses context and accountListAdapter, and onCreate always
        // runs before onResume.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationBarService.sendBroadcast(context);
        // 在界面绑定 获取服务的通知
        PushObserverSubject.getInstance().addObserver(this);
        // Later resumes skip this block, so repeated pause/resume cycles do not add the logout
        // observer again.
        if (isFirstEnter) {
            isFirstEnter = false;
            // 在界面绑定退出账号的通知
            PushLogoutObserver.getInstance().addObserver(this);
        }

        // Empties the screen before the reload so old rows are not shown while the query runs;
        // this reload shows the progress dialog and has no pull layout to finish.
        accountVos.clear();
        accountListAdapter.notifyDataSetChanged();
        userChildList(true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a visible screen reacts to push notices; the observer is added again on the next
        // onResume.
        PushObserverSubject.getInstance().removeObserver(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        context = ChildAccountActivity.this;
        httpService = new ShikeHttpService(context);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.device_listview);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // 确保加载更多不显示
        listView.setLoadmoreVisible(false);
        listView.setOnItemClickListener(this);
        accountListAdapter = new AccountListAdapter(this, accountVos, this);
        listView.setAdapter(accountListAdapter);
        accountListAdapter.notifyDataSetChanged();
        btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("账号授权列表");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes accountVos directly, so the tapped row is read from the list as it
        // stands at click time.
        AccountPameraVo childAccount = accountVos.get(position);
        Intent intent = new Intent(this, ChildAccountDeviceActivity.class);
        intent.putExtra("childAccount", childAccount);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // The right title-bar button opens the add dialog; the left one closes the screen.
                addChildAccount();
                break;
            default:
                break;
        }
    }

    private void addChildAccount() {
        new DialogEdit(this).builder("添加子账号", R.drawable.name_icon,
                "请输入子账号").setNegativeButton(new DialogEdit.OnNoClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton(new DialogEdit.OnOkClickListener() {
            @Override
            public boolean onClick(View v, String account) {

                // The return value controls the dialog: true lets it close, false keeps it open
                // for another try.
                boolean isClose = false;
                // TextUtils.isEmpty is true for null or "", so an empty entry shows a toast and
                // returns false, leaving the dialog open; any other text starts the add request.
                if (!TextUtils.isEmpty(account)) {
                    isClose = true;
                    userChildAdd(account, null);
                } else {
                    QrToastUtil
                            .showToast(context, "错误,子账号不能为空");
                    isClose = false;
                }
                return isClose;
            }
        }).show();
    }

    /**
     * 查询子账号列表协议请求
     */
    private void userChildList(boolean isShowDialog,
                               final PullToRefreshLayout pullToRefreshLayout) {
        // 编辑协议请求参数
        RequestBaseVo protocolInfo = new RequestBaseVo();
        protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);

        // Type 3 selects userChildList both when the request is sent and when the reply is read in
        // httpPost.
        httpPost(protocolInfo, "USER_CHILD_LIST", 3, isShowDialog,
                pullToRefreshLayout);
    }

    /**
     * 添加子账号协议请求
     */
    private void userChildAdd(String account,
                              final PullToRefreshLayout pullToRefreshLayout) {
        // 编辑协议请求参数
        RequestBaseVo protocolInfo = new RequestBaseVo();
        protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
        // The typed account name is the only payload the add request sends besides the token.
        protocolInfo.setCommData(account);

        // Type 1 always shows the progress dialog; the caller passes null for the pull layout, so
        // no refresh indicator is involved.
        httpPost(protocolInfo, "USER_CHILD_ADD", 1, true,
                pullToRefreshLayout);
    }

    /**
     * 删除子账号协议请求
     */
    public void userChildDelete(String account,
                                   final PullToRefreshLayout pullToRefreshLayout) {
        // 编辑协议请求参数
        RequestBaseVo protocolInfo = new RequestBaseVo();
        protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
        protocolInfo.setCommData(account);

        // Type 2; deleteDialog calls this with the account taken from the row the user confirmed.
        httpPost(protocolInfo, "USER_CHILD_DELETE", 2, true,
                pullToRefreshLayout);
    }

    /*****************************************************************
     * httppost请求
     * @param protocolReq
     *            协议请求具体用户信息
     * @param requestAction
     *            协议请求名称
     * @param type
     *            协议请求对象标识
     * @param isShowDialog
     *            是否弹出下载提示条
     * @param pullToRefreshLayout
     *            下拉刷新使用
     *******************************************************************/
    private void httpPost(RequestBaseVo protocolReq, String requestAction,
                          final int type, boolean isShowDialog,
                          final PullToRefreshLayout pullToRefreshLayout) {

        // Every request gets the current Constant.ACCESS_TOKEN here, whatever the caller already
        // set on it.
        protocolReq.setAccessToken(Constant.ACCESS_TOKEN);

        QrHttpRequestCallBack qrHttpRequestCallBack = new QrHttpRequestCallBack(
                context, isShowDialog) {

            @Override
            public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {

                // The list and the pull-refresh indicator are changed only when the server reports
                // success.
                if (responseBaseVo.getIsSuccess()) {

                    // 根据协议请求对象标识，接收相关协议的返回结果
                    switch (type) {
                        case 1:
                            // 添加子账号协议请求
                            QrToastUtil.showToast(context, "添加成功");
                            // After a successful add, the list is fetched again from the server
                            // with the progress dialog, so the new row appears as the server
                            // stores it.
                            userChildList(true, null);
                            break;
                        case 2:
                            // 删除子账号协议
                            QrToastUtil.showToast(context, "删除成功");
                            userChildList(true, null);
                            break;
                        case 3:
                            //  查询子账号列表协议
                            List<AccountPameraVo> accountVoList = (List<AccountPameraVo>) QrJsonUtil
                                    .fromJson(responseBaseVo.getDataVo(),
                                            new TypeToken<ArrayList<AccountPameraVo>>() {
                                            });
                            accountVos.clear();
                            accountVos.addAll(accountVoList);
                            accountListAdapter.notifyDataSetChanged();

                            break;
                    }
                    // The layout is non-null only for a pull-down refresh; 0 ends it as a success
                    // here, while both failure callbacks below pass 1.
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                // The base handler runs first, then any pull-down refresh is ended with the
                // failure code.
                super.onFailure(exception, error);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(1);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Same handling as onFailure, for an error code and message instead of an
                // exception.
                super.onFail(code, msg);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(1);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        // Each of the types 1 to 3 maps to one service call; any other value sends no request.
        if (type == 1) {
            // 添加子账号协议请求
            httpService.addUserChild(protocolReq, qrHttpRequestCallBack);
        } else if (type == 2) {
            // 删除子账号协议请求
            httpService.deleteUserChild(protocolReq, qrHttpRequestCallBack);
        } else if (type == 3) {
            //  查询子账号列表协议请求
            httpService.userChildList(protocolReq, qrHttpRequestCallBack);
        }
    }

    /**
     * The title is set only when it is non-null; the sheet's only item, delete, passes the row
     * position on to the confirm dialog.
     */
    private void moreMenuDialog(final int position, String title) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        if (title != null) {
            dialog.setTitle(title);
            dialog.setTitleTextSize(15f);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        deleteDialog(position);
                    }
                });
        dialog.show();
    }


    private void deleteDialog(final int position) {

        AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle("确定要删除吗？");
        dialog.setMsg("删除子账号将自动删除关联授权设备");
        // Only the positive button's style depends on Constant.APP_VERSION; the text and actions
        // are the same either way.
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        } else {
            dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        }
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up in accountVos when confirm is tapped, not when the
                // dialog opened, so it points at whatever row holds that index at that moment.
                userChildDelete(accountVos.get(position).getAccount(), null);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }


    /*===================AccountListAdapter回调===========================================*/

    @Override
    public void onMoreClick(int position, String name) {
        // The adapter supplies the row's position and name; the name becomes the action sheet's
        // title.
        moreMenuDialog(position, name);
    }

    /*===================下拉刷新回调===========================================*/

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down refresh skips the progress dialog and passes the layout so the reply
        // callbacks can end the refresh.
        userChildList(false, pullToRefreshLayout);
    }

    /*-------------------IPushObserver/IPushLogoutObserver 回调---------------------*/

    @Override
    public void updatePush(final String operateAction,
                           final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only the notice that a watched device is about to expire is handled; all other push
        // actions are ignored on this screen.
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
            // 关注设备即将到期APP的提醒
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING",
                    responseDeviceShiKeVo);
        }

    }

    @Override
    public void notifyLogout(final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Logout notices are always handled; the push action is null because the isLogout flag
        // alone selects this branch.
        updateTask(true, null, responseDeviceShiKeVo);
    }

    /**
     * 创建新任务，处理退出账号或推送提醒。
     */
    private void updateTask(final boolean isLogout, final String pushAction,
                            final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // The work goes into a HandleItem and runs through HandleUtil; Upadte holds the action and
        // Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                // isLogout is checked first, so a logout call never reaches the expiry reminder.
                if (isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
                        .equals(pushAction)) {
                    // The reminder receives the push's dataVo and device serial from the notice,
                    // with false as its last argument.
                    AttentionDeviceExpireService.showRemindDialog(context,
                            responseDeviceShiKeVo.getDataVo(),
                            responseDeviceShiKeVo.getSn(), false);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
