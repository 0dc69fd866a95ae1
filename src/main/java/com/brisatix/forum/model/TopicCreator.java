package com.brisatix.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

class TopicCreator implements Parcelable.Creator<Topic> {

	@Override
	public Topic createFromParcel(Parcel source) {
		return new Topic(source);
	}

	@Override
	public Topic[] newArray(int size) {
		return new Topic[size];
	}
}
