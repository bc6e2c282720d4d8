/*
 * Handed to VedioJni.skInitial to receive status messages, G.711 audio frames and image buffers
 * from native code; images carry the device ID as raw bytes plus a pixel format.
 */
package com.veldetra.shikealarm.media;

public interface IVideoJniCallBack {
    /**
     * 状态回调返回事件
     */
    public void msgCallback(int msg, int msgType);

    /**
     * 音频数据返回
     */
    public void g711Callback(byte[] audioFrame, int length);

    /**
     * 图像返回事件
     *
     * @param pixFormat   图片格式
     */
    public void imgCallback(byte[] deviceID, int hwnd, byte[] buf, int len,
                            int videoWidth, int videoHeight, float timestamp, int pixFormat);
}
