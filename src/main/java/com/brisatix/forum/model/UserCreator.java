package com.brisatix.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserCreator implements Parcelable.Creator<User> {

	@Override
	public User createFromParcel(Parcel source) {
		return new User(source);
	}

	@Override
	public User[] newArray(int size) {
		return new User[size];
	}
}
