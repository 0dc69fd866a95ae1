/*
 * Shows two link entries and opens each as a web page through WebViewActivity, with a title from a
 * string resource and a URL from ApiUrls. onCreateView inflates the layout and registers the
 * fragment as the click listener for both entries. onClick then dispatches on the view id.
 */
package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.WebViewActivity;

public class LinksFragment extends Fragment implements View.OnClickListener {
	
	@Override
	public void onClick(View view) {
		FragmentActivity activity = getActivity();
		// When the host activity has that type, its showContent() is called before the link page opens.
		if (activity != null && activity instanceof com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase) {
			((com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase)activity).showContent();
		}
		// Only the two registered ids are handled; a click from any other view just runs the
		// showContent step above.
		switch(view.getId()) {
		case R.id.links_meili:{
			WebViewActivity.launch(getActivity(), getString(R.string.resource_brisatix_meili_rank)
					, ApiUrls.GIFT_MEILI_RANKLIST_URL, false);
			break;
		}
		case R.id.links_tuhao: {
			WebViewActivity.launch(getActivity(), getString(R.string.resource_brisatix_tuhao_rank)
					, ApiUrls.GIFT_TUHAO_RANKLIST_URL, false);
			break;
		}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain both link ids, since findViewById results are used without a
        // null check.
        View view = inflater.inflate(R.layout.fg_links, container, false);
		view.findViewById(R.id.links_meili).setOnClickListener(this);
        view.findViewById(R.id.links_tuhao).setOnClickListener(this);
        return view;
    }

}
