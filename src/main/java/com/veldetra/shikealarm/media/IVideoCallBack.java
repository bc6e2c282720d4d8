/*
 * Receives status messages, G.711 audio frames, image buffers with size and timestamp, and
 * stream-rate changes, with images and rate changes tagged by a String device ID.
 */
package com.veldetra.shikealarm.media;

public interface IVideoCallBack {
    /**
     * 状态回调返回事件
     */
    void msgCallback(int msg, int msgType);

    /**
     * 音频数据返回
     */
    void g711Callback(byte[] audioFrame, int length);

    /**
     * 图像返回事件
     */
    void imgCallback(String deviceID, int hwnd, byte[] buf, int len,
                     int videoWidth, int videoHeight, float timestamp);

    /**
     * 当出现码流数据变化时调用该方法
     */
    public void onFlowChanged(String deviceID, String flow);
}
