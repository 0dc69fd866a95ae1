package com.obvetix.ilove.activity;

/**
 * 输入的方式
 */
enum InputMode {
	/**
	 * 文本
	 */
	textMode,
	/**
	 * 语音
	 */
	voiceMode
}
