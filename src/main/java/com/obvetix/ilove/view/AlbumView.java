package com.obvetix.ilove.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brisatix.forum.cache.RequestManager;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.cache.AlbumPhotoListTask;
import com.obvetix.ilove.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album grid that shows up to five of a user's photos in square cells sized from the screen width.
 * bind stores the account, user id, ownership flag and callback, then starts an AlbumPhotoListTask
 * whose result reaches AlbumResponseListener. parsePhotos turns the JSON into AlbumPhoto objects
 * sorted newest first and requests each image through the Volley ImageLoader with
 * AlbumImageListener. Taps are turned into AlbumCallback requests: login, show photos or open the
 * album. bind has to run before any tap, since account and listener are null until then.
 */
public class AlbumView extends FrameLayout implements View.OnClickListener {
	private static final String TAG_LOG = ILove.TAG + "AlbumView";
	
	private Context context;
	View mainCell, largeCell, cell2, cell3, cell4, cell5;
	ImageView photo0, photo1, photo2, photo3, photo4;
	/**
	 * -1 means no margin attribute was read. The one-argument constructor never calls
	 * readAttributes, so layoutCells then uses its built-in spacing.
	 */
	private int leftMargin = -1, rightMargin = -1, margin = -1;
	private float density;
	private int screenWidth;
	
	private Account account;
	private String userId;
	private boolean isOwnAlbum;
	private AlbumCallback listener;
	
	/**
	 * Once set to true by loadPhotos this flag stays true, so every later load of this view also
	 * asks for a forced reload.
	 */
	boolean forceReload = false;
	private AlbumResponseListener responseListener;
	/**
	 * Stays null until parsePhotos parses a JSON array. After that it is sorted by createdAt,
	 * newest first.
	 */
	AlbumPhoto[] photos;
	private AlbumImageListener imageListener;
	
