/* Stand-in for the FFmpeg library libavdevice-55.so that media/VedioJni loads before ShiKeAlarmVideoLib.
 * ShiKeAlarmVideoLib here needs no decoder, and no Java class declares a native method from it,
 * so it is empty: it only has to load. */
