package com.obvetix.ilove.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's album, with the URLs of its three sizes.
 */
public class AlbumPhoto implements Parcelable {
	public static final Parcelable.Creator<AlbumPhoto> CREATOR = new AlbumPhotoCreator();

	public String id;
	public String smallUrl;
	public String mediumUrl;
	public String originalUrl;
	public long createdAt;

	@Override
	public int describeContents() {
		return 0;
	}

	/** The order AlbumPhotoCreator reads. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(smallUrl);
		dest.writeString(mediumUrl);
		dest.writeString(originalUrl);
		dest.writeLong(createdAt);
	}
}
