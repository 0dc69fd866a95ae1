/*
 * Loads images through Volley's NetworkImageView. Each loader first cancels any previous request,
 * then sets a placeholder and error image, and requests only URLs whose parsed Uri has a host. The
 * three loaders differ in the placeholder they use and in how they treat empty URLs.
 * setLocalImageBitmap shows a given bitmap instead; onLayout reapplies it after the superclass
 * layout, so it replaces the network image.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brisatix.forum.common.StringUtils2;

public class CustomNetworkImageView extends NetworkImageView {

	/**
	 * Set by setLocalImageBitmap when given a non-null bitmap; each loading method clears it so
	 * the network image shows again.
	 */
	private boolean useLocalBitmap;
	private Bitmap localBitmap;
	
	public CustomNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		useLocalBitmap = false;
		
		// Passing null cancels the current request before the placeholders change.
		super.setImageUrl(null, imageLoader);
		setDefaultImageResId(2130837944);
		setErrorImageResId(2130837944);
		
		if(StringUtils2.isEmpty(url) || url==null)
			return;
		
		// A string without a host, such as a bare relative path, leaves the placeholder showing
		// and makes no request.
		if(Uri.parse(url).getHost()!=null)
			super.setImageUrl(url, imageLoader);
	}

	/**
	 * 
	 * @param defaultId 0 uses the built-in placeholder; otherwise the given resource is used
	 */
	public void loadImageWithDefault(String url, ImageLoader imageLoader, int defaultId){
		useLocalBitmap = false;
		
		super.setImageUrl(null, imageLoader);
		// defaultId 0 picks the built-in placeholder for both the default and the error image.
		if(defaultId==0){
			setDefaultImageResId(2131230766);
			setErrorImageResId(2131230766);
		}
		else{
			setDefaultImageResId(defaultId);
			setErrorImageResId(defaultId);			
		}
		if(StringUtils2.isEmpty(url))
			return;
		if(url!=null && Uri.parse(url).getHost()!=null)
			super.setImageUrl(url, imageLoader);
	}
	
	public void loadImageWithError(String url, ImageLoader imageLoader){
		useLocalBitmap = false;
		
		super.setImageUrl(null, imageLoader);
		setDefaultImageResId(2130837510);
		setErrorImageResId(2130837510);
		
		// Only null is rejected here; an empty string reaches Uri.parse, has no host, and is
		// skipped below.
		if(url==null)
			return;
		
		if(Uri.parse(url).getHost()!=null)
			super.setImageUrl(url, imageLoader);
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // NetworkImageView applies its image during layout, so the local bitmap is set again
        // afterward to stay on top.
        if(useLocalBitmap){
        	setImageBitmap(localBitmap);
        }
    }
    
    public void setLocalImageBitmap(Bitmap bitmap) {
    	// A null bitmap does not switch the view into local mode.
    	if(bitmap!=null){
    		useLocalBitmap = true;
    	}
    	localBitmap = bitmap;
    	// Forces a layout pass so that onLayout applies the bitmap.
    	requestLayout();
    	
    }

	
}
