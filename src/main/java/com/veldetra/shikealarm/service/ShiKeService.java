/*
 * Mirrors the server's device list into the on-device database for the logged-in account, builds
 * per-device video channel rows, reads devices and channels back as view objects, and records
 * history log entries. One shared instance holds the database helpers, all built from the first
 * Context it is given. syncServerDeviceList matches local and server devices by serial number:
 * devices only stored locally are deleted along with their channels, devices on both sides are
 * rewritten without touching their channels, and devices only on the server get channels from
 * initDeviceBase and are then saved. Most writes take the account from Constant.appLoginVo, so a
 * login must exist before calling them.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.text.TextUtils;

import com.veldetra.db.model.DeviceDB;
import com.veldetra.db.model.HistoryDB;
import com.veldetra.db.model.VideoChannelDB;
import com.veldetra.db.service.xutils.DeviceDBService;
import com.veldetra.db.service.xutils.HistoryDBService;
import com.veldetra.db.service.xutils.VideoChannelDBService;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.vo.VideoChannelVo;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.util.QrDateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地数据处理服务类
 *
 */
public class ShiKeService {

    /**
     * Created by the first getInstance call and kept for the process lifetime.
     */
    private static ShiKeService service = null;
    /**
     * Only syncServerDeviceList takes this lock; the other methods run without it.
     */
    private Object lock = new Object();

    private Context context;
    private DeviceDBService deviceDBService;
    private VideoChannelDBService videoChannelDBService;
    private HistoryDBService historyDBService;

    private ShiKeService(Context context) {
        this.context = context;
        this.deviceDBService = new DeviceDBService(this.context);
        this.videoChannelDBService = new VideoChannelDBService(this.context);
        this.historyDBService = new HistoryDBService(this.context);
    }


    /**
     * The Context from the first call is the one kept; Contexts passed on later calls are ignored.
     */
    public static ShiKeService getInstance(Context context) {
        if (service == null) {
            service = new ShiKeService(context);
        }
        return service;
    }

