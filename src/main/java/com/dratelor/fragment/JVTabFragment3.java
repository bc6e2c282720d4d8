/*
 * Direction-pad page of the video screen: a CircleView sends a long-press control command for
 * channel 0 of the host JVVideoMainActivity while a direction is held. touchSelected vibrates,
 * picks a code from the direction and sends it with true; cancelTouch sends the stored code with
 * false. Both send only when channel 0 exists and is connected.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.PlayUtil;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.bean.JVChannel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.util.VibratorUtil;
import com.veldetra.shikealarm.view.CircleView;

import java.util.List;

public class JVTabFragment3 extends Fragment{

	
	private Activity context;
	// views
	private View view;
	@ViewInject(R.id.mCircleView) private CircleView mCircleView;
	
	
	// init
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes; context is taken again in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_jvtab3, null);
		ViewUtils.inject(JVTabFragment3.this, view);
		
		
		initViews();
		
		return view;
	}

	private void initViews()
	{
		mCircleView.enableCenterCircle(false);
		mCircleView.enableBreakSame(false);
		mCircleView.enableMoveSelected(true);
		// Colours are passed as resource ids, not colour values.
		mCircleView.setNormalColor(R.color.bg_color_disalarm);
		mCircleView.setPressColor(R.color.bg_color_disalarm_p);
		mCircleView.setSpaceColor(R.color.white);
		mCircleView.setSpaceWidth(1);
		
		
		mCircleView.setOnTouchSelectedListener(onTouchSelectedListener);
		
	}
	
	
	
	private CircleView.OnTouchSelectedListener onTouchSelectedListener = new CircleView.OnTouchSelectedListener() {
			// Shared by both callbacks, so the stop sends the code the last start sent; it is 0 if
			// a cancel comes before any selection, and CENTER leaves it unchanged.
			int cmd = 0;
			@Override
			public void touchSelected(CircleView.Direction dir) {
				
				VibratorUtil.VibratorStart(context, -1, 30);
				
				// TOP, DOWN, LEFT and RIGHT send 2, 1, 4 and 3, the codes the screen's swipe sends.
				if( dir == CircleView.Direction.TOP ){
					cmd = 2;
				}
				else if( dir == CircleView.Direction.DOWN )
				{
					cmd = 1;
				}
				else if( dir == CircleView.Direction.LEFT )
				{
					cmd = 4;
				}
				else if( dir == CircleView.Direction.RIGHT )
				{
					cmd = 3;
				}
				else if( dir == CircleView.Direction.CENTER )
				{
											
				}
				
				List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
				// These checks stop a missing, empty or unconnected channel list from sending
				// anything; the vibration above still happens.
				if (channels != null && channels.size() > 0 && channels.get(0) != null) {

					if (channels.get(0).isConnected()) {

						PlayUtil.sendCtrlCMDLongPush( channels.get(0).getIndex(), cmd , true);
					}
				}
			}

			@Override
			public void cancelTouch(CircleView.Direction dir) {

				
				List<JVChannel> channels = ((JVVideoMainActivity) context).getChannels();
				if (channels != null && channels.size() > 0 && channels.get(0) != null) {

					if (channels.get(0).isConnected()) {
						
						// Sends the same code with false instead of the true used in
						// touchSelected.
						PlayUtil.sendCtrlCMDLongPush( channels.get(0).getIndex(), cmd , false);
					}
				}
			}
	
	};
	
}
