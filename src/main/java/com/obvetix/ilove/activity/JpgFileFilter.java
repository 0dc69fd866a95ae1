/*
 * Filename filter that accepts names ending in ".jpg" in any letter case, so "12.JPG" and "12.jpg"
 * both pass; the directory argument plays no part.
 */
package com.obvetix.ilove.activity;

import java.io.File;
import java.io.FilenameFilter;

class JpgFileFilter implements FilenameFilter{
	final MessageImageViewerActivity activity;

	JpgFileFilter(MessageImageViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.matches(".*\\.[jJ][pP][gG]$"); //$NON-NLS-1$
	}
}
