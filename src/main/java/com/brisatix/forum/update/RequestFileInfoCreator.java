/*
 * Rebuilds a RequestFileInfo from a Parcel, reading its fields in one fixed order that has to
 * match the order they were written; the valid flag comes back from a byte, where nonzero means
 * true.
 */
package com.brisatix.forum.update;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestFileInfoCreator implements Parcelable.Creator {
	
	public RequestFileInfo readFromParcel(Parcel in) {
		RequestFileInfo fileInfo = new RequestFileInfo();
		fileInfo.valid = in.readByte() != 0;
		fileInfo.url = in.readString();
		fileInfo.savePath = in.readString();
		fileInfo.apkPath = in.readString();
		fileInfo.description = in.readString();
		fileInfo.checksum = in.readString();
		fileInfo.versionCode = in.readInt();
		fileInfo.versionName = in.readString();
		fileInfo.size = in.readString();
		fileInfo.forceUpdate = in.readString();
		// Called last, once every field, forceUpdate included, has been read.
		fileInfo.parseForceRanges();
		
		return fileInfo;
	}

	public RequestFileInfo[] createArray(int size) {
		return new RequestFileInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
