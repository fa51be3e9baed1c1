/*
 * Shows a grid of photo thumbnails from a bundled assets folder and lets the user open a photo,
 * share it or set it as wallpaper. onCreate sizes square thumbnails from the display and connects
 * a RecyclerView to GalleryAdapter, whose view holders send taps to onItemClick and build a
 * context menu whose item id is the adapter position. onContextItemSelected maps that id to an
 * asset path through getPhotoPath. Wallpaper requests pass a storage-permission check, then
 * setAsWallpaper copies the asset to public Pictures and offers an attach-data chooser, or falls
 * back to WallpaperManager. wallpaperPending is shared between the direct-set paths and
 * WallpaperReceiver, which shows a success toast once when the system reports a wallpaper change.
 */
package com.mivorio.dev623845.app705313;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery212532 extends MivorioActivity implements ItemClickListener {
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
	 * resume the pending wallpaper action.
	 */
	private static final int PERMISSION_REQUEST_FILE_PHOTO = 2;

	/**
	 * Static, so view holders read it directly: it decides whether a context menu is attached at
	 * all and whether the Share entry is added.
	 */
	private static boolean sharingEnabled = true;
	
	/**
	 * Fixed at class load. The wallpaper entry appears only while FeatureCheck.isRestricted() is
	 * false.
	 */
	private static boolean wallpaperEnabled = !FeatureCheck.isRestricted();
	/**
	 * Shared by every instance of this activity; shouldShowAds queries it with the "none" key.
	 */
	private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	/**
	 * Set to PERMISSION_REQUEST_FILE_PHOTO just before the rationale dialog so the dialog's OK
	 * handler requests permission with the same code the result callback checks.
	 */
	int permissionRequestCode;
	/**
	 * Remembers which photo was chosen while the asynchronous permission request is in flight, so
	 * onRequestPermissionsResult can apply the right one.
	 */
	private int pendingPhotoIndex;
	
	
	/**
	 * -1 means not loaded yet; onCreate fills it from AppConfig only in that case.
	 */
	int appId = -1;
	private int lastIndex = -1;
	
	/**
	 * True from the start of a direct WallpaperManager.setStream until the wallpaper-changed
	 * broadcast arrives. It is cleared on IO failure or by the receiver, so the success toast
	 * appears at most once per attempt.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Computed in onCreate from the display size and handed to the adapter as each thumbnail's
	 * width and height.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout with spacing; 0 or any other value selects a plain vertical list.
	 */
	private int layoutType = 1;

	@Override
	protected boolean isAdEnabled() {
		return false;
	}

	/**
	 * Copies the asset at this index into a subfolder of the public Pictures directory and asks
	 * the media scanner to index it. outputUri is set before the copy, so it is returned even when
	 * the copy throws; the partial file is then deleted and the failure shown. It returns null
	 * only when the asset path is empty.
	 */
	private Uri saveImageToPictures(int index, boolean asWallpaper) {
		String assetPath = getPhotoPath(index);

		if (assetPath != "") {
			Uri srcFile = Uri.parse(assetPath);
			if (srcFile != null) {
				// The suffix starts at the last dot, so for sunset.png it is .png.
				String fileName = srcFile.getLastPathSegment();
				String suffix = fileName.substring(fileName
						.lastIndexOf("."));
				String nameBase = fileName;

				// For wallpaper saves the base name becomes wallpaper and only the extension is
				// kept, so sunset.png is saved as wallpaper.png, then wallpaper1.png and so on.
				if(asWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						nameBase = "wallpaper";
						suffix = ".jpg";
					} else {
						nameBase = "wallpaper";
						suffix = fileName
								.substring(fileName.lastIndexOf("."));
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						nameBase = "image";
						suffix = ".jpg";
					}
				}

				File outputFolder;
				// From API 8 the platform's public Pictures directory is used; older devices build
				// the same location by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christian Wallpapers");
				} else {
					outputFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Christian Wallpapers");
				}

				// The folder and any missing parents are created on the first save.
				if (!outputFolder.exists()){
					outputFolder.mkdirs();
				}

				String outputPath = outputFolder.getAbsolutePath();

				if (outputPath != null) {
					outputPath = uniqueFileUrl(outputPath, nameBase, suffix);
				}


				Uri outputUri = null;
				File outputFile = null;

				if (outputPath != null) {
					outputUri = Uri.parse(outputPath);
					if(outputUri != null) {
						outputFile = new File(outputUri.getPath());
					}
				}

				if(outputFile != null) {
					try {
						copyStream(getResources().getAssets().openFd(assetPath), outputFile);

						// The scan broadcast lets the media store index the copy; setAsWallpaper
						// then looks the file up there by absolute path.
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}

				return outputUri;
			}
		}

		return null;
	}

	private static String uniqueFileUrl(String baseOutputPath, String nameBase, String suffix) {
		int n = 0;

		String fileName = nameBase + suffix;
		File targetFile = new File(baseOutputPath, fileName);
		while(targetFile.exists()) {
			n += 1;
			fileName = nameBase + n + suffix;

			targetFile = new File(baseOutputPath, fileName);
		}

		return "file://" + baseOutputPath + File.separator + fileName;
	}


	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, input
	 * first. Any IOException from copying or closing is logged and rethrown, so the caller can
	 * delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
		InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				byte[] buffer = new byte[8192];
				inputStream = new BufferedInputStream(afd.createInputStream());
				outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
				int bytesRead;
				while ( (bytesRead = inputStream.read(buffer)) != -1 ) {
					outputStream.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

	}
	
	/**
	 * Maps a grid position to an asset path using the photo_files array, and returns "" for an
	 * empty entry. The position comes from the adapter, which lists photo_index_files, so both
	 * arrays are indexed by the same position and the index must be within bounds.
	 */
	private String getPhotoPath(int index) {
		String[] fileNames = getResources().getStringArray(R.array.Gallery212532_photo_files);
		if (!"".equals(fileNames[index])) {
			String photoFolder = "Gallery212532/gallery_705313_623845_212532";

			return photoFolder + "/" + fileNames[index];
		}
		return "";
	}
	
	/**
	 * On Gingerbread and later, or when WallpaperFallback.useChooser() is true, the photo is saved
	 * to storage and offered to other apps. Otherwise it is streamed straight into
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int index) {
		if(wallpaperEnabled) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
				// For newer devices, always go through file system if possible.
				if(wallpaperEnabled) {

					String assetPath = getPhotoPath(index);

					if (assetPath != "") {
						// wallpaperEnabled is true here, so the copy is saved under the wallpaper
						// base name.
						Uri wallpaperUri = saveImageToPictures(index, wallpaperEnabled);

						File wallpaperFile = new File(wallpaperUri.getPath());
						String wallpaperAbsolutePath = wallpaperFile.getAbsolutePath();

						// Hack to get MediaStore Uri.
						Uri mediaStoreUri = null;
						// Looks for a MediaStore row whose DATA column equals the saved file's
						// absolute path. If the scanner has not indexed it yet but the file
						// exists, a row is inserted directly, so a content Uri is always available
						// to hand over.
						String[] projection = new String[] {
								MediaStore.Images.Media._ID,
						};
						Cursor imageCursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { wallpaperAbsolutePath }, null);
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int mediaStoreId = imageCursor.getInt(imageCursor
									.getColumnIndex(MediaStore.Images.Media._ID));
							mediaStoreUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(mediaStoreId));
						} else if (wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, wallpaperAbsolutePath);
							mediaStoreUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (imageCursor != null) {
							imageCursor.close();
						}

						if (mediaStoreUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick an app to
							// use the photo with. The grant flags give that app access to the
							// MediaStore Uri.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaStoreUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));

							// Added to the chooser intent, so the chooser is started as a new
							// task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// When no app handles the chooser, WallpaperFallback is shown if
								// available. Otherwise the asset is written directly with
								// WallpaperManager, marking wallpaperPending so the receiver can
								// confirm success.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.show(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(assetPath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												try {
													manager.setStream(in);
												} finally {
													in.close();
												}
											} catch (IOException e1) {
												wallpaperPending = false;

												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				// This is the old style to set a wallpaper.
				String assetPath = getPhotoPath(index);

				// On older devices the asset stream goes straight to WallpaperManager, with no
				// file copy or chooser; wallpaperPending is set before the call and reset if it
				// throws.
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(in);
						} finally {
							in.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;

						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * One item per entry of photo_index_files. Thumbnails are requested from an AsyncBitmapLoader
	 * keyed by the asset path. Taps and context menus go back through the ItemClickListener given
	 * at construction.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private AsyncBitmapLoader imageCache = null;

		Resources resources;
		int fileArrayResId = R.array.Gallery212532_photo_index_files;
		String[] fileNames;
		private int thumbSize;
		private ItemClickListener clickListener;

		/**
		 * Every thumbnail is forced to a thumbSize square. The context menu is attached only when
		 * wallpaper or sharing is enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private ItemClickListener clickListener;
			
			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
				super(itemView);
				
				clickListener = listener;
				
				itemView.setOnClickListener(this);
				if(wallpaperEnabled || sharingEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					// The adapter position is passed on unchanged, including
					// RecyclerView.NO_POSITION when the holder is not bound to an item.
					int position = getAdapterPosition();

					clickListener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id. Group 1 means wallpaper and group
				// 3 means share, matching the switch in onContextItemSelected.
				int index = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(wallpaperEnabled) {
					menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if(sharingEnabled) {
					menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
				}

			}
		}

		// Provide a constructor to create the list
		public GalleryAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			super();

			this.inflater = LayoutInflater.from(context);
			imageCache = AsyncBitmapLoader.create(context);
			
			resources = context.getResources();
			fileNames = resources.getStringArray(fileArrayResId);
			this.thumbSize = thumbSize;
			
			this.clickListener = clickListener;
		}

		
		
		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder vh = (PhotoViewHolder)holder;

			final String filePath;
			if(vh != null && vh.thumbnail != null) {
				// Attempt to load an image from the cache
				filePath = "Gallery212532/gallery_705313_623845_212532" + "/" + fileNames[position];

				// The tag marks which path the view is waiting for. When the cache returns a
				// drawable at once, it is shown immediately and the tag is cleared; otherwise the
				// task keeps the request.
				ImageLoadTask task = new ImageLoadTask(vh.thumbnail, filePath);
				vh.thumbnail.setTag(filePath);
				final BitmapDrawable d = imageCache.load(filePath, task);

				if ( d != null ) {
					vh.thumbnail.setImageDrawable(d);
					vh.thumbnail.setTag(null);
				}
			}
		}



		// Create new views (invoked by the layout manager)
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			// Every holder gets the same thumbnail size and listener from the adapter.
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}
	}

	/**
	 * An inner class, so it can read and clear the activity's wallpaperPending. Wallpaper changes
	 * that arrive while nothing is pending produce no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	
    @Override
	protected String getScreenName() {
		return "Photo Index";
	}

    @Override
	protected String getTitleText() {
    	return getString(R.string.Gallery212532_activity_title);
    }
    
	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}
	
	@Override
	protected boolean shouldShowAds() {
		// Delegates the ad decision to the shared AdHelper under the "none" key.
		return helper.shouldShow(this, "none");
	}
	
   
    @Override
	protected void setContentLayout() {
    	setContentView(R.layout.photo_index_main);
	}
    
	@Override
	public void loadContentAd() {
		super.loadContentAd();
		
		// After the base class loads the ad, it is attached to this screen's content ad container.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.attach(this, adLayout);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means
		// no photo was bound, so the base class handles the item.
		final int index = item.getItemId();
		if(index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}


		switch (item.getGroupId()) {
		case 1: {
			// Set as wallpaper.
			if (wallpaperEnabled) {
				// If storage permission is already granted, the wallpaper is set at once.
				// Otherwise the user sees a rationale dialog, whose OK requests permission and
				// whose Cancel does nothing, or permission is requested directly. Both routes
				// continue in onRequestPermissionsResult.
				permissionRequestCode = PERMISSION_REQUEST_FILE_PHOTO;
				pendingPhotoIndex = index;
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Show an explanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission.
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery212532.this,
											new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						};
						AlertDialog permissionDialog = new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create();
						permissionDialog.show();
						return true;
					} else {
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(this,
								new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
								PERMISSION_REQUEST_FILE_PHOTO);

						return true;
					}
				} else {
					setAsWallpaper(pendingPhotoIndex);
				}
				return true;
			}
		}
        // When wallpaper is disabled, control reaches this break and the method still returns
        // true.
        break;

		case 2:
			break;

		case 3:
			// Share photo
			if (sharingEnabled) {
				Intent intent = null;
				if (sharingEnabled) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					
					String assetPath = getPhotoPath(index);
					
					if (assetPath != "") {
						// The share Uri is the package's asset provider authority followed by the
						// asset path. The type is always image/jpeg, whatever the file's
						// extension.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app705313.provider.FileAssetProvider/" + assetPath));					
					    intent = Intent.createChooser(intent, getString(R.string.share_using));
					} else {
						intent = null;
					}
				}
				
				if(intent != null) { 
					startActivity(intent);
					return true;
				}
			}
		    break;

		default:
			return super.onContextItemSelected(item);
		}
		
		// Groups 1 to 3 report the item as handled even when nothing was started.
		return true;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver stays registered from here until onDestroy, so broadcasts are caught while
		// the chooser or WallpaperManager runs.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		if (appId == -1) { appId = AppConfig.getAppId(this); }
		setupActivity();
		
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// For a 1080x1920 display, desiredSize is min(360, 640) = 360, giving 3 columns and
			// 360 px thumbnails. For 1920x1080, 1920/360 = 5.33, so columns round up to 6 and
			// thumbnails become 320 px. Rounding up keeps each thumbnail no larger than
			// desiredSize.
			int desiredSize = Math.min(
					display.getWidth() / 3,
					display.getHeight() / 3);

			columnCount = display.getWidth() / desiredSize;
			if (columnCount < (double)display.getWidth() / desiredSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
			case 0:
				// Old style list.
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				// New Grid List
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new GalleryAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingDecoration(this,
						4f));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.attach(this, adLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if(requestCode == PERMISSION_REQUEST_FILE_PHOTO) {
            // Only a grant of the first requested permission continues, using the index saved in
            // onContextItemSelected. A denial does nothing.
            if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            	setAsWallpaper(pendingPhotoIndex);
            }
        } else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(int position) {
		try
		{
			// The detail activity is looked up by name; if that class is absent, the tap is
			// ignored. The position goes along as index_position, and CLEAR_TOP clears any
			// activities above an existing instance of the target.
			Class<?> activityClass = Class.forName("com.mivorio.dev623845.app705313.Gallery212532_Content");
		    Intent intent = new Intent(this, activityClass);
		    
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    
		    intent.putExtra("index_position", position);
		    Navigator.navigate(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

}
