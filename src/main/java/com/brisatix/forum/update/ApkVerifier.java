/*
 * Checks a downloaded APK before installation in two stages. First its checksum is compared
 * against a reference value via FileVerifier, then the archive's package name is compared with the
 * running app's. verify returns true only if both stages pass; otherwise it appends a user-facing
 * reason to note and returns false.
 */
package com.brisatix.forum.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brisatix.forum.common.FileVerifier;

import java.io.File;

public class ApkVerifier
{
	/**
	 * Whether the archive's package name matches this application's
	 */
	private static boolean matchesPackage( Context context, String path )
	{
		PackageManager pm = context.getPackageManager( );
		PackageInfo pkginfo = pm.getPackageArchiveInfo( path,
				PackageManager.GET_ACTIVITIES );

		// getPackageArchiveInfo returns null for a file it cannot parse as a package, which counts
		// as a mismatch here.
		if ( pkginfo != null ){
			
			String packageName = pkginfo.applicationInfo.packageName;
			Log.v("test", "packageName:"+packageName);

			return packageName.equals( context.getPackageName( ));
		}
		return false;
	}

	/**
	 * verify the file
	 * 
	 */
	public static boolean verify( Context context, String refChecksum,
			File fileToVerify, StringBuffer note )
	{
		// A null note is replaced by a local buffer, so the caller never sees the reason text.
		if ( note == null )
			note = new StringBuffer( );
		
		// A failed checksum is computed a second time before the file is rejected.
		if ( FileVerifier.verifyChecksum( refChecksum, fileToVerify ) == false )
		{
			if ( FileVerifier.verifyChecksum( refChecksum, fileToVerify ) == false )
			{
				note.append( "文件校验错误，请重新下载" );
				return false;
			}
		}
		if ( matchesPackage( context, fileToVerify.getPath( ) ) == false )
		{
			note.append( "文件校验错误，可能是安装包遭到了篡改" );
			return false;
		}
		return true;
	}

}
