/* Stand-in for libShiKeAlarmVideoLib.so (media/VedioJni), the video server's client library, which
 * can't be had. It is a plain video source: skInitial keeps the callback object and the server
 * address it was given; skStartVideo starts a native thread that sends RGB565 frames drawn from the
 * channel asked (colour bars whose order and drift depend on the channel and the frame number, moved
 * by PTZ commands) through IVideoJniCallBack.imgCallback until skStopVideo; while audio is on in a
 * mode the device answers in (talk or listen), a second thread sends 320-byte G.711 A-law frames of a
 * tone through g711Callback. imgCallback gets (deviceID, channel, frame, width, height, length,
 * interval ms, pixel format), the order its Java implementors read. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "g711_codec.h"

#define FRAME_W 352
#define FRAME_H 288
#define FRAME_INTERVAL_MS 100
#define AUDIO_FRAME 320
#define AUDIO_INTERVAL_MS 40
#define MAX_CHANNELS 16
#define AUDIO_MODE_SPEAK 2

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static jobject g_cb;
static jmethodID g_imgCallback;
static jmethodID g_g711Callback;
static jmethodID g_msgCallback;

static char g_ip[128];
static int g_port;
static int g_streamType;
static int g_timeoutMs;
static char g_device[128];
static int g_deviceType;

static pthread_t g_videoThread;
static volatile int g_videoRun;
static volatile int g_videoChannel;
static volatile long g_frames;

static pthread_t g_audioThread;
static volatile int g_audioRun;
static volatile int g_audioChannel;
static volatile int g_audioMode;
static volatile long g_audioOutBytes;
static volatile long g_audioInBytes;

static volatile int g_ptzOn;
static volatile int g_ptzCmd;
static volatile int g_ptzSpeed;
static volatile int g_panX;
static volatile int g_panY;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	g_vm = vm;
	return JNI_VERSION_1_6;
}

static unsigned short rgb565(int r, int g, int b)
{
	return (unsigned short) (((r & 0xF8) << 8) | ((g & 0xFC) << 3) | (b >> 3));
}

/* Eight colour bars, rotated by the channel and drifting with the frame number and the PTZ pan;
 * a white line runs down the picture, and channel+1 white squares along the top name the channel. */
static void draw_frame(unsigned char *buf, int channel, long frame, int panX, int panY)
{
	static const int bars[8][3] = {
		{255, 255, 255}, {255, 255, 0}, {0, 255, 255}, {0, 255, 0},
		{255, 0, 255}, {255, 0, 0}, {0, 0, 255}, {40, 40, 40}
	};
	int barW = FRAME_W / 8;
	int lineY = (int) ((frame * 4 + panY) % FRAME_H);
	int x, y;

	if (lineY < 0)
		lineY += FRAME_H;
	for (y = 0; y < FRAME_H; y++) {
		for (x = 0; x < FRAME_W; x++) {
			unsigned short px;
			int sx = (int) ((x + frame * 2 + panX) % FRAME_W);
			int bar;
			if (sx < 0)
				sx += FRAME_W;
			bar = (sx / barW + channel) % 8;
			if (y == lineY || y == (lineY + 1) % FRAME_H) {
				px = rgb565(255, 255, 255);
			} else if (y >= 8 && y < 24 && x >= 8 && (x - 8) % 24 < 16 && (x - 8) / 24 <= channel) {
				px = rgb565(255, 255, 255);
			} else {
				/* the lower half is darker, so an upside-down picture shows */
				int shade = y < FRAME_H / 2 ? 1 : 2;
				px = rgb565(bars[bar][0] / shade, bars[bar][1] / shade, bars[bar][2] / shade);
			}
			buf[(y * FRAME_W + x) * 2] = (unsigned char) (px & 0xFF);
			buf[(y * FRAME_W + x) * 2 + 1] = (unsigned char) (px >> 8);
		}
	}
}

static void move_ptz(void)
{
	int step = g_ptzSpeed / 32 + 1;
	switch (g_ptzCmd) {
	case 1: g_panY += step; break; /* down */
	case 2: g_panY -= step; break; /* up */
	case 3: g_panX += step; break; /* right */
	case 4: g_panX -= step; break; /* left */
	default: break;
	}
}

