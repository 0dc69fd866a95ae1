/*
 * Rebuilds LockPatternView.SavedState objects from a Parcel and allocates arrays of them; the raw
 * Parcelable.Creator methods forward to the typed helpers.
 */
package com.brisatix.forum.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

	public LockPatternView.SavedState createState(Parcel parcel) {
		return new LockPatternView.SavedState(parcel);
	}

	public LockPatternView.SavedState[] createStateArray(int i) {
		return new LockPatternView.SavedState[i];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createState(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return createStateArray(i);
	}
}
