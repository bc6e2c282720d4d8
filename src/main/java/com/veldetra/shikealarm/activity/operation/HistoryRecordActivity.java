/*
 * Shows the paged history records of one device, which arrives in the launching intent as the
 * Serializable extra "DeviceVo"; without it the screen shows a toast and closes. Pull-to-refresh
 * resets to page 1 and empties the shared resultVos list, while load-more advances the page; both
 * go through getDeviceHistory, whose callback appends each decoded page to that list and decides
 * whether more pages remain. The activity registers as a push and logout observer when set up and
 * unregisters in onDestroy; those events are wrapped in a HandleItem and passed to HandleUtil,
 * which carries out the UI work.
 */
package com.veldetra.shikealarm.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.http.vo.ResponsePageResultVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.adapter.DeviceHistoryAdapter;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.HistoryResultVo;
import com.veldetra.shikealarm.vo.http.HistotyPameraVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrDateUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 文件描述：历史记录
 */
public class HistoryRecordActivity extends BaseActivity implements PullableListView.OnLoadListener,
        PullToRefreshLayout.OnRefreshListener, IPushLogoutObserver, IPushObserver {
    /**
     * Set to this activity in initViews before any other use, and passed to the HTTP service, the
     * adapter, the callbacks and the expiry and login services.
     */
    private Context context;

    private ShikeHttpService httpService;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.mListView)
    private PullableListView mListView;

    /**
     * The list the adapter is given and notified about. getDeviceHistory appends each page to it
     * and onRefresh clears it, so it grows across load-more calls.
     */
    private List<HistoryResultVo> resultVos = new ArrayList<HistoryResultVo>();
    private DeviceHistoryAdapter deviceHistoryAdapter;
    private DeviceVo deviceVo = null;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * The 1-based page number sent with each request; onRefresh resets it, onLoad raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Despite its comment, this is the row count per request, sent through setRows, and it also
     * drives the more-data test in onFinish.
     */
    private int total = 10;//分页总条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        // Registered before the intent checks; if finish() runs below, onDestroy still runs and
        // removes both observers.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);
        context = this;
        httpService = new ShikeHttpService(context);

        Intent intent = getIntent();
        // Both the extras bundle and the DeviceVo inside it must be present, because fillValue and
        // every request read deviceVo.
        if (intent == null || intent.getExtras() == null) {
            QrToastUtil.showToast(context, "数据初始化失败");
            finish();
            return;
        }
        deviceVo = (DeviceVo) intent.getExtras().getSerializable("DeviceVo");
        if (deviceVo == null) {
            QrToastUtil.showToast(context, "数据初始化失败");
            finish();
            return;
        }

        deviceHistoryAdapter = new DeviceHistoryAdapter(context, resultVos);
        mListView.setAdapter(deviceHistoryAdapter);
        //刷新事件
        mPullToRefreshLayout.setOnRefreshListener(this);
        //加载事件
        mListView.setOnLoadListener(this);
        // Start out assuming more data, but keep the load-more footer hidden until the first
        // request finishes and onFinish shows it.
        mListView.setHasMoreData(true);
        mListView.setLoadmoreVisible(false);

        fillValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationBarService.sendBroadcast(context);
    }

    @Override
    protected void onDestroy() {
        // Removes both observers so the subjects stop calling into this activity once it is gone.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private void fillValue() {
        // Falls back to the serial number when the name is null or only whitespace; for example, a
        // name of "  " shows the sn instead.
        String title = deviceVo.getDeviceName() == null || deviceVo.getDeviceName().trim().isEmpty() ? deviceVo.getSn() : deviceVo.getDeviceName();
        tv_title.setText(title);
        // The first load shows a progress indicator and passes no pull views, so neither
        // refreshFinish nor finishLoading is called for it.
        getDeviceHistory(true, null, null);
    }

    /**
     * 查询历史记录
     */
    private void getDeviceHistory(boolean isShowProgress, final PullToRefreshLayout pullToRefreshLayout, final PullableListView pullableListView) {
        //起始时间与结束时间
        Date startDate = QrDateUtil.getDateByFormat("2010-1-1", "yyyy-MM-dd");
        Date endDate = new Date();


        // Both bounds become epoch milliseconds, so every request covers everything from the fixed
        // start date to the moment of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        long startTime = calendar.getTimeInMillis();
        calendar.setTime(endDate);
        long endTime = calendar.getTimeInMillis();

        String type = "全部";

        //查询
        HistotyPameraVo histotySearchVo = new HistotyPameraVo();
        histotySearchVo.setEndTime(endTime);
        histotySearchVo.setStartTime(startTime);
        histotySearchVo.setSn(deviceVo.getSn());
        histotySearchVo.setHistotyType(type);
        // page and total are read when the request is built, so callers must adjust page before
        // calling this method.
        histotySearchVo.setPage(page);
        histotySearchVo.setRows(total);
        histotySearchVo.setAccessToken(Constant.ACCESS_TOKEN);

        httpService.getDeviceHistory(histotySearchVo, new QrHttpRequestCallBack(context, isShowProgress) {

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.setLoadmoreVisible(true);
                if (pullableListView != null) {
                    pullableListView.finishLoading();
                }

                // If the list holds fewer than total * page records, the last page came back short
                // and loading stops. Example: on page 2 with total 10 the threshold is 20, so 17
                // records mean no more data. Because the count covers the whole list, this test
                // relies on each earlier page having been full.
                if (resultVos.size() < total * page) {
                    mListView.setHasMoreData(false);
                } else {
                    mListView.setHasMoreData(true);
                }
                deviceHistoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                // Only a load-more request, which passes pullableListView, rolls the page back,
                // and never below 1, so the next load-more asks for the same page again.
                if (pullableListView != null && page > 1) {
                    page--;
                }
                super.onFailure(exception, resultInfo);
                if (pullToRefreshLayout != null) {
                    // 1: 刷新失败
                    pullToRefreshLayout.refreshFinish(1);
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                super.onFail(errorCode, errorInfo);
                if (pullableListView != null && page > 1) {
                    page--;
                }
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(1);
                }
            }

            @Override
            public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
                // The payload is decoded in two steps: dataVo becomes a page result, then its list
                // becomes HistoryResultVo items. The local resultVos hides the field, which is why
                // the append names HistoryRecordActivity.this.resultVos.
                if (responseBaseVo.getIsSuccess()) {
                    ResponsePageResultVo responsePageResultVo = QrJsonUtil.fromJson(responseBaseVo.getDataVo(), ResponsePageResultVo.class);
                    if (responsePageResultVo != null) {
                        List<HistoryResultVo> resultVos = QrJsonUtil.fromJson(responsePageResultVo.getList(),
                                new TypeToken<ArrayList<HistoryResultVo>>() {
                                });

                        if (resultVos != null && !resultVos.isEmpty()) {
                            HistoryRecordActivity.this.resultVos.addAll(resultVos);
                        }
                    }

                    // The refresh layout only exists for pull-to-refresh calls; it is marked
                    // successful only when isSuccess is true.
                    if (pullToRefreshLayout != null) {
                        // 0: 刷新成功
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }
            }
        });
    }


    @Override
    public void onLoad(PullableListView pullableListView) {
        // The page number goes up before the request and is rolled back if it fails, so a failed
        // load-more asks for that page again on the next attempt.
        page++;
        getDeviceHistory(false, null, pullableListView);
    }

    /**
     * The finish button simply closes the screen.
     */
    @OnClick({R.id.btn_finish})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets to page 1 and empties the list at once, notifying the adapter so old rows
        // disappear before the request, then passes the pull layout so the callback can end the
        // refresh.
        page = 1;
        resultVos.clear();
        deviceHistoryAdapter.notifyDataSetChanged();
        mListView.setLoadmoreVisible(false);
        getDeviceHistory(false, pullToRefreshLayout, null);
    }

    @Override
    public void updatePush(final String operateAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only these two actions are acted on; any other push action is ignored here.
        if ("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED", responseDeviceShiKeVo);
        } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
        }
    }

    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // A logout passes no action, because updateTask checks isLogout before it looks at the
        // action.
        updateTask(true, null, responseDeviceShiKeVo);
    }

    /**
     * 异步更新UI 事件
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Upadte carries all of the work; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Upadte() { // 修改UI
                if (isLogout) {
                    // When isLogout is true, the push action is never examined.
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else {
                    if ("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)) {
                        AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
                    } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
                        // The near-expiry reminder gets the push payload and serial number, plus a
                        // false flag.
                        AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
                    }
                }
            }

            @Override
            public void Get() {
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
