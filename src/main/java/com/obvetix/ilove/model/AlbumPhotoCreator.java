/*
 * Rebuilds AlbumPhoto objects from a Parcel for Android's parcel system, with createFromParcel and
 * newArray handing off to readPhoto and newPhotoArray.
 */
package com.obvetix.ilove.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumPhotoCreator implements Parcelable.Creator {
    @Override
    public AlbumPhoto createFromParcel(Parcel source) {
        return readPhoto(source);
    }
    @Override
    public AlbumPhoto[] newArray(int size) {
        return newPhotoArray(size);
    }

    /**
     * Reads four strings and then a long. Parcel reads are positional, so this order must match
     * the order in which the photo's fields were written.
     */
    public AlbumPhoto readPhoto(Parcel source) {
        AlbumPhoto photo = new AlbumPhoto();
        photo.id = source.readString();
        photo.smallUrl = source.readString();
        photo.mediumUrl = source.readString();
        photo.originalUrl = source.readString();
        photo.createdAt = source.readLong();
        return photo;
    }
    
	public AlbumPhoto[] newPhotoArray(int size) {
        return new AlbumPhoto[size];
    }
}
