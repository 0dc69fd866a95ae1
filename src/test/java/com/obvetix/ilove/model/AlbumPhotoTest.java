package com.obvetix.ilove.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Album photos reach the viewer screen as Parcelables in an Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoTest {

    @Test
    public void parcelKeepsEveryField() {
        AlbumPhoto photo = new AlbumPhoto();
        photo.id = "42";
        photo.smallUrl = "http://127.0.0.1/s.jpg";
        photo.mediumUrl = "http://127.0.0.1/m.jpg";
        photo.originalUrl = "http://127.0.0.1/o.jpg";
        photo.createdAt = 1700000000L;

        Parcel parcel = Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AlbumPhoto copy = AlbumPhoto.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("42", copy.id);
        assertEquals(photo.smallUrl, copy.smallUrl);
        assertEquals(photo.mediumUrl, copy.mediumUrl);
        assertEquals(photo.originalUrl, copy.originalUrl);
        assertEquals(1700000000L, copy.createdAt);
    }
}
