/* G.711 A-law codec (ITU-T G.711), shared by the stand-ins g711.c and ShiKeAlarmVideoLib.c.
 * Linear samples are 16-bit; the 13-bit A-law range is the top 13 bits of them. */
#ifndef G711_CODEC_H
#define G711_CODEC_H

/* Largest 13-bit magnitude of each of the eight A-law segments. */
static const int alaw_seg_end[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

static inline unsigned char linear_to_alaw(short pcm)
{
	int val = pcm >> 3;
	int mask;
	int seg;
	unsigned char aval;

	if (val >= 0) {
		mask = 0xD5; /* sign bit set, then the even bits inverted */
	} else {
		mask = 0x55;
		val = -val - 1;
	}
	for (seg = 0; seg < 8; seg++) {
		if (val <= alaw_seg_end[seg])
			break;
	}
	if (seg >= 8)
		return (unsigned char) (0x7F ^ mask);
	aval = (unsigned char) (seg << 4);
	if (seg < 2)
		aval |= (val >> 1) & 0x0F;
	else
		aval |= (val >> seg) & 0x0F;
	return (unsigned char) (aval ^ mask);
}

static inline short alaw_to_linear(unsigned char aval)
{
	int t;
	int seg;

	aval ^= 0x55;
	t = (aval & 0x0F) << 4;
	seg = (aval & 0x70) >> 4;
	if (seg == 0) {
		t += 8;
	} else {
		t += 0x108;
		if (seg > 1)
			t <<= seg - 1;
	}
	return (short) ((aval & 0x80) ? t : -t);
}

#endif
