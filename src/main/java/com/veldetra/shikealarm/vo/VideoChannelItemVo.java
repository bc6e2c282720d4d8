/*
 * Holder for one video channel entry with public fields: a channel number, an sn string and a
 * channel name, all set by the constructor.
 */
package com.veldetra.shikealarm.vo;

import android.view.View;

public class VideoChannelItemVo {
	public int chn;
	public String sn;
	public String chnName;
	View.OnClickListener btnPlayListener;
	public VideoChannelItemVo(int chn, String sn, String chnName) {
		super();
		this.chn = chn;
		this.sn = sn;
		this.chnName = chnName;
	}
	
}