static void *video_loop(void *arg)
{
	JNIEnv *env;
	int len = FRAME_W * FRAME_H * 2;
	unsigned char *buf = malloc(len);

	if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) {
		free(buf);
		return NULL;
	}
	(*env)->CallVoidMethod(env, g_cb, g_msgCallback, 1, (jint) g_videoChannel);
	(*env)->ExceptionClear(env);
	while (g_videoRun) {
		int channel = g_videoChannel;
		jbyteArray id;
		jbyteArray frame;
		if (g_ptzOn)
			move_ptz();
		draw_frame(buf, channel, g_frames, g_panX, g_panY);
		id = (*env)->NewByteArray(env, (jsize) strlen(g_device));
		(*env)->SetByteArrayRegion(env, id, 0, (jsize) strlen(g_device), (const jbyte *) g_device);
		frame = (*env)->NewByteArray(env, len);
		(*env)->SetByteArrayRegion(env, frame, 0, len, (const jbyte *) buf);
		(*env)->CallVoidMethod(env, g_cb, g_imgCallback, id, (jint) channel, frame,
				(jint) FRAME_W, (jint) FRAME_H, (jint) len, (jfloat) FRAME_INTERVAL_MS, (jint) 0);
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, id);
		(*env)->DeleteLocalRef(env, frame);
		g_frames++;
		usleep(FRAME_INTERVAL_MS * 1000);
	}
	(*env)->CallVoidMethod(env, g_cb, g_msgCallback, 2, (jint) g_videoChannel);
	(*env)->ExceptionClear(env);
	(*g_vm)->DetachCurrentThread(g_vm);
	free(buf);
	return NULL;
}

static void *audio_loop(void *arg)
{
	JNIEnv *env;
	jbyte frame[AUDIO_FRAME];
	long t = 0;

	if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	while (g_audioRun) {
		/* a triangle tone whose pitch names the channel: 400 Hz for channel 0, 100 Hz higher per
		 * channel, at 8000 samples a second */
		int period = 8000 / (400 + 100 * (int) ((unsigned) g_audioChannel % 8));
		jbyteArray arr;
		int i;
		for (i = 0; i < AUDIO_FRAME; i++, t++) {
			int p = (int) (t % period);
			int level = p < period / 2 ? p : period - p; /* 0 .. period/2 */
			frame[i] = (jbyte) linear_to_alaw((short) (level * 24000 / period - 6000));
		}
		arr = (*env)->NewByteArray(env, AUDIO_FRAME);
		(*env)->SetByteArrayRegion(env, arr, 0, AUDIO_FRAME, frame);
		(*env)->CallVoidMethod(env, g_cb, g_g711Callback, arr, (jint) AUDIO_FRAME);
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, arr);
		g_audioOutBytes += AUDIO_FRAME;
		usleep(AUDIO_INTERVAL_MS * 1000);
	}
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

static void stop_video(void)
{
	if (g_videoRun) {
		g_videoRun = 0;
		pthread_join(g_videoThread, NULL);
	}
}

static void stop_audio(void)
{
	if (g_audioRun) {
		g_audioRun = 0;
		pthread_join(g_audioThread, NULL);
	}
}

