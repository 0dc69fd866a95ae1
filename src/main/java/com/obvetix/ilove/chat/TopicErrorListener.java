package com.obvetix.ilove.chat;

class TopicErrorListener implements com.android.volley.v {
	
	final TopicListFragment fragment;

    TopicErrorListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
    public void a(com.android.volley.ab error) {
        // A null error is ignored. Only a non-null error reaches onLoadError.
        if (null != error) {
            fragment.onLoadError(error);
        }
    }
}
