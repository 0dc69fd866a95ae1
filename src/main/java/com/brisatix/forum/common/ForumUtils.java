/*
 * Collects static Android helpers for the forum screens: image capture, downscaled decoding,
 * EXIF-based rotation and JPEG recompression; badge, level and label views appended to layouts;
 * region lists loaded from an XML resource; and small queries for network state, manifest
 * meta-data, package version and screen metrics. The only shared state is the fixed icon lookup
 * arrays. The photo path runs createImageUri, which relies on getPhotoDir, then startCamera, then
 * compressImageFile, which goes through decodeSampledBitmap, getExifRotation and rotateBitmap.
 */
package com.brisatix.forum.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.forum.model.User;
import com.google.gson.Gson;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.ExtraAttributes;
import com.obvetix.ilove.view.FlowLayout;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ForumUtils {

    private static final String LOG_TAG = ILove.TAG + ".Utility";

    private static int[] gradeIcons = new int[]{
            R.drawable.level8, R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level9, R.drawable.level0};

    private static int[] titleIcons = new int[]{
            R.drawable.title1, R.drawable.title2, R.drawable.title3, R.drawable.title4, R.drawable.title5, R.drawable.title6, R.drawable.title7, R.drawable.title8, R.drawable.title9, R.drawable.title0};

    /**
     * Level badges used by addLevelIcons with a 1-based index, so levels 1 to 3 pick the three
     * entries in order.
     */
    private static int[] levelIcons = new int[]{R.drawable.badge7, R.drawable.badge6, R.drawable.badge22};

    /**
     * Rank badges, indexed the same 1-based way as levelIcons.
     */
    private static int[] rankIcons = new int[]{R.drawable.badge3, R.drawable.badge1, R.drawable.badge23};


    /**
     * Pixels per density-independent unit, e.g. 2.0 means 1dp equals 2px; every dp size in this
     * class is multiplied by it.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取图片文件的旋转角度
     *
     * @param filepath 图片绝对路径
     * @return degree旋转的角度
     */
    public static int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags give a non-zero angle; a missing tag reads as
            // ORIENTATION_NORMAL, and mirrored or transposed orientations fall to the default of
            // 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file leaves degree at 0, so callers carry on with no rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Takes the day-of-year number of each date and returns the absolute difference, so argument
     * order does not matter; 3 January and 10 January give 7.
     */
    public static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(bdate);
        long time2 = cal.get(Calendar.DAY_OF_YEAR);
        long between_days = time2 - time1;
        return Math.abs((int) between_days);
    }


    /**
     * 把图片旋转到纠正后的位置
     *
     * @param angle  旋转的角度
     * @param bitmap 需要旋转的图片bitmap
     * @return 旋转好的bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap sizes the output from the transformed bounds, so turning a 400x300 bitmap
        // by 90 degrees yields 300x400; filtering is on for smoother edges.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Decodes the image behind uri at reduced resolution so both sides fit the given bounds, then
     * applies its EXIF angle. The bounds are in dp units. Any failure is logged with its cause and
     * rethrown as a plain Exception carrying only a message.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri,
                                             int maxWidth, int maxHeight) throws Exception {

        Options options = new Options();
        InputStream inputStream = null;
        // The angle is read from uri.getPath() as a file path, so it is found only when that path
        // names a readable file; otherwise getExifRotation yields 0.
        int rotate = getExifRotation(uri.getPath());


        Log.v("TAGD", "照片的角度" + rotate);

        float density = context.getResources().getDisplayMetrics().density;
        try {
            Log.v(LOG_TAG, "给定的URI" + uri);
            // Converts the bounds to pixels, then caps each at 4096; 1500 at density 3 gives 4500,
            // cut to 4096.
            maxWidth = (int) (maxWidth * density);
            maxHeight = (int) (maxHeight * density);
            // 宽高上限为4096px
            if (maxWidth > 4096) {
                maxWidth = 4096;
            }
            if (maxHeight > 4096) {
                maxHeight = 4096;
            }
            inputStream = context.getContentResolver().openInputStream(uri);

            // First pass reads only the header to fill outWidth and outHeight without allocating
            // pixels; that spends the stream, so it is closed and reopened before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;
            // Doubles the sample size until both scaled sides fit. Example: a 4000x3000 image with
            // 3000px bounds tries 1 (4000 too wide), then 2 (2000x1500), and stops at 2.
            while (width / inSampleSize > maxWidth
                    || height / inSampleSize > maxHeight) {
                inSampleSize *= 2;
            }

            inputStream = context.getContentResolver().openInputStream(uri);

            // The same Options object is reused, so inJustDecodeBounds must be reset or this pass
            // would again return no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,
                    options);

            //如果图片被旋转,则需要转回来
            if (rotate != 0) {
                // Produces a new rotated bitmap; the decoded one is not recycled here.
                bitmap = rotateBitmap(rotate, bitmap);
            }

            return bitmap;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in decode stream", e);
            throw new Exception("Exception in decode stream");
        } finally {
            // Closes the second stream; the first was closed before inputStream was reassigned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "IOException caught while closing stream", e);
                }
            }
        }
    }

    /**
     * Null or empty input returns null without calling BitmapFactory.
     */
    public static Bitmap decodeByteArray(byte[] bytes) {
        Bitmap bmp = null;
        if (bytes != null && bytes.length != 0) {
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bmp;
    }

    /**
     * 创建一个本地图片文件的URI,文件以当前时间命名
     */
    public static Uri createImageUri(Activity act, int type) throws Exception {
        // Names the file from the current time to the second plus .jpg, so two calls in the same
        // second give the same name; Locale.US keeps the digits ASCII. Only the parent directory
        // is created, not the file.
        String dir = getPhotoDir(act);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.US);
        Date curDate = new Date();
        String str = formatter.format(curDate);
        str += ".jpg";
        File path = new File(dir);
        if (!path.exists()) {
            // mkdir makes one level only; if it fails the method throws instead of returning a URI
            // into a missing folder.
            if (!path.mkdir()) {
                Log.e(LOG_TAG, "create parent dir failed");
                throw new Exception("Can not mkdir for extrnal storage");
            }
        }
        File file = new File(dir, str);
        Uri uri = Uri.fromFile(file);
        Log.v(LOG_TAG, "设置的Uri" + uri);
        return uri;
    }

    public static String getDeviceInfo() {
        // Two lines: model and manufacturer, then the OS release string.
        String device = "Phone:" + Build.MODEL + " " + Build.MANUFACTURER;
        device += "\nOS version:" + Build.VERSION.RELEASE;
        return device;
    }

    public static String formatTimeAgo(long timestamp) {
        // timestamp is in seconds, hence the factor 1000; now holds elapsed milliseconds, split
        // into whole days d, leftover hours h and leftover minutes m.
        long now = (new Date()).getTime() - timestamp * 1000;
        long d = now / (1000 * 60 * 60 * 24);
        long h = now / (1000 * 60 * 60) - 24 * d;
        long m = now / (1000 * 60) - 24 * d * 60 - h * 60;
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日", Locale.US);
        StringBuffer sb = new StringBuffer();
        // A day or more shows the timestamp's month and day; otherwise hours ago; otherwise
        // minutes ago, at least 1. Example: 90 minutes elapsed gives d=0, h=1 and 1小时前; 20 seconds
        // gives m=0, raised to 1分钟前.
        if (d > 0) {
            String formattedDate = formatter.format(new Date(timestamp * 1000));
            sb.append(formattedDate);
        } else if (h > 0) {
            sb.append(h + "小时前");
        } else {
            if (m <= 0) {
                m = 1;
            }
            sb.append(m + "分钟前");
        }
        return sb.toString();
    }

    /**
     * Returns the uppercase A-Z letter that starts the pinyin of name, or of displayName when name
     * is null, else #. Example: 张三 becomes zhang1san1 and gives Z; text starting with a digit, or
     * empty text, gives #.
     */
    public static String getIndexLetter(String name, String displayName) {
        String pinyin = getPinyin(name == null ? displayName : name);
        String index = "#";
        if (pinyin.length() > 0) {
            index = pinyin.substring(0, 1).toUpperCase(Locale.US);
            if (index.matches("[A-Z]")) {
                index = index.toUpperCase(Locale.US);
            } else {
                index = "#";
            }
        }
        return index;
    }

    /**
     * Hanzi become their first pinyin reading (e.g. "张" gives "zhang1"); other characters stay.
     */
    private static String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i));
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * alpha runs from 0 (transparent) to 1 (opaque); the change takes effect only once
     * setAttributes passes the modified params back to the window.
     */
    public static void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = alpha;
        activity.getWindow().setAttributes(wl);
    }

    /**
     * Needs the focused view's window token; with no focus or a null activity nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View currView = activity.getCurrentFocus();
            if (currView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        currView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The camera writes the photo to uri rather than returning it in the result intent;
     * onActivityResult must match request code 100.
     */
    public static void startCamera(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Flips the soft keyboard between shown and hidden without needing a focused view.
     */
    public static void toggleKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * biu equal to 1 marks VIP. rights is a JSON array of strings such as ["biu","mona"], parsed
     * through StringArrayToken and handed to addTagIcons; Gson throws on malformed JSON and
     * nothing here catches it.
     */
    public static void addTagIconsFromJson(Context context,
                                           LinearLayout parent, int biu, String rights) {
        if (parent != null) {
            boolean vip = biu == 1;

            List<String> badgeList = new ArrayList<String>();
            if (rights != null && !StringUtils2.isEmpty(rights)) {
                Type type = new StringArrayToken().getType();
                Gson gson = new Gson();
                String[] strs = gson.fromJson(rights, type);
                if (strs != null) {
                    for (String str : strs) {
                        badgeList.add(str);
                    }
                }

            }
            addTagIcons(context, parent, vip, badgeList);
        }
    }

    /**
     * Each icon is a 13dp square with a 5dp left gap; addToFirst inserts at index 0 so the VIP
     * mark leads any views already in parent.
     */
    private static void addIcon(Context context, LinearLayout parent,
                                int resId, boolean addToFirst) {
        float density = getDensity(context);
        ImageView icon = new ImageView(context);
        LayoutParams params = new LayoutParams((int) (13 * density),
                (int) (13 * density));
        params.setMargins((int) (5 * density), 0, 0, 0);
        icon.setLayoutParams(params);
        icon.setImageResource(resId);
        if (addToFirst) {
            parent.addView(icon, 0);
        } else {
            parent.addView(icon);
        }
    }

    /**
     * Same icon rules as addTagIcons, but the badge names come from user.device split on
     * semicolons, so biu;wendy adds two icons. biu matches ignoring case, the others exactly;
     * unknown names are skipped and repeats add repeated icons.
     */
    public static void addUserBadges(Context context, LinearLayout parent,
                                     User user) {
        if (parent != null && user != null) {
            if (user.is_vip == 1) {
                addIcon(context, parent, R.drawable.checked_small, true);
            }
            if (user.device != null && !StringUtils2.isEmpty(user.device)) {
                String[] result = user.device.split(";");
                for (String tag : result) {
                    if (tag.equalsIgnoreCase("biu")) {
                        addIcon(context, parent, R.drawable.biu, false);
                    } else if (tag.equals("mona")) {
                        addIcon(context, parent, R.drawable.mona, false);
                    } else if (tag.equals("wendy")) {
                        addIcon(context, parent, R.drawable.wendy, false);
                    }
                }
            }
        }
    }

    /**
     * levelicon and rankicon are 1-based indices into the badge arrays; 0, negatives or anything
     * above 3 add no icon. Each string must parse as an int, or parseInt throws
     * NumberFormatException. Example: levelicon 2 adds badge6.
     */
    public static void addLevelIcons(Context context, LinearLayout parent,
                                     String level_all, String nyear, String levelicon, String rankicon) {
        if (parent != null) {
            int level = Integer.parseInt(levelicon);
            int rank = Integer.parseInt(rankicon);
            Integer.parseInt(level_all);
            Integer.parseInt(nyear);

            if (level > 0 && level <= levelIcons.length) {
                addIcon(context, parent, levelIcons[level - 1], false);
            }
            if (rank > 0 && rank <= rankIcons.length) {
                addIcon(context, parent, rankIcons[rank - 1], false);
            }
        }
    }

    /**
     * The VIP mark goes first via index 0; badges are appended in collection order. A null or
     * empty collection adds only the VIP mark, if any.
     */
    public static void addTagIcons(Context context, LinearLayout parent,
                                   boolean vip, Collection<String> badgeList) {
        if (parent != null) {
            if (vip) {
                addIcon(context, parent, R.drawable.checked_small, true);
            }
            if (badgeList != null && badgeList.size() > 0) {
                for (String tag : badgeList) {
                    if (tag.equalsIgnoreCase("biu")) {
                        addIcon(context, parent, R.drawable.biu, false);
                    } else if (tag.equals("mona")) {
                        addIcon(context, parent, R.drawable.mona, false);
                    } else if (tag.equals("wendy")) {
                        addIcon(context, parent, R.drawable.wendy, false);
                    }
                }
            }
        }
    }

    private static TextView createTagTextView(Context context) {
        float density = getDensity(context);
        TextView label = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (5 * density), (int) (1 * density), 0,
                (int) (1 * density));
        label.setLayoutParams(params);
        label.setBackgroundResource(2131230748);
        label.setPadding((int) (5 * density), (int) (1 * density),
                (int) (5 * density), (int) (1 * density));
        label.setTextColor(context.getResources().getColor(
                R.color.topic_list_text_nick));
        label.setTextSize(12);
        label.setLines(1);
        return label;
    }

    /**
     * Clears parent first so rebinding a reused view does not stack old labels, then adds one
     * label per semicolon-separated entry of the label attribute; a;b gives two labels, a missing
     * or empty attribute leaves parent empty.
     */
    public static void addLabelViews(Context context, FlowLayout parent,
                                     ExtraAttributes extra) {
        if (parent != null && extra != null) {
            parent.removeAllViews();
            String labels = extra.getAttribute("label");
            if (labels != null && !labels.equals("")) {
                String[] result = labels.split(";");
                for (String tag : result) {
                    TextView label = createTagTextView(context);
                    label.setText(tag);
                    parent.addView(label);
                }
            }
        }
    }

    /**
     * Centered on screen instead of the default bottom position.
     */
    public static void showToast(Context ctx, String txt) {
        Toast to = Toast.makeText(ctx, txt, Toast.LENGTH_SHORT);
        to.setGravity(Gravity.CENTER, 0, 0);
        to.show();
    }

    /**
     * Fills groups with province names in document order, children with each province's cities and
     * subChildren with each city's districts, keyed by name.
     */
    public static void loadRegions(Context context, List<String> groups,
                                   Map<String, List<String>> children,
                                   Map<String, List<String>> subChildren) throws IOException,
            XmlPullParserException {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.region);
        try {
        String province = null;
        String city = null;
        String area = null;
        // XML order drives attachment: each city joins the most recently seen province and each
        // district the most recently seen city, so a city must follow its province and a district
        // its city. A repeated name replaces its earlier list.
        while (xrp.next() != XmlPullParser.END_DOCUMENT) {
            if (xrp.getEventType() == XmlPullParser.START_TAG
                    && "province".equals(xrp.getName())) {
                province = xrp.getAttributeValue(null, "name");
                groups.add(province);
                children.put(province, new ArrayList<String>());
            }
            if (xrp.getEventType() == XmlPullParser.START_TAG
                    && "city".equals(xrp.getName())) {
                city = xrp.getAttributeValue(null, "name");
                children.get(province).add(city);
                subChildren.put(city, new ArrayList<String>());
            }
            if (xrp.getEventType() == XmlPullParser.START_TAG
                    && "district".equals(xrp.getName())) {
                area = xrp.getAttributeValue(null, "name");
                subChildren.get(city).add(area);
            }
        }
        } finally {
            // Releases the parser even when parsing throws.
            xrp.close();
        }
    }

    /**
     * Streams src into dest in 1KB chunks, overwriting dest; read returns -1 at end of file,
     * ending the loop. Errors while copying propagate, errors while closing are only printed.
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts a new thread per call and returns at once without waiting for it.
     */
    public static void runInThread(Runnable r) {
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Chosen over the Context overload when the argument's static type is Application; true only
     * when an active network exists and its state is CONNECTED.
     */
    public static boolean isNetworkConnected(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? false
                : cm.getActiveNetworkInfo() == null ? false : cm
                .getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * A missing service or no active network gives false; a network still connecting also counts
     * as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected;
        if (cm == null) {
            connected = false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            connected = ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
        }
        return connected;
    }


    /**
     * 读取 meta 数据中的布尔值
     *
     * @param key
     * @return 默认false
     */
    public static boolean getMetaBoolean(Application app, String key) {
        // GET_META_DATA is needed for metaData to be filled in; a failed package lookup keeps the
        // false default.
        boolean value = false;
        try {
            ApplicationInfo appInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = bundle.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获得渠道,读取 meta 数据
     */
    public static String getChannel(Application app) {
        // Returns the string meta-data value under this key, or null when the key is missing or
        // the package lookup fails.
        String channel;
        try {
            ApplicationInfo appInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = null;
        }
        return channel;
    }

    /**
     * Asks the content provider for the DATA column of uri and reads its first row; null when the
     * query yields no cursor or no rows. The cursor is closed in every case.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String path = null;
        Log.v("TAG", "uri" + uri);
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.v("TAGD", "real file path" + path);
        return path;
    }

    /**
     * Rewrites the file at fileUri.getPath() in place as JPEG quality 90, downscaled to fit 1500dp
     * per side (capped at 4096px) and turned upright by its EXIF angle. Returns false on any
     * exception; a null decode returns true without touching the file.
     */
    public static boolean compressImageFile(Context context, Uri fileUri) {
        FileOutputStream fos = null;
        try {
            Bitmap bm = decodeSampledBitmap(context, fileUri, 1500, 1500);
            if (bm == null)
                return true;
            File file = new File(fileUri.getPath());
            Log.v("TAGD", "getPath" + fileUri.getPath());

            // Opening this stream truncates the source file, so the full decode above must happen
            // first.
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In-memory JPEG at quality 90, the same quality compressImageFile writes.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Only exactly F selects the female badge; null, f or any other value gives male.
     */
    public static int getGenderBadgeRes(String gender) {
        return "F".equals(gender) ? R.drawable.female : R.drawable.male;
    }

    /**
     * Same exact F test as getGenderBadgeRes.
     */
    public static int getGenderAvatarRes(String gender) {
        return "F".equals(gender) ? R.drawable.ic_avatar_girl
                : R.drawable.ic_avatar_boy;
    }

    /**
     * Decodes assets/avatar/ plus the file name from getDefaultAvatarFile, closing the stream
     * after decoding.
     */
    public static Bitmap loadAvatarAsset(Context context, String gender) {
        InputStream is = null;
        try {
            is = context.getAssets().open(
                    "avatar/" + getDefaultAvatarFile(gender));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns the avatar file name for the given gender.
     *
     * @param gender The user's gender, "F" for female. A default value will be used if the
     *               parameter is any other value.
     */
    private static String getDefaultAvatarFile(String gender) {
        // Unlike the resource lookups, this match ignores case, so f also selects the girl file.
        return "F".equalsIgnoreCase(gender) ? "ic_avatar_girl.png"
                : "ic_avatar_boy.png";
    }

    /**
     * Returns the canonical path of a photo folder under the app's external files directory, or
     * under internal files when external is unavailable, creating it if needed. Yields an empty
     * string when no root exists or the canonical path cannot be resolved.
     */
    public static String getPhotoDir(Context context) {
        String dir = "";
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (root != null) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (!root.exists()) {
                    root.mkdir();
                }
            }
            File photoDir = new File(root, "photo");
            if (!photoDir.exists()) {
                photoDir.mkdir();
            }
            try {
                dir = photoDir.getCanonicalPath();
            } catch (Exception e) {
            }
        }
        return dir;
    }

    /**
     * Checks the Wi-Fi network's own state rather than the active network; a null context, missing
     * service or no Wi-Fi info gives false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni != null) {
                    ret = ni.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        }
        return ret;
    }

    /**
     * Empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String result = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            result = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            result = pi.versionCode;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when no such resource exists.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Request code 101 tells this pick result apart from the camera's 100 in onActivityResult.
     */
    public static void pickImageFromGallery(Activity activity) {

        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Reads the SHOUFA_ICON manifest flag; false unless set to true.
     */
    public static boolean isShowIconEnabled(Application app) {
        return getMetaBoolean(app, "SHOUFA_ICON");
    }

    /**
     * Height of the default display in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

}
