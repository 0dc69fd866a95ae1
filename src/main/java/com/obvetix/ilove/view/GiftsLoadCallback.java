package com.obvetix.ilove.view;

import com.obvetix.ilove.cache.ReceivedGift;
import com.obvetix.ilove.cache.ReceivedGiftTask;
import com.obvetix.ilove.cache.TaskCallback;

import java.util.List;

/**
 * Shows the gifts that ReceivedGiftTask fetched, and keeps the response as the GiftsView's cache.
 */
class GiftsLoadCallback implements TaskCallback
{
	final GiftsView view;

	GiftsLoadCallback(GiftsView view)
	{
		this.view = view;
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onProgress(Integer progress)
	{
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String result)
	{
		try
		{
			Object[] gifts = ReceivedGiftTask.parseGifts(result);
			view.updateLatestGiftTime((List<ReceivedGift>) gifts[1]);
			view.saveGiftsCache(result.getBytes());
			view.showGifts(gifts);
		}
		catch (Exception e)
		{
			view.setEmptyState(true);
		}
	}

	@Override
	public void onError(String result)
	{
		view.setEmptyState(true);
	}
}
