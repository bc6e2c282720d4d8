/*
 * Drives the remote playback screen under Robolectric. Each test logs in, opens the camera, taps
 * the live video's third tab and waits for the record-file list, then plays, picks a date or
 * downloads. The camera's link state is read back by reflection through camera(), and field()
 * reads fields of the objects it returns, such as the file playing. openPlayback sets the files
 * field that file() reads, so every test calls it first.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.PlayUtil;
import com.dratelor.bean.RemoteVideo;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Remote playback, opened from the live video's third tab, against the stand-in camera's record files. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayActivityTest extends SK838TestBase {
	private ListView files;

	private Activity openPlayback() throws Exception {
		login();
		final JVVideoMainActivity video = openCamera();
		click(video, R.id.ll_tab3);
		// The tab starts the playback screen through an intent; this waits until the video screen
		// has started that activity before openNext opens it.
		waitFor(() -> shadowOf(video).peekNextStartedActivity() != null);
		Activity playback = openNext(video);
		files = (ListView) playback.findViewById(R.id.mListView);
		// The list fills asynchronously with the camera's record files, so file(i) is only read
		// once it has at least one row.
		waitFor(() -> files.getAdapter().getCount() > 0);
		return playback;
	}

	private RemoteVideo file(int i) {
		return (RemoteVideo) files.getAdapter().getItem(i);
	}

	/** The file the camera plays, as the list names it ("HH:mm:ss" and kind). */
	private static String playing() throws Exception {
		// Null while no file is playing on the link.
		Object f = camera("playing");
		if (f == null) {
			return null;
		}
		String time = (String) field(f, "time");
		// The camera keeps the time as digits such as "071203", which become "07:12:03" with the
		// kind appended, matching remoteDate + remoteKind of a list row.
		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4) + field(f, "kind");
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class; setAccessible
		// lets private ones be read.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void playsTheDaysRecordsWithPauseSeekListenCaptureRecordAndGoesOnToTheNext() throws Exception {
		final Activity playback = openPlayback();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(playback, R.id.tv_time));
		// The camera is asked for today's files, with the date written without dashes.
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), field(camera("playing"), "date"));
		// the first file plays by itself
		assertTrue(file(0).isCheck);
		// Nothing is tapped: the first row gets checked and its time plus kind name the file the
		// camera plays.
		assertEquals(file(0).remoteDate + file(0).remoteKind, playing());
		waitFor(() -> "缓冲完成".equals(text(playback, R.id.tv_connect_status)));
		final SeekBar bar = (SeekBar) playback.findViewById(R.id.sk_bar);
		// The seek bar's maximum is the frame count the camera reports for the file.
		assertEquals(field(camera("playing"), "frames"), bar.getMax());
		// Progress past 2 shows frames are arriving before pause is tried.
		waitFor(() -> bar.getProgress() > 2);

		click(playback, R.id.ll_play);
		waitFor(() -> "播放".equals(text(playback, R.id.tv_play)));
		assertEquals(true, camera("paused"));
		int at = bar.getProgress();
		// waitFor(() -> true) runs the main looper for 50 ms once; the unchanged progress shows
		// the pause holds the bar.
		waitFor(() -> true);
		assertEquals(at, bar.getProgress());
		click(playback, R.id.ll_screenshots);
		// While paused, capture is refused with a toast.
		assertEquals("请先开启视频后再进行抓拍", ShadowToast.getTextOfLatestToast());
		click(playback, R.id.ll_play);
		waitFor(() -> "暂停".equals(text(playback, R.id.tv_play)));
		assertEquals(false, camera("paused"));

		// The seek is played as a drag: start tracking, set half the maximum, stop tracking. The
		// camera's playFrame must then be at or past the middle frame.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue((Integer) camera("playFrame") >= bar.getMax() / 2);

		click(playback, R.id.ll_listen);
		assertEquals("关闭监听", text(playback, R.id.tv_listen));
		assertEquals(true, camera("audio"));
		// After the seek the screen buffers again, so capture waits for the status text it showed
		// once buffering was done at the start.
		waitFor(() -> "缓冲完成".equals(text(playback, R.id.tv_connect_status)));
		click(playback, R.id.ll_screenshots);
		assertEquals("抓拍成功", ShadowToast.getTextOfLatestToast());
		click(playback, R.id.ll_record_video);
		// Recording shows in PlayUtil.checkRecord(0), and the button counts the elapsed time,
		// reaching 00:01.
		assertTrue(PlayUtil.checkRecord(0));
		waitFor(() -> "00:01".equals(text(playback, R.id.tv_record_video)));
		click(playback, R.id.ll_record_video);
		assertEquals("录像", text(playback, R.id.tv_record_video));
		assertFalse(PlayUtil.checkRecord(0));

		// the end of the file (172) plays the next one (the same again when it is the only one)
		final int next = files.getAdapter().getCount() > 1 ? 1 : 0;
		// Progress falling below half, with the next row checked and playing, shows the file ended
		// and the next began. With a single row the same row plays again, so next is 0.
		waitFor(() -> bar.getProgress() < bar.getMax() / 2 && file(next).isCheck
				&& (file(next).remoteDate + file(next).remoteKind).equals(playing()));
	}

	@Test
	public void aChosenDateListsThatDaysRecords() throws Exception {
		Activity playback = openPlayback();
		click(playback, R.id.ll_time);
		// The wheels come in layout order: the first is the year and the third the day, as the
		// expected date below shows.
		List<WheelViewCity> wheels = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelViewCity.class,
				new ArrayList<WheelViewCity>());
		wheels.get(0).setCurrentItem(wheels.get(0).getCurrentItem() - 1); // a year back
		wheels.get(2).setCurrentItem(0); // the 1st
		choose("确定");
		// The expected text is built the same way: today moved one year back, then set to the 1st.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		assertEquals(date, text(playback, R.id.tv_time));
		// The choice reloads the list: the wait ends once the camera is asked for that day,
		// written without dashes.
		waitFor(() -> camera("playing") != null && date.replace("-", "").equals(field(camera("playing"), "date")));
		assertTrue(files.getAdapter().getCount() > 0);
		assertTrue(file(0).isCheck);
		assertEquals(file(0).remoteDate + file(0).remoteKind, playing());
	}

	private void download(int i) {
		// getView builds a fresh row view for index i, and clicking its download button runs the
		// row's handler. The looper is then idled so the dialog it opens is shown.
		files.getAdapter().getView(i, null, files).findViewById(R.id.iv_download).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsAFileWithProgressAndCancelsOne() throws Exception {
		Activity playback = openPlayback();
		File dir = new File(Constant.VIDEO_DOWNLOAD_SAVE_PATH);
		// The checks compare file counts, not names; a missing folder counts as 0.
		int saved = dir.exists() ? dir.list().length : 0;
		download(0);
		choose("取消");
		assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
		// Cancelling gives one toast at once and another when the transfer has stopped, and leaves
		// no file behind.
		waitFor(() -> "已停止下载".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved, dir.list().length);

		download(0);
		// The progress dialog names the file by the chosen date, then the row's time and a dash.
		assertTrue(dialogText().contains(text(playback, R.id.tv_time) + " " + file(0).remoteDate + "-"));
		final TextView number = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.md_progress_number);
		// The counter reads like "12KB/340KB", both parts nonzero.
		waitFor(() -> number.getText().toString().matches("[1-9][0-9]*KB/[1-9][0-9]*KB"));
		waitFor(() -> "下载完成，可在个人中心-我的相册-下载中查看已下载的视频".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog closes by itself when the download completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String[] progress = number.getText().toString().replace("KB", "").split("/");
		assertTrue(Integer.parseInt(progress[0]) <= Integer.parseInt(progress[1]));
		// Exactly one file is added by the finished download.
		assertEquals(saved + 1, dir.list().length);
	}
}
