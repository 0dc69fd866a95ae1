package com.brisatix.forum.view;

/**
 * Steps the ad pager one page every 2 seconds by reposting itself.
 */
class AutoScrollTask implements Runnable {

	final AdsPager pager;

	AutoScrollTask(AdsPager adsPager) {
		this.pager = adsPager;
	}

	@Override
	public void run() {
		// wrap around to the first page after the last one
		if (pager.currentPage >= pager.ads.size()) {
			pager.currentPage = 0;
		}
		// Post-increment, so currentPage holds the next page to show.
		pager.viewPager.setCurrentItem(pager.currentPage++);
		pager.handler.postDelayed(this, 2000L);
	}
}
