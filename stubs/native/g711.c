/* Stand-in for the device vendor's libg711.so (media/G711Jni), which can't be had: a real G.711
 * A-law encoder and decoder. PCM is 16-bit little-endian mono, as AudioRecord/AudioTrack give it,
 * so 640 PCM bytes make 320 G.711 bytes and back. */
#include <jni.h>
#include "g711_codec.h"

JNIEXPORT jint JNICALL Java_com_veldetra_shikealarm_media_G711Jni_voiceEncode(JNIEnv *env, jobject self,
		jbyteArray lin, jbyteArray output, jint len)
{
	jsize inLen = (*env)->GetArrayLength(env, lin);
	jsize outLen = (*env)->GetArrayLength(env, output);
	int samples;
	int i;
	jbyte *in;
	jbyte *out;

	if (len > inLen)
		len = inLen;
	samples = len / 2;
	if (samples > outLen)
		samples = outLen;
	in = (*env)->GetByteArrayElements(env, lin, NULL);
	out = (*env)->GetByteArrayElements(env, output, NULL);
	for (i = 0; i < samples; i++) {
		short pcm = (short) (((unsigned char) in[2 * i]) | (in[2 * i + 1] << 8));
		out[i] = (jbyte) linear_to_alaw(pcm);
	}
	(*env)->ReleaseByteArrayElements(env, lin, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, output, out, 0);
	return samples;
}

JNIEXPORT jint JNICALL Java_com_veldetra_shikealarm_media_G711Jni_voiceDecode(JNIEnv *env, jobject self,
		jbyteArray g711, jbyteArray lin, jint len)
{
	jsize inLen = (*env)->GetArrayLength(env, g711);
	jsize outLen = (*env)->GetArrayLength(env, lin);
	int i;
	jbyte *in;
	jbyte *out;

	if (len > inLen)
		len = inLen;
	if (len > outLen / 2)
		len = outLen / 2;
	in = (*env)->GetByteArrayElements(env, g711, NULL);
	out = (*env)->GetByteArrayElements(env, lin, NULL);
	for (i = 0; i < len; i++) {
		short pcm = alaw_to_linear((unsigned char) in[i]);
		out[2 * i] = (jbyte) (pcm & 0xFF);
		out[2 * i + 1] = (jbyte) ((pcm >> 8) & 0xFF);
	}
	(*env)->ReleaseByteArrayElements(env, g711, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, lin, out, 0);
	return len * 2;
}