    /**
     * 同步服务器设备列表 到APP本地设备列表
     *
     * @param account         当前登录账号
     * @param serDeviceVoList 服务器设备列表
     */
    public void syncServerDeviceList(String account, List<DeviceVo> serDeviceVoList) {
        // A null list or empty account leaves local data untouched, but an empty non-null list
        // deletes every local device of the account.
        if (TextUtils.isEmpty(account) || serDeviceVoList == null) {
            return;
        }
        synchronized (lock) {
            // Keyed by serial number, so if the server sends the same serial twice, the later
            // entry wins.
            Map<String, DeviceVo> mapSerDevice = new HashMap<>();
            for (DeviceVo item : serDeviceVoList) {
                mapSerDevice.put(item.getSn(), item);
            }
            List<DeviceDB> locDeviceDBList = deviceDBService.getListByAccount(account);

            List<DeviceDB> exitLocDeviceDBList = new CopyOnWriteArrayList<>();

            for (DeviceDB item: locDeviceDBList) {
                if (!mapSerDevice.containsKey(item.getSn())) { // 本地设备列表在服务器设备列表中找不到，表示该设备已不在该账户下，将设备在本地删除
                    deleteDeviceBase(item.getSn());
                } else { // 本地设备列表在服务器设备列表中找到, 则更新这个设备的基本信息(视频通道除外)
                    DeviceVo itemSer = mapSerDevice.get(item.getSn());
                    // The stored account comes from the current login, not from the account
                    // parameter used for the lookup.
                    DeviceDB deviceDB = new DeviceDB(Constant.appLoginVo.getAccount(),
                            itemSer.getDeviceName(),
                            itemSer.getSn(),
                            itemSer.getDeviceType(),
                            itemSer.getCameraSN(),
                            itemSer.getCameraNum(),
                            itemSer.getYxNum(),
                            itemSer.getWxNum(),
                            itemSer.getLdNum(),
                            itemSer.isOnline(),
                            itemSer.isOwnerDevice(),
                            itemSer.getDefenceState(),
                            itemSer.getHornState(),
                            itemSer.getRelayState(),
                            itemSer.getPowerState());
                    // Carrying over the local row id makes the later update overwrite that row
                    // instead of adding a new one.
                    deviceDB.setId(item.getId());

                    // These types get the same fixed channel count as when first saved. Other types keep the
                    // server's count, and their stored channel rows are not regenerated.
                    if ("SK8604".equals(deviceDB.getDeviceType())) {
                        deviceDB.setCameraNum(12);
                    } else if ("SK836".equals(deviceDB.getDeviceType()) || "SK8201".equals(deviceDB.getDeviceType())) {
                        deviceDB.setCameraNum(1);
                    } else if ("SK519V".equals(deviceDB.getDeviceType()) || "SK8519".equals(deviceDB.getDeviceType())) {
                        deviceDB.setCameraNum(5);
                    }

                    // 将本地设备详细信息的更新内容存储在exitLocDeviceDBList
                    exitLocDeviceDBList.add(deviceDB);
                    // Removing matched serials leaves the map holding only devices the server has
                    // and the local store lacks, which the next loop saves.
                    mapSerDevice.remove(item.getSn());
                }
            }


            // 在服务器设备列表中，遍历剩下的个别设备，将设备保存在本地数据
            List<DeviceDB> saveList = new CopyOnWriteArrayList<>();
            // Example: local holds A and B, server sends B and C. A was deleted, B was queued for
            // update, and only C remains here to get channels and be saved.
            Iterator<Map.Entry<String, DeviceVo>> it = mapSerDevice.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DeviceVo> entry = it.next();
                DeviceVo item = entry.getValue();

                // 初始化设备的视频通道数
                if ("SK8604".equals(item.getDeviceType())) {
                    // The channel count set here drives the channel loop in initDeviceBase; types
                    // not listed keep whatever count the server sent.
                    item.setCameraNum(12);
                } else if ("SK836".equals(item.getDeviceType())) {
                    item.setCameraNum(1);
                } else if ("SK519V".equals(item.getDeviceType())) {
                    item.setCameraNum(5);
                } else if ("SK8519".equals(item.getDeviceType())) {  // SK8519与SK519V通道数一样
                    item.setCameraNum(5);
                } else if ("SK8201".equals(item.getDeviceType())) {
                    item.setCameraNum(1);
                }


                // 初始化设备基本信息
                DeviceDB deviceDB = new DeviceDB(Constant.appLoginVo.getAccount(),
                        item.getDeviceName(),
                        item.getSn(),
                        item.getDeviceType(),
                        item.getCameraSN(),
                        item.getCameraNum(),
                        item.getYxNum(),
                        item.getWxNum(),
                        item.getLdNum(),
                        item.isOnline(),
                        item.isOwnerDevice(),
                        item.getDefenceState(),
                        item.getHornState(),
                        item.getRelayState(),
                        item.getPowerState());

                // 初始化设备视频通道信息
                initDeviceBase(deviceDB);

                // The device's channel rows were already written inside initDeviceBase, before
                // this device row is saved.
                saveList.add(deviceDB);
            }

            // 保存在服务器设备列表新增，本地没有的设备
            deviceDBService.saveAll(saveList);

            // 更新本地设备列表和服务器设备列表都有的设备的基本信息，视频通道除外。
            for (DeviceDB item: exitLocDeviceDBList) {
                // Each shared device is updated one by one after the new devices are saved.
                deviceDBService.update(item);
            }
        }
    }


    /**
     * Also clears and refills the shared Constant.mapDeviceDB cache keyed by serial, so the cache
     * holds only the devices of the last account read; an account with no devices leaves it empty.
     */
    public List<DeviceVo> getDeviceList(String account) {
        List<DeviceVo> deviceVoList = new CopyOnWriteArrayList<>();
        List<DeviceDB> deviceDBList = deviceDBService.getListByAccount(account);
        Constant.mapDeviceDB.clear();
        for (DeviceDB deviceDB : deviceDBList) {
            Constant.mapDeviceDB.put(deviceDB.getSn(), deviceDB);

            deviceVoList.add(new DeviceVo(
                    deviceDB.getDeviceName(),
                    deviceDB.getSn(),
                    deviceDB.getDeviceType(),
                    deviceDB.getCameraSN(),
                    deviceDB.getCameraNum(),
                    deviceDB.getYxNum(),
                    deviceDB.getWxNum(),
                    deviceDB.getLdNum(),
                    deviceDB.isOnline(),
                    deviceDB.isOwnerDevice(),
                    deviceDB.getDefenceState(),
                    deviceDB.getHornState(),
                    deviceDB.getRelayState(),
                    deviceDB.getPowerState()));
        }
        return deviceVoList;
    }

    /**
     * Uses the owner-account query and, unlike getDeviceList, leaves the shared device cache
     * alone.
     */
    public List<DeviceVo> getDeviceListByAccount(String account) {
        List<DeviceVo> deviceVoList = new CopyOnWriteArrayList<>();
        List<DeviceDB> deviceDBList = deviceDBService.getDeviceListByOwnAccount(account);
        for (DeviceDB deviceDB : deviceDBList) {
            deviceVoList.add(new DeviceVo(
                    deviceDB.getDeviceName(),
                    deviceDB.getSn(),
                    deviceDB.getDeviceType(),
                    deviceDB.getCameraSN(),
                    deviceDB.getCameraNum(),
                    deviceDB.getYxNum(),
                    deviceDB.getWxNum(),
                    deviceDB.getLdNum(),
                    deviceDB.isOnline(),
                    deviceDB.isOwnerDevice(),
                    deviceDB.getDefenceState(),
                    deviceDB.getHornState(),
                    deviceDB.getRelayState(),
                    deviceDB.getPowerState()));
        }
        return deviceVoList;
    }

    /**
     * 根据账号和设备号获取 设备信息
     *
     * @param account
     * @param sn
     * @return
     */
    public DeviceVo getDeviceByAccountSn(String account, String sn) {
        // Returns null when no row matches; only type, serial, name, camera serial and online
        // state are copied, and the other fields keep their defaults.
        DeviceVo appDeviceInfoVo = null;
        DeviceDB deviceInfoDB = deviceDBService.getOneByAccountSn(account, sn);
        if (deviceInfoDB != null) {
            appDeviceInfoVo = new DeviceVo();
            appDeviceInfoVo.setDeviceType(deviceInfoDB.getDeviceType());
            appDeviceInfoVo.setSn(deviceInfoDB.getSn());
            appDeviceInfoVo.setDeviceName(deviceInfoDB.getDeviceName());
            appDeviceInfoVo.setCameraSN(deviceInfoDB.getCameraSN());
            appDeviceInfoVo.setOnline(deviceInfoDB.isOnline());
        }
        return appDeviceInfoVo;
    }

    /**
     * 初始化设备信息必须的数据
     *
     * @param deviceDB
     */
    public void initDeviceBase(DeviceDB deviceDB) {
        // Overwrites whatever account the device carried with the logged-in account.
        deviceDB.setAccount(Constant.appLoginVo.getAccount());
        List<VideoChannelDB> videoChannelDBs = new ArrayList<>();

        // Loops over channels 1 to cameraNum but stores zero-based channel numbers; a count of
        // zero or less produces no rows.
        for (int i = 1; i <= deviceDB.getCameraNum(); i++) {
            VideoChannelDB channelDB;
            int k = i;
            if ("SK8604".equals(deviceDB.getDeviceType())) {
                // Example with 12 channels: i 1 to 4 give chn 0 to 3 named "模拟1" to "模拟4"; i 5
                // gives k 9, chn 8, "数字1"; i 12 gives k 16, chn 15, "数字8". Channel numbers 4 to 7
                // are never used.
                if (i > 4 && i < 13) {
                    k = i + 4; // 将SK8604设备的第5至12个通道命名为 数字1至数字8
                    channelDB = new VideoChannelDB(deviceDB.getSn(), k - 1, "数字" + (k - 8));
                } else {
                    channelDB = new VideoChannelDB(deviceDB.getSn(), k - 1, "模拟" + k);
                }
            } else if ("SK519V".equals(deviceDB.getDeviceType()) || "SK8519".equals(deviceDB.getDeviceType())) {
                // 当设备是 SK519V或者是SK8519时，第1个通道命名为本地1，第2,3,4,5通道数字1，数字2,数字3,数字4
                if (i > 1 && i < 6){
                    // Example with 5 channels: i 1 gives chn 0 named "本地1"; i 2 gives k 9, chn 8,
                    // "数字1"; i 5 gives k 12, chn 11, "数字4". Channel numbers 1 to 7 are never used.
                    k = i + 7;
                    channelDB = new VideoChannelDB(deviceDB.getSn(), k - 1, "数字" + (k - 8));
                } else {
                    channelDB = new VideoChannelDB(deviceDB.getSn(), k - 1, "本地"  + k);
                }
            } else {
                // Any other type gets chn i - 1 named "视频" plus i, so 3 channels give chn 0, 1 and
                // 2 named "视频1" to "视频3".
                channelDB = new VideoChannelDB(deviceDB.getSn(), k - 1, "视频" + k);
            }
            channelDB.setAccount(Constant.appLoginVo.getAccount());
            videoChannelDBs.add(channelDB);
        }
        // All channels of the device are written in one call, before the caller saves the device
        // row itself.
        videoChannelDBService.saveAll(videoChannelDBs);
    }

    /**
     * 根据设备序列号清除设备信息
     *
     * @param sn 设备序列号
     */
    public void deleteDeviceBase(String sn) {
        // The device row is removed by serial alone, while its channels are removed only for the
        // logged-in account.
        deviceDBService.deleteBySn(sn);
        videoChannelDBService.deleteBySn(sn, Constant.appLoginVo.getAccount());
    }

    /**
     * 根据设备序列号和账号获取设备对应的视频通道列表
     *
     * @param sn
     * @return
     */
    public List<VideoChannelVo> getDeviceVideoChannelVoList(String sn, String account) {
        List<VideoChannelVo> list = new ArrayList<>();
        List<VideoChannelDB> listDB = videoChannelDBService.getListBySn(sn, account);
        for (VideoChannelDB deviceVideoDB : listDB) {
            list.add(new VideoChannelVo(
                    deviceVideoDB.getAccount(),
                    deviceVideoDB.getSn(),
                    deviceVideoDB.getChn(),
                    deviceVideoDB.getChnName() != null ? deviceVideoDB.getChnName() : ""));
        }

        return list;
    }

    /**
     * 根据账号、序列号和通道号更新设备通道名称
     *
     * @param account
     * @param sn
     * @param chn
     * @param chnName
     */
    public void updateDeviceVideoChnName(String account, String sn, int chn, String chnName) {
        // Matches the channel by account, serial and zero-based channel number, as stored by
        // initDeviceBase.
        videoChannelDBService.update(account, sn, chn, chnName);
    }

    /**
     * 保存日志
     *
     * @param sn
     * @param type
     * @param content
     * @param time
     */
    public void saveHistoryLog(String sn, int type, String content, String time) {
        HistoryDB item = new HistoryDB();
        item.setAccount(Constant.appLoginVo.getAccount());
        item.setSn(sn);
        item.setType(type);
        item.setContent(content);

        // With no time given, the entry uses the current time both as formatted text and as
        // milliseconds; otherwise the given text is kept as is and parsed with the same pattern to
        // get its milliseconds.
        if (time == null) {
            item.setTime(QrDateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
            item.setTimeMillls(Calendar.getInstance().getTimeInMillis());
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(QrDateUtil.getDateByFormat(time, "yyyy-MM-dd HH:mm:ss"));
            item.setTime(time);
            item.setTimeMillls(calendar.getTimeInMillis());
        }


        // Each call adds a new history row; nothing here removes or deduplicates earlier entries.
        historyDBService.save(item);
    }


}
