/*
 * Draws a circular menu in which items added with addItem share the ring as equal pie slices
 * around an optional center button, over a background stretched to the view. Layout runs in onDraw
 * whenever the scaled background is null, as after setBackgroundImage or a size change. It
 * computes slice angles and icon centers and pre-renders a highlighted background per item. A
 * click is reported when press and release hit the same item, whose highlight then becomes the
 * view background.
 */
package com.brisatix.forum.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class RoundView extends View {

	private RoundItem[] items;
	/**
	 * Capacity of items; maxItems + 1 also marks a release outside every item, which never equals
	 * the -1 of a press outside.
	 */
	private static int maxItems = 15;
	private int itemCount;
	private PointF center;
	private float radius;
	private float angleStep; // the angle of each pie piece
	private float separateWidth;
	private Paint separatePaint;
	private Matrix matrix;
	private Bitmap backgroundImage = null, scaledBackground = null;
	private Paint keyDownPaint;
	
	private RoundItem centerItem;
	
	private float centerBtnSizeScale;
	private float symmetryDegree;
	private boolean hasCenterButton;
	private int keyDownId, keyUpId, initialDownId = -1;
	private OnRoundItemClickListener clickListener;
	private PointF downPoint, upPoint;
	private Canvas canvas = null;

	public RoundView(Context context) {
		super(context);
		init();
	}

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private float distance(PointF p1, PointF p2){
		return (float)Math.sqrt((Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)));	
	}
	
	/**
	 * Returns the point at the given distance from center. With angle 0 and radius 10, absX is 10
	 * and absY is 0, so the point is 10 px right of center. A positive sine moves the point down on
	 * screen, so the angle turns clockwise.
	 */
	private PointF pointOnCircle(float angle, float radius){
		PointF p = new PointF();
		// absX is radius·|cos|, computed as radius/√(1+tan²), and the signs of sin and cos pick
		// the quadrant. Angle π/3 and radius 10 give absX 5 and absY about 8.66.
		double absX = Math.sqrt(Math.pow(radius, 2) / (1 + Math.pow(Math.tan(angle), 2)));
		double absY = Math.abs(Math.tan(angle) * absX);
		if (Math.sin(angle) >= 0){
			p.y = (float)(center.y + absY);
		}else{
			p.y = (float)(center.y - absY);
		}
		if (Math.cos(angle) <= 0){
			p.x = (float)(center.x - absX);
		}else{
			p.x = (float)(center.x + absX);
		}
		return p;
	}

	private RoundItem itemAtAngle(float angle){
		for (int i = 0; i < itemCount; i++){
			if(isAngleInItem(angle, items[i])){
				return items[i];
			}
		}
		return null;
	}
	
	private RoundItem itemById(int id){
		for (RoundItem r : items){
			if (r != null && r.getItemId() == id) return r;
		}
		return null;
	}
	
	private RoundItem itemAt(PointF point){
		RoundItem item = null;
		float distance = distance(point, center);
		// Inside the inner radius the center item is hit, or null if none was set; inside the ring
		// the angle picks a slice; points on either circle or beyond give null. With radius 90 and
		// scale 1/3, distance 20 hits the center, 50 a slice and 95 nothing.
		if (distance < radius * centerBtnSizeScale){
			item = centerItem;
		}else if (distance > radius * centerBtnSizeScale && distance < radius){
			float angle = angleBetween(point, center);
			item = itemAtAngle(angle);
		}
		return item;
	}
	
	private void init() {
		itemCount = 0;
		hasCenterButton = false;
		items = new RoundItem[maxItems];
		separatePaint = new Paint();
		separatePaint.setColor(Color.WHITE);
		separateWidth = 0.f;
		separatePaint.setStrokeWidth(separateWidth);
		separatePaint.setAntiAlias(true);
		separatePaint.setAlpha(200);
		separatePaint.setStyle(Paint.Style.STROKE);
		matrix = new Matrix();
		centerBtnSizeScale = 1.f / 3;
		symmetryDegree = 0;
		downPoint = new PointF();
		upPoint = new PointF();
		
		keyDownPaint = new Paint();
		keyDownPaint.setColor(getContext().getResources().getColor(R.color.keydown_color));
		keyDownPaint.setAntiAlias(true);
		keyDownPaint.setStrokeWidth(1);
		keyDownPaint.setStyle(Paint.Style.FILL);
		
		clickListener = null;
	}
	
	private void drawContent(Canvas canvas){
		// A null scaledBackground means layout must be rebuilt before drawing.
		if (scaledBackground == null) updateLayout();
		drawItems(canvas);
	}
	
	private void setItemBackground(Canvas canvas, RoundItem item){
		setBackground(item.getDecoratedBitmap());
	}
	
	private boolean isAngleInItem (float angle, RoundItem item){
		// Both ends are exclusive: start 5.5 and end 0.5 accept 6.0 and 0.2 but reject 3.0.
		float startA = item.getStartAngle();
		float endA = item.getEndAngle();
		if (startA > endA) {
			// the slice holds angles after startA up to 2π, and from 0 up to endA
			if (angle > startA || angle < endA){
				return true;
			}
		}else{
			if (angle > startA && angle < endA){
				return true;
			}
		}
		return false;
	}
	
	private float angleBetween(PointF p1, PointF p2){
		float x = p1.x - p2.x;
		float y = p1.y - p2.y;
		// Gives the angle of p1 around p2 in (0, 2π], growing clockwise on screen since y points
		// down. (1,1) gives π/4, (-1,1) 3π/4, (-1,-1) 5π/4, (1,-1) 7π/4, and a point straight
		// right gives 2π rather than 0.
		float angle = (float) Math.atan(y / x);
		
		if (y > 0){
			if (x < 0){
				angle += Math.PI;
			}
		}else {
			if (x >= 0){
				angle += 2 * Math.PI;
			}
			if (x < 0){
				angle += Math.PI;
			}
		}
		
		return angle;
	}
	
	private void prepareBackground(){
		matrix.reset();
		float w = backgroundImage.getWidth();
		float h = backgroundImage.getHeight();
		float sx = getWidth() / w;
		float sy = getHeight() / h;
		// Each axis is stretched separately, so the aspect ratio is lost: a 200×100 image in a
		// 400×400 view gets sx 2 and sy 4.
		matrix.postScale(sx, sy);
		
		scaledBackground = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), 
				backgroundImage.getHeight(), matrix, true);
		
		setBackground(scaledBackground);
		matrix.reset();
	}
	
	// calculate the image size and weigh position automatically
	private void drawItems(Canvas canvas){
		// Icons are squares half as wide as the ring, so radius 90 and scale 1/3 give a 60 px ring
		// and 30 px icons.
		float sizeOfItem = (1 - centerBtnSizeScale) * radius / 2;
		for (int i = 0; i < itemCount; i++){
			Bitmap img = items[i].getImage();
			if (img != null){
				matrix.reset();
				matrix.postScale(sizeOfItem / img.getWidth(), sizeOfItem / img.getHeight());
				Bitmap bm = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
				
				// center the image
				canvas.drawBitmap(bm, items[i].getCenter().x - sizeOfItem / 2, 
						items[i].getCenter().y - sizeOfItem / 2, new Paint());
			}
		}
		
		// draw center item, PS: its size(length of either side) equals to the size of its inner rect
		float sizeOfCenterBtn = (float)(radius * centerBtnSizeScale * 2 / Math.sqrt(2));
		// The center image fits the square inscribed in the inner circle, so inner radius 30 gives
		// a side of about 42.4.
		Bitmap centerImg = hasCenterButton ? centerItem.getImage() : null;
		if (centerImg != null){
			matrix.reset();
			matrix.postScale(sizeOfCenterBtn / centerImg.getWidth(), sizeOfCenterBtn / centerImg.getHeight());
			Bitmap bm = Bitmap.createBitmap(centerImg, 0, 0, centerImg.getWidth(), centerImg.getHeight(), matrix, true);
			
			// center the image
			canvas.drawBitmap(bm, centerItem.getCenter().x - sizeOfCenterBtn / 2, 
					centerItem.getCenter().y - sizeOfCenterBtn / 2, new Paint());
		}
	}
	
	private void updateLayout(){
		// drawItemImages needs scaledBackground, center and radius, and computeAngles needs center
		// and radius, hence this order.
		prepareBackground();
		center = getCenter();
		radius = getRadius();
		// compute each item's start angle and end angle
		computeAngles();
		drawItemImages();

		// A requested initial selection is applied at the next layout and then cleared, even if no
		// item matched. A slice also gets its highlight shown, while the center button only sets
		// keyDownId.
		if (initialDownId != -1){
			RoundItem tmp = itemById(initialDownId);
			if (tmp != null){
				keyDownId = tmp.getItemId();
				if (tmp != centerItem){
					setItemBackground(canvas, tmp);
				}
			}
			initialDownId = -1;
		}
	}
	
	/**
	 * Pre-renders one highlighted background per item, plus one for the center button if set.
	 * These are swapped in on touch instead of redrawing.
	 */
	private void drawItemImages(){
		RectF outerRect = new RectF(0, 0, getWidth(), getHeight());
		RectF innerRect = new RectF(center.x - radius * centerBtnSizeScale, center.y - radius * centerBtnSizeScale, 
				center.x + radius * centerBtnSizeScale, center.y + radius * centerBtnSizeScale);
		
		Canvas c = new Canvas();
		
		// prepare default pie pieces
		for (int i = 0; i < itemCount; i++){
			// Each slice gets its own background copy with its wedge filled in the key-down paint.
			// drawArc takes degrees clockwise from the x axis, matching the slice angles.
			Bitmap sliceBmp = Bitmap.createBitmap(scaledBackground, 0, 0, 
					scaledBackground.getWidth(), scaledBackground.getHeight());
			c.setBitmap(sliceBmp);
			c.drawArc(outerRect, (float)(items[i].getStartAngle() / Math.PI * 180), 
					(float)(angleStep / Math.PI * 180 ), true, keyDownPaint);
			// crop
			Bitmap pieceOfWallpaper = Bitmap.createBitmap((int)(radius * centerBtnSizeScale * 2), 
					(int)(radius * centerBtnSizeScale * 2), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pieceOfWallpaper);
			Path path = new Path();
			path.addCircle(radius * centerBtnSizeScale, radius * centerBtnSizeScale, 
					radius * centerBtnSizeScale, Path.Direction.CCW);
			// The plain background inside the inner circle is cut out as a circle and pasted back,
			// so only the ring part of the slice looks highlighted.
			canvas.clipPath(path, android.graphics.Region.Op.REPLACE);
			canvas.drawBitmap(scaledBackground, 
					new Rect((int)innerRect.left, (int)innerRect.top, (int)innerRect.right, (int)innerRect.bottom), 
					new Rect(0, 0, pieceOfWallpaper.getWidth(), pieceOfWallpaper.getHeight()), new Paint());
			// put the cropping image on the pie pieces
			c.drawBitmap(pieceOfWallpaper, innerRect.left, 
					innerRect.top, new Paint());
			
			items[i].setDecoratedBitmap(sliceBmp);
		}
		
		// draw center circle
		Bitmap centerPieSlice = Bitmap.createBitmap(scaledBackground, 0, 0, 
				scaledBackground.getWidth(), scaledBackground.getHeight());
		c.setBitmap(centerPieSlice);
		// The center highlight fills the inner circle; it is stored only when a center button
		// exists.
		c.drawCircle(center.x, center.y, radius * centerBtnSizeScale, keyDownPaint);
		if (hasCenterButton) centerItem.setDecoratedBitmap(centerPieSlice);
	}
	
	private void computeAngles(){
		angleStep = (float)(2 * Math.PI / itemCount);
		// The first slice starts straight down, at π/2 plus symmetryDegree, and each next one
		// starts where the last ends. Three items with symmetryDegree 0 span π/2–7π/6, 7π/6–11π/6
		// and 11π/6–π/2, the last wrapping past 2π. With no items, items[0] is null and this
		// throws.
		items[0].setStartAngle(symmetryDegree + (float)(Math.PI / 2));
		items[0].setEndAngle(items[0].getStartAngle() + angleStep);
		
		for(int i = 1; i < itemCount; i++){
			items[i].setStartAngle(items[i - 1].getEndAngle());
			items[i].setEndAngle(items[i].getStartAngle() + angleStep);
		}
		
		// set center of each button
		float distance = radius * (centerBtnSizeScale + 1) / 2; // the distance from the image center to the layout center
		PointF pointOnCircle = new PointF();
		float angleOfCenter = 0;
		for(int i = 0; i < itemCount; i++){
			float endAngle = items[i].getEndAngle();
			float startAngle = items[i].getStartAngle();
			// A wrapped slice's end is lifted by 2π before averaging, so the last slice above gets
			// mid angle 13π/6, which pointOnCircle's trigonometry treats like π/6.
			if (startAngle > endAngle){
				endAngle = (float)(endAngle + Math.PI * 2);
				angleOfCenter = (endAngle + startAngle) / 2;
			}else{
				angleOfCenter = (endAngle + startAngle) / 2;
			}
			pointOnCircle.set(pointOnCircle(angleOfCenter, distance));
			
			items[i].setCenter(pointOnCircle);
		}
		
		// set center button
		if (hasCenterButton) centerItem.setCenter(center);
	}
	
	private PointF getCenter(){
		PointF center = new PointF();
		center.x = getWidth() / 2.f;
		center.y = getHeight() / 2.f;
		return center;
	}
	
	private float getRadius(){
		float h = getHeight();
		float w = getWidth();
		float r = w > h ? h : w;
		// Half the shorter side minus half the separator width, which init sets to 0, so a 400×300
		// view gives 150.
		r = r / 2 - separateWidth / 2;
		return r;
	}
	
	private void setBackground(Bitmap src) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        setBackgroundV16Plus(src);
	    } else {
	        setBackgroundV16Minus(src);
	    }
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundV16Minus(Bitmap src) {
	    this.setBackgroundDrawable(new BitmapDrawable(src));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundV16Plus(Bitmap src) {
	    this.setBackground(new BitmapDrawable(getContext().getResources(), src));
	}
	
	public void addItem(RoundItem item){
		// A 16th item throws ArrayIndexOutOfBoundsException. An item added after the first draw
		// gets its angles and center only at the next background or size change.
		items[itemCount] = item;
		itemCount++;
	}
	
	public float getCenterBtnSizeScale() {
		return centerBtnSizeScale;
	}

	public Paint getKeyDownPaint() {
		return keyDownPaint;
	}

	public Paint getSeparatePaint() {
		return separatePaint;
	}

	public float getSymmetryDegree() {
		return symmetryDegree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.canvas == null)
			this.canvas = canvas;
		Log.i("setBackgroundDrawable", "onDraw");
		drawContent(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RoundItem item = null;
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A press outside every item, or exactly on a boundary, stores -1.
			downPoint.set(event.getX(), event.getY());
			item = itemAt(downPoint);
			if (item != null){
				keyDownId = item.getItemId();
			}else{
				keyDownId = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			upPoint.set(event.getX(), event.getY());
			item = itemAt(upPoint);

			if (item != null){
				keyUpId = item.getItemId();
			}else {
				keyUpId = maxItems + 1;
			}
			
			Log.i("RoundView", "keyUpId:::::" + keyUpId);
			
			// Without a center button centerItem is null, so a release outside every item also
			// lands here and restores the plain background.
			if (item == centerItem){
				// draw background
				setBackground(scaledBackground);
			}else if (keyUpId == keyDownId){
				setItemBackground(canvas, item);
			}
			
			// A click needs press and release on the same item, the center button included.
			if (keyUpId == keyDownId && clickListener != null){
				clickListener.onRoundItemClick(item);
			}
			break;
		}
		return true;
	}

	public void setBackgroundImage(Bitmap backgroundImage) {
		this.backgroundImage = backgroundImage;
		// Forces the next draw to rebuild the whole layout.
		scaledBackground = null;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scaledBackground = null;
	}

	public void setCenterBtnSizeScale(float centerBtnSize) {
		// Hit testing and icon sizes use the new scale at once; icon centers and highlights change
		// at the next layout.
		this.centerBtnSizeScale = centerBtnSize;
	}

	public void setCenterButton(RoundItem center){
		hasCenterButton = true;
		this.centerItem = center;
	}
	
	public void setHasCenterButton(boolean hasCenterButton) {
		this.hasCenterButton = hasCenterButton;
	}

	public void setInitialDownButton(int initDownBtn){
		this.initialDownId = initDownBtn;
	}
	
	public void setKeyDownPaint(Paint winePiePaint) {
		this.keyDownPaint.set(winePiePaint);
	}
	
	public void setOnPBClickListener(OnRoundItemClickListener l){
		this.clickListener = l;
	}

	public void setSeparatePaint(Paint separatePaint) {
		this.separatePaint.set(separatePaint);
	}

	public void setSymmetryDegree(float symmetryDegree) {
		// Added as radians to the first slice's start angle, turning all slices clockwise at the
		// next layout.
		this.symmetryDegree = symmetryDegree;
	}
	
}
