/*
 * Shows a list of AdItem entries in a DecoratorViewPager, with a row of indicator dots and a timed
 * auto-scroll. Each constructor inflates the same layout into this view; init then looks up the
 * pager and dot container and attaches an AdsPagerAdapter and a PageChangeListener. Because ads is
 * still null at that point, the dots start hidden. setAds swaps in the list, resets the pager to
 * the first item, rebuilds the dots and restarts the auto-scroll, which posts an AutoScrollTask
 * after 2000 ms.
 */
package com.brisatix.forum.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.AdItem;

import java.util.List;

public class AdsPager extends RelativeLayout {
	
	/**
	 * Created on the first startAutoScroll call; stopAutoScroll checks for null because it stays
	 * null until then.
	 */
	Handler handler;
	DecoratorViewPager viewPager;
	private AdsPagerAdapter adapter;
	private LinearLayout dotsContainer;
	int currentPage=0;
	List<AdItem> ads;
	private Runnable autoScrollTask;
	Context context;

	
	/**
	 * Gives the dot at index the selected image and every other dot the unselected one; this
	 * expects one ImageView child per ad, as buildDots creates.
	 */
	void highlightDot(int index){
		for (int i=0;i<ads.size();i++){
			int res=0;
			if(i==index)
				res=2130837725;
			else
				res=2130837726;
			ImageView view=(ImageView) dotsContainer.getChildAt(i);
			view.setImageResource(res);
		}
	}

	/**
	 * Must run after inflation, because the pager and dot container are looked up among the
	 * inflated children.
	 */
	private void init(Context context){
		this.context=context;
		
		viewPager=(DecoratorViewPager) findViewById(R.id.pager);
		dotsContainer=(LinearLayout) findViewById(R.id.dots_container);
		
		adapter=new AdsPagerAdapter(this);
		viewPager.setAdapter(adapter);
		
		buildDots();
		
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	private void buildDots(){
		// With no list or a single ad, the dot row is hidden entirely.
		if(ads==null ||ads.size()<=1){					//图片不超过一张不显示占位点
			dotsContainer.setVisibility(GONE);
			return;
		}
		
		dotsContainer.removeAllViews();
		dotsContainer.setVisibility(VISIBLE);
		// A 5dp margin: at a density of 2.0 this becomes 10 px on each side.
		int margin=(int) (5*ForumUtils.getDensity(context));		
		for (int i=0;i<ads.size();i++){
			ImageView dot=new ImageView(context);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			dot.setLayoutParams(lp);
			// The first dot starts selected, matching setCurrentItem(0) in setAds.
			if(i==0)
				dot.setImageResource(2130837725);
			else
				dot.setImageResource(2130837726);				
			
			dotsContainer.addView(dot);
		}
	}
	
	
	public AdsPager(Context context){
		super(context);
		LayoutInflater.from(context).inflate(2130903253, this,true);
		init(context);
	}
	
	public AdsPager(Context context, AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(2130903253, this,true);	
		init(context);	
		
	}
	
	public AdsPager(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(2130903253, this,true);
		init(context);
	}
	
	public void startAutoScroll(){
		if(handler==null){
			handler=new Handler();
		}
		// Removing any pending task first keeps repeated calls from stacking several scroll
		// timers.
		handler.removeCallbacks(autoScrollTask);
		if(ads==null||ads.size()==0)return;			
		autoScrollTask=new AutoScrollTask(this);
		handler.postDelayed(autoScrollTask, 2000);
	}
	
	public void stopAutoScroll(){
		if(handler!=null){
			handler.removeCallbacks(autoScrollTask);
		}
	}
	
	public View getPager(){
		return viewPager;
	}
	public void setAds(List<AdItem> ads2) {
		ads=ads2;
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0); 
		buildDots();	
		startAutoScroll();
		}

}
