package com.brisatix.forum.dialog;

/**
 * Generic empty holder
 */
class EmptyHolder {
	
}
