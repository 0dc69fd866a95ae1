/*
 * Orders AlbumPhoto objects newest first by createdAt. The raw Comparator casts both arguments, so
 * any other element type throws ClassCastException.
 */
package com.obvetix.ilove.activity;

import com.obvetix.ilove.model.AlbumPhoto;

import java.util.Comparator;

class AlbumPhotoDateComparator implements Comparator {
	final AlbumPhotoListCallback callback;
	AlbumPhotoDateComparator(AlbumPhotoListCallback a){
		this.callback = a;
	}
	public int compareByDate(AlbumPhoto lhs, AlbumPhoto rhs) {
		// Explicit comparisons avoid overflowing long-to-int subtraction, and the larger timestamp
		// sorts first.
		return (lhs.createdAt > rhs.createdAt) ? -1 : (
				(lhs.createdAt == rhs.createdAt) ? 0 : 1
				);
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((AlbumPhoto) lhs, (AlbumPhoto) rhs);
	}
}