	public AlbumView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
		initViews();
	}
	
	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(attrs);
		initViews();
	}
	
	/**
	 * Screen density and width must be read before layoutCells, which sizes every cell from them.
	 * In the attribute constructors, readAttributes has already run, so the margins are known here
	 * too.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_album, this, true);
		
		responseListener = new AlbumResponseListener(this);
		imageListener = new AlbumImageListener(this);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		
		mainCell = findViewById(R.id.wrap1);
		largeCell = findViewById(R.id.wrap6);
		cell2 = findViewById(R.id.wrap2);
		cell3 = findViewById(R.id.wrap3);
		cell4 = findViewById(R.id.wrap4);
		cell5 = findViewById(R.id.wrap5);
		
		mainCell.setOnClickListener(this);
		largeCell.setOnClickListener(this);
		cell2.setOnClickListener(this);
		cell3.setOnClickListener(this);
		cell4.setOnClickListener(this);
		cell5.setOnClickListener(this);
		
		// photo0 is the view with id photo6 and shows photos[0]. photo1 to photo4 are ids photo2
		// to photo5 and show photos[1] to photos[4].
		photo0 = (ImageView) findViewById(R.id.photo6);
		photo1 = (ImageView) findViewById(R.id.photo2);
		photo2 = (ImageView) findViewById(R.id.photo3);
		photo3 = (ImageView) findViewById(R.id.photo4);
		photo4 = (ImageView) findViewById(R.id.photo5);
		
		photo0.setOnClickListener(this);
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
		photo3.setOnClickListener(this);
		photo4.setOnClickListener(this);
		
		layoutCells();
	}
	
	/**
	 * For an own album with no login, only login is requested. Otherwise a photo at this index
	 * opens the viewer at that index. If there is none, the album opens and is told whether it is
	 * the user's own. Example: two photos and index 3 leads to onOpenAlbum(isOwnAlbum).
	 */
	private void onPhotoClicked(int index) {
		if (isOwnAlbum && !account.isLogined()) {
			listener.onLoginRequired();
		} else {
			boolean hasPhotos = photos != null && photos.length > index;
			if (hasPhotos) {
				listener.onShowPhotos(photos, index);
			} else {
				if (isOwnAlbum) {
					listener.onOpenAlbum(true);
				} else {
					listener.onOpenAlbum(false);
				}
			}
		}
	}
	
	/**
	 * layout_margin defaults to -1, and the left and right values fall back to it. Example:
	 * layout_margin="8px" alone gives 8 for margin, leftMargin and rightMargin.
	 */
	private void readAttributes(AttributeSet attrs) {
		final int []  ATTRS = {
				android.R.attr.layout_margin,
				android.R.attr.layout_marginLeft,
				android.R.attr.layout_marginRight
		};
		// spec.
		//   layout_margin: define margin for left, top, right, bottom
		//   layout_marginLeft: define margin for left
		//   layout_marginRight: define margin for right
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
		// The indexes 0 to 2 follow the order of the entries in ATTRS.
		margin = typedArray.getDimensionPixelOffset(0, -1);
		leftMargin = typedArray.getDimensionPixelOffset(1, margin);
		rightMargin = typedArray.getDimensionPixelOffset(2, margin);
		// The TypedArray goes back to the framework here, so it must not be read after this line.
		typedArray.recycle();
	}
	
	/**
	 * Null, empty or unparsable JSON leaves photos as it was, and the image loop below then
	 * redraws from that earlier array. Missing keys give a null id or URL and a createdAt of -1.
	 */
	void parsePhotos(String json) {
		ArrayList<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
		
		if (json != null && json.length() > 0) {
			try {
				JSONArray array = new JSONArray(json);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);
					AlbumPhoto photo = new AlbumPhoto();
					photo.id = object.optString("id", null);
					photo.createdAt = object.optLong("created_at", -1L);
					photo.smallUrl = object.optString("small_size", null);
					photo.mediumUrl = object.optString("medium_size", null);
					photo.originalUrl = object.optString("original_size", null);
					list.add(photo);
				}
				
				photos = list.toArray(new AlbumPhoto[0]);
				// Sorts in descending order: created_at values 300, 100, 200 come out as 300, 200,
				// 100, and a missing value (-1) sorts last.
				Arrays.sort(photos, new Comparator<AlbumPhoto>() {
					@Override
					public int compare(AlbumPhoto lhs, AlbumPhoto rhs) {
						if (lhs.createdAt > rhs.createdAt) {
							return -1;
						} else if (lhs.createdAt == rhs.createdAt) {
							return 0;
						} else {
							return 1;
						}
					}
				});
			} catch (JSONException e) {
				Log.e(TAG_LOG, "Json解析出错", e);
			}
		}
		
		// Slot 0 requests the medium URL and slots 1 to 4 request the small URL. Every request
		// shares imageListener. A slot with no photo gets its own placeholder drawable at once.
		ImageLoader imgLoader = RequestManager.getImageLoader();
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				if (photos != null && photos.length > 0) {
					imgLoader.get(photos[0].mediumUrl, imageListener);
				} else {
					photo0.setImageResource(R.drawable.photo_cell_empty);
				}
			} else if (i == 1) {
				if (photos != null && photos.length > 1) {
					imgLoader.get(photos[1].smallUrl, imageListener);
				} else {
					photo1.setImageResource(R.drawable.small_photo_placeholder0);
				}
			} else if (i == 2) {
				if (photos != null && photos.length > 2) {
					imgLoader.get(photos[2].smallUrl, imageListener);
				} else {
					photo2.setImageResource(R.drawable.small_photo_placeholder1);
				}
			} else if (i == 3) {
				if (photos != null && photos.length > 3) {
					imgLoader.get(photos[3].smallUrl, imageListener);
				} else {
					photo3.setImageResource(R.drawable.small_photo_placeholder2);
				}
			} else if (i == 4) {
				if (photos != null && photos.length > 4) {
					imgLoader.get(photos[4].smallUrl, imageListener);
				} else {
					photo4.setImageResource(R.drawable.small_photo_placeholder3);
				}
			}
		}
	}
	
	/**
	 * An own album loads by the account's bare address and only while logged in. Another user's
	 * album loads by userId. An own album with no login starts no task and leaves the grid as it
	 * is.
	 */
	private void loadPhotos(boolean forceReload) {
		if (forceReload) {
			this.forceReload = true;
		}
		AlbumPhotoListTask task = new AlbumPhotoListTask(responseListener, this.forceReload);
		if (isOwnAlbum && account.isLogined()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, account.getBareAddress());
		} else if (!isOwnAlbum) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
		}
	}
	
	/**
	 * Example: density 2, width 1080 and no margins give 52 blank px, a small cell of (1080-52)/3
	 * = 342 and a large cell of 1080-40-342 = 698. With 16px margins on each side: 56 gives 341,
	 * and 1080-44-341 gives 695. Only leftMargin is checked, but both sides are added.
	 */
	private void layoutCells() {
		float totalBlankSpace = 26 * density;
		float largeContainerBlankSpace = 20 * density;
		
		if (leftMargin != -1) {
			totalBlankSpace = leftMargin + 12 * density + rightMargin;
			largeContainerBlankSpace = leftMargin + 6 * density + rightMargin;
		}
		
		// 等宽的小Cell宽
		final int blankWidth = (int) ((screenWidth - totalBlankSpace) / 3.0f);
		// 大Cell宽
		final int blockWidth = (int) (screenWidth - largeContainerBlankSpace - blankWidth);
		
		ViewGroup.LayoutParams originLp = mainCell.getLayoutParams();
		originLp.width = blankWidth;
		originLp.height = blankWidth;
		mainCell.setLayoutParams(originLp);
		
		ViewGroup.LayoutParams nonOriginLp = cell2.getLayoutParams();
		nonOriginLp.width = blankWidth;
		nonOriginLp.height = blankWidth;
		cell2.setLayoutParams(nonOriginLp);
		
		nonOriginLp = cell3.getLayoutParams();
		nonOriginLp.width = blankWidth;
		nonOriginLp.height = blankWidth;
		cell3.setLayoutParams(nonOriginLp);
		
		nonOriginLp = cell4.getLayoutParams();
		nonOriginLp.width = blankWidth;
		nonOriginLp.height = blankWidth;
		cell4.setLayoutParams(nonOriginLp);
		
		nonOriginLp = cell5.getLayoutParams();
		nonOriginLp.width = blankWidth;
		nonOriginLp.height = blankWidth;
		cell5.setLayoutParams(nonOriginLp);
		
		// 大Cell为正方形
		nonOriginLp = largeCell.getLayoutParams();
		nonOriginLp.width = blockWidth;
		nonOriginLp.height = blockWidth;
		largeCell.setLayoutParams(nonOriginLp);
	}
	
	/**
	 * Tapping the main cell always opens the album as not-own (false). An own album still needs a
	 * login first.
	 */
	private void onMainCellClicked() {
		if (isOwnAlbum) {
			if (account.isLogined()) {
				listener.onOpenAlbum(false);
			} else {
				listener.onLoginRequired();
			}
		} else {
			listener.onOpenAlbum(false);
		}
	}
	
	/**
	 * Every call replaces the stored account, user and callback and starts a new load. A true
	 * forceReload stays in effect for later calls.
	 */
	public void bind(Account account, String userId, boolean isOwnAlbum, boolean forceReload, AlbumCallback listener) {
		this.account = account;
		this.userId = userId;
		this.isOwnAlbum = isOwnAlbum;
		this.listener = listener;
		
		loadPhotos(forceReload);
	}
	
	/**
	 * Only wrap1 and the five photo ids are handled here. Taps on the other wrap cells fall
	 * through the switch with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wrap1:
			onMainCellClicked();
			break;
		case R.id.photo2:
			onPhotoClicked(1);
			break;
		case R.id.photo3:
			onPhotoClicked(2);
			break;
		case R.id.photo4:
			onPhotoClicked(3);
			break;
		case R.id.photo5:
			onPhotoClicked(4);
			break;
		case R.id.photo6:
			onPhotoClicked(0);
			break;
		}
	}
}
