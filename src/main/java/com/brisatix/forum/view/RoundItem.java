/*
 * Holds one slice of a RoundView: an id, an icon, a tag, the slice's start and end angles in
 * radians, the icon's center point and a pre-rendered highlighted background. RoundView fills in
 * the angles, center and background during its layout.
 */
package com.brisatix.forum.view;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class RoundItem {

	private Bitmap image;
	private float startAngle, endAngle;
	private PointF center;
	private int itemId;
	private String tag;
	private Bitmap decoratedBitmap;
	
	public RoundItem(int itemId, Bitmap image, String tag) {
		this.itemId = itemId;
		this.image = image;
		this.tag = tag;
	}
	
	public int getItemId() {
		return itemId;
	}

	public void setStartAngle(float startAngle) {
		// Folds the angle into 0 to 2π by one shift of 2π, so -π/2 is stored as 3π/2 and 5π/2 as
		// π/2. A value already in range, 2π included, is kept as is.
		if(startAngle < 0){ 
			this.startAngle = startAngle + 2 * (float)Math.PI;
		}else{
			if (startAngle > Math.PI * 2){
				this.startAngle = startAngle - 2 * (float)Math.PI;
			}else{
				this.startAngle = startAngle;
			}
		}
	}

	public void setDecoratedBitmap(Bitmap decoratedBitmap) {
		this.decoratedBitmap = decoratedBitmap;
	}

	public void setCenter(PointF center) {
		this.center = new PointF();
		this.center.set(center);
	}

	public Bitmap getImage() {
		return image;
	}

	public void setEndAngle(float endAngle) {
		if(endAngle < 0){ 
			this.endAngle = endAngle + 2 * (float)Math.PI;
		}else{
			if (endAngle > Math.PI * 2){
				this.endAngle = endAngle - 2 * (float)Math.PI;
			}else{
				this.endAngle = endAngle;
			}
		}
	}

	public PointF getCenter() {
		return center;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getEndAngle() {
		return endAngle;
	}

	public Bitmap getDecoratedBitmap() {
		return decoratedBitmap;
	}
	
}
