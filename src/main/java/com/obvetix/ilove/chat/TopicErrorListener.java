/*
 * Passes each non-null Volley error from the topic list request to the fragment's onLoadError; a
 * null error does nothing.
 */
package com.obvetix.ilove.chat;

class TopicErrorListener implements com.android.volley.Response.ErrorListener {
	
	final TopicListFragment fragment;

    TopicErrorListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        if (null != error) {
            fragment.onLoadError(error);
        }
    }
}
