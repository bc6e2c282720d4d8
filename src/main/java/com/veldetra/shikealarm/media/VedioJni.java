/*
 * Java face of the native video library: loading the class loads seven av and sw libraries and
 * then ShiKeAlarmVideoLib. The native methods set up a session from a callback and connection
 * settings, tear it down, and control video, audio, camera movement and device switching.
 */
package com.veldetra.shikealarm.media;

public class VedioJni
{
	static
	{
		// If any library is missing, the static block throws UnsatisfiedLinkError and the class
		// cannot be used.
		System.loadLibrary("avutil-52");
		System.loadLibrary("avcodec-55");
		System.loadLibrary("swresample-0");
		System.loadLibrary("avformat-55");
        System.loadLibrary("swscale-2");
        System.loadLibrary("avfilter-4");
        System.loadLibrary("avdevice-55");
		System.loadLibrary("ShiKeAlarmVideoLib");
	}
	
	/**
	 * skInitial
	 * 
	 * @param videoJniCallBack
	 *            消息接口
	 * @return boolean
	 * @throws IllegalArgumentException
	 */
    public native boolean skInitial(IVideoJniCallBack videoJniCallBack,
			String ip, String defaultSecureCode, int port, int streamType,
			int channel, int subChannel, int recvDataTimeoutmilliseconds)
			throws IllegalArgumentException;

    public native boolean skDeInitial() throws IllegalArgumentException;
    
    public native boolean skPtzControl(boolean istart, int controlCommand,
                                            int speed);

    public native String skGetDeviceDebugInfo();

    public native void skAudioIn(byte[] audioFrame, int length);

    public native void skStartVideo(int channel);
    
    public native void skStopVideo(int channel);

    public native void skSwitchDevice(String deviceID, int deviceType);

    public native void skStartAudio(int channel, int num);

    public native void skStopAudio();

    public native int skGetCapacity();
    
    private void callback() throws NullPointerException
    {
        // Always throws, with VedioJni.callback as the message.
        throw new NullPointerException("VedioJni.callback");
    }
}
