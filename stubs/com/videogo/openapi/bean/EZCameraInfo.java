// Stand-in for the EZ Open SDK's EZCameraInfo (com.videogo.openapi.bean), which no registry serves:
// one camera (channel) of a cloud device. isShared: 0 the account's own, 2 shared to it.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants.EZVideoLevel;


public class EZCameraInfo implements Parcelable {

	private String deviceSerial;
	private int cameraNo;
	private String cameraName;
	private int isShared;
	private int videoLevel;

	public EZCameraInfo() {
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getIsShared() {
		return isShared;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public EZVideoLevel getVideoLevel() {
		for (EZVideoLevel level : EZVideoLevel.values()) {
			if (level.getVideoLevel() == videoLevel) {
				return level;
			}
		}
		return EZVideoLevel.VIDEO_LEVEL_FLUNET;
	}

	public void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceSerial);
		dest.writeInt(cameraNo);
		dest.writeString(cameraName);
		dest.writeInt(isShared);
		dest.writeInt(videoLevel);
	}

	public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
		@Override
		public EZCameraInfo createFromParcel(Parcel source) {
			EZCameraInfo info = new EZCameraInfo();
			info.deviceSerial = source.readString();
			info.cameraNo = source.readInt();
			info.cameraName = source.readString();
			info.isShared = source.readInt();
			info.videoLevel = source.readInt();
			return info;
		}

		@Override
		public EZCameraInfo[] newArray(int size) {
			return new EZCameraInfo[size];
		}
	};
}
