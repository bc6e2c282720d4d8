/*
 * Push-to-talk page of the video screen, reading channels, handler and view pager by casting its
 * host to JVVideoMainActivity. A touch listener on the talk button starts two-way audio on channel
 * 0 when the finger enters the button. It stops the audio when the finger leaves, lifts or the
 * gesture is cancelled. The ripple animation's running state records whether talking is active, so
 * each press starts and stops once though every MOVE event passes through. The close button
 * returns the pager to its first page.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.TalkThread;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.MyHandler;
import com.dratelor.bean.JVChannel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.WareLayout;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.QrToastUtil;

import java.util.List;

public class JVTabFragment2 extends Fragment{

	
	private Activity context;
	// views
	private View view;
	@ViewInject(R.id.iv_talkback) private ImageView iv_talkback;
	@ViewInject(R.id.tv_talkback) private TextView tv_talkback;
	@ViewInject(R.id.mWareLayout) private WareLayout mWareLayout;
	
	
	// init
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes; onCreateView still runs again, which is
		// why context is refreshed there.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_jvtab2, null);
		ViewUtils.inject(JVTabFragment2.this, view);
		
		
		initViews();
		
		return view;
	}

	private void initViews()
	{
		// Raw touches, not clicks, drive talking so the press can follow the finger into and out
		// of the button.
		iv_talkback.setOnTouchListener(onTouchListener);
	}
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		// Stored in the listener but rewritten on every event.
		private int touchX, touchY, btnWH;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
			// With no channels every touch only shows a toast; channel 0 receives all talk
			// commands.
			if (channels != null && channels.size() != 0) {

				final MyHandler handler = ((JVVideoMainActivity) context).getHandler();
			
				
				// The button counts as a square of 110 dp from its top-left screen position; if
				// btnWH is 330 px and the button sits at (100, 500), touches with x from 100 to
				// 430 and y from 500 to 830 are inside.
				btnWH = DisplayUtils.dp2px(context,110);
				
				int[] location = new int[2]; 
				iv_talkback.getLocationOnScreen(location);
				
				touchX = (int) event.getRawX();
				touchY = (int) event.getRawY();   
				
				switch (event.getAction()) { // 得到当前触点的状态
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:

					int btnWX = location[0] + btnWH;
					int btnHY = location[1] + btnWH;

					// Raw coordinates are compared because the bounds come from
					// getLocationOnScreen, not the view's own coordinates.
					if (touchX >= location[0] && touchY >= location[1]
							&& touchX <= btnWX && touchY <= btnHY) {

						//设置SpeakBtn的背景图
						iv_talkback
								.setBackgroundResource(R.drawable.line_circel_voice_p);
						tv_talkback.setVisibility(View.GONE);
						
						

						// Starting only while no ripple runs keeps repeated MOVE events from
						// starting again; listening is closed first and the playAudio recorder
						// stopped before native capture begins.
						if( !mWareLayout.isRippleAnimationRunning() ){
							
							mWareLayout.startRippleAnimation();
							((JVVideoMainActivity) context).closeListening();
							
							// 发送开始对讲指令
							JVVideoMainActivity.VOICECALL_LONG_CLICK = true;
							
							new TalkThread( channels.get(0).getIndex(), 1 ).start();

							

							JVVideoMainActivity.playAudio.stopRec();

							Jni.initDenoisePlayer();

							Jni.recordAndsendAudioData( channels.get(0).getIndex() );
						}
					}
					else {
						//设置SpeakBtn的背景图
						iv_talkback
								.setBackgroundResource(R.drawable.line_circel_voice_n);
						tv_talkback.setVisibility(View.VISIBLE);
						
						// Leaving the button while talking stops it: message 8 at once, a talk
						// thread with 0, the denoise player stopped, message 9 two seconds later,
						// then listening reopened.
						if( mWareLayout.isRippleAnimationRunning() ){
							mWareLayout.stopRippleAnimation();
							
							//停止采集并播放数据
							handler.sendMessage(handler.obtainMessage(8));
							// 发送停止对讲指令
							new TalkThread( channels.get(0).getIndex(), 0 ).start();
							JVVideoMainActivity.VOICECALL_LONG_CLICK = false;
							
							Jni.stopDenoisePlayer();

							
							
							handler.sendMessageDelayed(handler.obtainMessage(9), 2000);
							
							((JVVideoMainActivity) context).openListening();
						}
					}
					break;
				case MotionEvent.ACTION_UP:

					//设置SpeakBtn的背景图
					iv_talkback
							.setBackgroundResource(R.drawable.line_circel_voice_n);
					tv_talkback.setVisibility(View.VISIBLE);
					
					// Unlike leaving the button, lifting or cancelling runs the stop steps only if
					// channel 0 reports voice calling; the ripple stops either way.
					if( mWareLayout.isRippleAnimationRunning() ){
						mWareLayout.stopRippleAnimation();
						
						if (channels.get(0).isVoiceCalling()) {
							//停止采集并播放数据
							handler.sendMessage(handler.obtainMessage(8));
							// 发送停止对讲指令
							new TalkThread( channels.get(0).getIndex(), 0 ).start();
							JVVideoMainActivity.VOICECALL_LONG_CLICK = false;
							
							
							Jni.stopDenoisePlayer();

							
							
							handler.sendMessageDelayed(handler.obtainMessage(9), 2000);
							
							((JVVideoMainActivity) context).openListening();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					
					//设置SpeakBtn的背景图
					iv_talkback
							.setBackgroundResource(R.drawable.line_circel_voice_n);
					tv_talkback.setVisibility(View.VISIBLE);
					
					if( mWareLayout.isRippleAnimationRunning() ){
						mWareLayout.stopRippleAnimation();
						
						if (channels.get(0).isVoiceCalling()) {
							//停止采集并播放数据
							handler.sendMessage(handler.obtainMessage(8));
							// 发送停止对讲指令
							new TalkThread( channels.get(0).getIndex(), 0 ).start();
							JVVideoMainActivity.VOICECALL_LONG_CLICK = false;
							
							Jni.stopDenoisePlayer();

							
							
							handler.sendMessageDelayed(handler.obtainMessage(9), 2000);
							
							((JVVideoMainActivity) context).openListening();
						}
					}
					break;
				}
			}else {
				QrToastUtil.showToast(context, "通道异常");
			}
			
			
			// Always consumes the event so later MOVE, UP and CANCEL events keep arriving.
			return true;
		}
	};
	
	@OnClick( { R.id.iv_close } )  
    public void onClick(final View view)   
    {  
		// Close moves the pager back to page 0 without a smooth scroll.
		switch (view.getId()) {
		case R.id.iv_close:
			((JVVideoMainActivity) context).getViewPager().setCurrentItem(0,false);
			break;

		default:
			break;
		}
    }
}