static void copy_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
	const char *chars;
	dst[0] = 0;
	if (s == NULL)
		return;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(dst, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jboolean JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skInitial(JNIEnv *env, jobject self,
		jobject callBack, jstring ip, jstring secureCode, jint port, jint streamType, jint channel,
		jint subChannel, jint recvTimeoutMs)
{
	jclass cls;
	char address[128];

	copy_string(env, ip, address, sizeof(address));
	if (callBack == NULL || address[0] == 0 || port <= 0)
		return JNI_FALSE;
	pthread_mutex_lock(&g_lock);
	stop_video();
	stop_audio();
	if (g_cb != NULL)
		(*env)->DeleteGlobalRef(env, g_cb);
	g_cb = (*env)->NewGlobalRef(env, callBack);
	cls = (*env)->GetObjectClass(env, callBack);
	g_imgCallback = (*env)->GetMethodID(env, cls, "imgCallback", "([BI[BIIIFI)V");
	g_g711Callback = (*env)->GetMethodID(env, cls, "g711Callback", "([BI)V");
	g_msgCallback = (*env)->GetMethodID(env, cls, "msgCallback", "(II)V");
	snprintf(g_ip, sizeof(g_ip), "%s", address);
	g_port = port;
	g_streamType = streamType;
	g_videoChannel = channel;
	g_timeoutMs = recvTimeoutMs;
	g_frames = 0;
	g_audioOutBytes = 0;
	g_audioInBytes = 0;
	pthread_mutex_unlock(&g_lock);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skDeInitial(JNIEnv *env, jobject self)
{
	jboolean was;
	pthread_mutex_lock(&g_lock);
	stop_video();
	stop_audio();
	was = g_cb != NULL;
	if (g_cb != NULL) {
		(*env)->DeleteGlobalRef(env, g_cb);
		g_cb = NULL;
	}
	g_ptzOn = 0;
	pthread_mutex_unlock(&g_lock);
	return was;
}

JNIEXPORT jboolean JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skPtzControl(JNIEnv *env, jobject self,
		jboolean start, jint cmd, jint speed)
{
	if (g_cb == NULL || cmd < 1 || cmd > 4)
		return JNI_FALSE;
	g_ptzCmd = cmd;
	g_ptzSpeed = speed;
	g_ptzOn = start ? 1 : 0;
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skGetDeviceDebugInfo(JNIEnv *env, jobject self)
{
	char info[768];
	snprintf(info, sizeof(info),
			"server: %s:%d (stream type %d, timeout %d ms)\n"
			"device: %s (type %d)\n"
			"video: %s, channel %d, %dx%d, frames sent %ld\n"
			"audio: %s, channel %d, mode %d, sent %ld bytes, received %ld bytes\n"
			"ptz: %s (cmd %d, speed %d), x %d, y %d",
			g_ip[0] ? g_ip : "-", g_port, g_streamType, g_timeoutMs,
			g_device[0] ? g_device : "-", g_deviceType,
			g_videoRun ? "on" : "off", g_videoChannel, FRAME_W, FRAME_H, g_frames,
			g_audioRun ? "on" : "off", g_audioChannel, g_audioMode, g_audioOutBytes, g_audioInBytes,
			g_ptzOn ? "moving" : "still", g_ptzCmd, g_ptzSpeed, g_panX, g_panY);
	return (*env)->NewStringUTF(env, info);
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skAudioIn(JNIEnv *env, jobject self,
		jbyteArray frame, jint length)
{
	/* the device hears the phone while audio is on in any mode */
	if (g_cb != NULL && g_audioMode != 0 && frame != NULL && length > 0)
		g_audioInBytes += length;
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skStartVideo(JNIEnv *env, jobject self, jint channel)
{
	pthread_mutex_lock(&g_lock);
	g_videoChannel = channel;
	if (g_cb != NULL && !g_videoRun) {
		g_videoRun = 1;
		if (pthread_create(&g_videoThread, NULL, video_loop, NULL) != 0)
			g_videoRun = 0;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skStopVideo(JNIEnv *env, jobject self, jint channel)
{
	/* one stream at a time: whatever channel is named, the running stream stops */
	pthread_mutex_lock(&g_lock);
	stop_video();
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skSwitchDevice(JNIEnv *env, jobject self,
		jstring deviceID, jint deviceType)
{
	pthread_mutex_lock(&g_lock);
	copy_string(env, deviceID, g_device, sizeof(g_device));
	g_deviceType = deviceType;
	g_panX = 0;
	g_panY = 0;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skStartAudio(JNIEnv *env, jobject self,
		jint channel, jint mode)
{
	pthread_mutex_lock(&g_lock);
	stop_audio();
	g_audioChannel = channel;
	g_audioMode = mode;
	/* in speak mode only the phone talks, so the device sends nothing back */
	if (g_cb != NULL && mode != AUDIO_MODE_SPEAK) {
		g_audioRun = 1;
		if (pthread_create(&g_audioThread, NULL, audio_loop, NULL) != 0)
			g_audioRun = 0;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skStopAudio(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&g_lock);
	stop_audio();
	g_audioMode = 0;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_veldetra_shikealarm_media_VedioJni_skGetCapacity(JNIEnv *env, jobject self)
{
	return MAX_CHANNELS;
}
