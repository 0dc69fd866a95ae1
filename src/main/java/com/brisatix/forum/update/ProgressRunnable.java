package com.brisatix.forum.update;

/**
 * 
 * 线程处理进度信息.
 */

  class ProgressRunnable implements Runnable{

	  final ProgressHandler handler;
	  ProgressRunnable(ProgressHandler h){
		  handler=h;
	  }
    	@Override
    	public void run() {
    		if(handler.owner.downloader!=null){
					handler.owner.updateProgress(handler.owner.downloader.getProgress());
				
				}

		} 
	  
  }
