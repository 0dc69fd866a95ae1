package com.obvetix.ilove.view;

/**
 * Draws LineMoveView's frames, about 40 a second, until stopDrawing is called.
 */
class DrawThread extends Thread
{
	final LineMoveView view;
	private volatile boolean running = true;

	DrawThread(LineMoveView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		while (running)
		{
			view.drawFrame();
			try
			{
				Thread.sleep(25);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	void stopDrawing()
	{
		running = false;
		interrupt();
	}
}
