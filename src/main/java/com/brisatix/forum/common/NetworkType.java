package com.brisatix.forum.common;

/**
 * The kind of the active connection.
 */
public enum NetworkType {
	wifi, mobile, noneNet
}
