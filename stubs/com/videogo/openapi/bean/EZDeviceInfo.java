// Stand-in for the EZ Open SDK's EZDeviceInfo (com.videogo.openapi.bean), which no registry serves:
// a cloud device as the cloud last reported it. status: 1 online, 2 offline; isEncrypt 1 when its
// video needs the verify code.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

	private String deviceSerial;
	private String deviceName;
	private int status;
	private int isEncrypt;
	private ArrayList<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

	public EZDeviceInfo() {
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public List<EZCameraInfo> getCameraInfoList() {
		return cameraInfoList;
	}

	public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
		this.cameraInfoList = new ArrayList<EZCameraInfo>(cameraInfoList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeInt(status);
		dest.writeInt(isEncrypt);
		dest.writeTypedList(cameraInfoList);
	}

	public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
		@Override
		public EZDeviceInfo createFromParcel(Parcel source) {
			EZDeviceInfo info = new EZDeviceInfo();
			info.deviceSerial = source.readString();
			info.deviceName = source.readString();
			info.status = source.readInt();
			info.isEncrypt = source.readInt();
			info.cameraInfoList = source.createTypedArrayList(EZCameraInfo.CREATOR);
			return info;
		}

		@Override
		public EZDeviceInfo[] newArray(int size) {
			return new EZDeviceInfo[size];
		}
	};
}
