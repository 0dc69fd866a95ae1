/*
 * Parses the server's update JSON into public fields and marks the result valid or invalid, with a
 * user-facing message. It also decodes the forceupdate version ranges and picks the local download
 * path. The JSON constructor validates first, then calls parseForceRanges, then
 * resolveStoragePaths; any exception makes the object invalid instead of propagating.
 * isForceUpdateVersion reads forceRanges, so it depends on parseForceRanges having run. Instances
 * travel between components as Parcelables.
 */
package com.brisatix.forum.update;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class RequestFileInfo implements Parcelable {
	
	/**
	 * Required by Parcelable, so that the extra UpdateService receives can be rebuilt.
	 */
	public static final Parcelable.Creator<RequestFileInfo> CREATOR =
			new RequestFileInfoCreator();
	
	public boolean valid;
	public String url;
	public String description;
	public String checksum;
	public int versionCode;
	public String versionName;
	public String size;
	
	public String forceUpdate;
	/**
	 * Filled by parseForceRanges as inclusive lower and upper pairs. It stays null when
	 * forceUpdate is empty.
	 */
	public int [] forceRanges;
	/**
	 * 保存路径
	 */
	public String savePath;
	/**
	 * apk路径
	 */
	public String apkPath;
	/**
	 * 信息
	 */
	public String message;
	
	public RequestFileInfo() {
	}

	/**
	 * With valid false, infoOrNote is only a message to store. With valid true, it is the JSON
	 * text to parse.
	 */
	public RequestFileInfo(boolean valid, String infoOrNote) {
		
		if (valid) {
			try {
				this.valid = valid;
				this.message = infoOrNote;
				// A null or malformed string, or a missing key in the reads below, throws. The
				// catch then marks the object invalid with a parse-error message.
				JSONObject json = new JSONObject(infoOrNote);
				this.url = json.getString("url");
				this.description = json.getString("description");
				this.checksum = json.getString("checksum");
				this.versionCode = json.getInt("versionCode");
				this.versionName = json.getString("versionName");
				this.size = json.getString("size");
				this.forceUpdate = json.getString("forceupdate");
				
				// Fields that parsed but are unusable mark the object invalid: a non-positive
				// versionCode, or an empty versionName, checksum or url. Parsing still continues
				// to the range and path steps.
				if (this.versionCode <= 0 || this.versionName == null
						|| this.versionName.equals("") || this.checksum == null
						|| this.checksum.equals("") || this.url == null
						|| this.url.equals("")) {
					this.valid = false;
					this.message = "更新信息有误，请重试";
				}

				parseForceRanges();
				resolveStoragePaths();
				return;

			} catch (Exception e) {
				e.printStackTrace();
				this.valid = false;
				this.message = "数据解析错误，请重新检查更新";
				return;
			}
		}

		this.valid = valid;
		this.message = infoOrNote;
	}

	/**
	 * 解析强制更新的版本区间（"a-b;c"形式）
	 */
	final void parseForceRanges() {
		if (this.forceUpdate == null || forceUpdate.equals("")) {
			return;
		}
		// Each semicolon-separated entry is either a single version or a start-end pair. For
		// example, "3-5;8" yields forceRanges {3,5,8,8}. A non-numeric part throws
		// NumberFormatException, which the constructor catches.
		String ranges[] = forceUpdate.split(";");

		// Two slots per entry: index 2i holds the lower bound and 2i+1 the upper bound.
		forceRanges = new int[ranges.length * 2];
		int start = 0;
		int end = 0;

		for (int i = 0; i < ranges.length; i++) {

			String range[] = ranges[i].split("-");
			if (range.length == 1) {
				start = end = Integer.parseInt(range[0]);
			}
			if (range.length == 2) {
				start = Integer.parseInt(range[0]);
				end = Integer.parseInt(range[1]);
			}

			forceRanges[i * 2] = start;
			forceRanges[i * 2 + 1] = end;
		}
	}
	
	/**
	 * 设置文件保存路径
	 */
	public void resolveStoragePaths() {
		String stage = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(stage)) {
			this.savePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} else {
			this.savePath = Environment.getDataDirectory().getAbsolutePath();
		}
		
		// The file name is fixed, so every instance points at the same file under savePath.
		this.apkPath = savePath + "/Ilove.apk";
	}

	/**
	 * 是否是强制更新版本
	 */
	public boolean isForceUpdateVersion(int version){
		// Ranges are checked only when forceUpdate is non-empty. With forceRanges {3,5,8,8},
		// versions 4 and 8 return true and version 6 returns false.
		if(!StringUtils.isNullOrEmpty(forceUpdate)){
			for(int i=0 ; i<forceRanges.length ; i+=2)
				if(version >= forceRanges[i] && version <= forceRanges[i+1])
					return true;
		}
		return false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags) {
		// The boolean is written as one byte. RequestFileInfoCreator has to read the fields back
		// in exactly this order.
		dest.writeByte((byte) (valid ? 1 : 0));
		dest.writeString(url);
		dest.writeString(savePath);
		dest.writeString(apkPath);
		dest.writeString(description);
		dest.writeString(checksum);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(size);
		dest.writeString(forceUpdate);
		
	}

}
