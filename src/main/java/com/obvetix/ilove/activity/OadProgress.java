/*
 * Holds per-run update counters that the timer task reads. reset zeroes them and sets
 * blocksPerPacket to the file image length divided by 4, so for example a length of 1000 gives
 * 250.
 */
package com.obvetix.ilove.activity;

/**
 * 管理OAD的进度
 */
class OadProgress{
	final OadUpdateActivity activity;
	int blockIndex = 0;
	short imageVersion = 0;
	short blocksPerPacket = 0;
	
	int packetCount = 0;
	int elapsedTicks = 0;
	
	OadProgress(OadUpdateActivity a){
		this.activity = a;
	}
	void reset(){
		this.blockIndex = 0;
		this.imageVersion = 0;
		
		this.packetCount = 0;
		this.elapsedTicks = 0;
		
		blocksPerPacket = (short) (activity.fileImageHeader.length / 4);
	}
}
