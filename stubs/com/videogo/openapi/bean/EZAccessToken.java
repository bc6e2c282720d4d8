// Stand-in for the EZ Open SDK's EZAccessToken (com.videogo.openapi.bean), which no registry serves:
// the token the sign-in gave and its expiry (epoch seconds while valid; 110003, the cloud's
// "token expired" code, once the cloud no longer accepts it).
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZAccessToken implements Parcelable {

	private final String accessToken;
	private final int expire;

	public EZAccessToken(String accessToken, int expire) {
		this.accessToken = accessToken;
		this.expire = expire;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getExpire() {
		return expire;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accessToken);
		dest.writeInt(expire);
	}

	public static final Creator<EZAccessToken> CREATOR = new Creator<EZAccessToken>() {
		@Override
		public EZAccessToken createFromParcel(Parcel source) {
			return new EZAccessToken(source.readString(), source.readInt());
		}

		@Override
		public EZAccessToken[] newArray(int size) {
			return new EZAccessToken[size];
		}
	};
}
