/*
 * Three constants whose ordinals are 0, 1 and 2, in the order they are declared.
 */
package com.brisatix.forum.activity;

enum CheckState {
	
	CheckDone,
	CheckDoing,
	CheckUndo,
}
