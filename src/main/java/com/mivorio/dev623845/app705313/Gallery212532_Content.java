/*
 * Displays a fixed list of bundled photo assets in a swipeable pager, with a title and caption per
 * photo and options to toggle captions, share the photo or set it as wallpaper. The pager adapter
 * builds one viewer fragment per entry in the photo file array. It also keeps weak references to
 * those fragments so that a caption toggle reaches pages already created. A wallpaper request
 * first passes the storage write permission check. On most API levels the asset is then copied
 * into the public Pictures folder, found in or added to the MediaStore, and offered to an
 * attach-data chooser; otherwise it is streamed straight to WallpaperManager. The wallpaperPending
 * flag links the direct-write paths to the wallpaper-changed receiver that shows the success
 * toast, and caption visibility survives recreation through the saved instance state.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery212532_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so a single helper instance is shared by every instance of this activity for the ad
     * display decision.
     */
    private static MivorioActivity.AdHelper activityHelper = new MivorioActivity.AdHelper();

    /**
     * Intent extra key read in onCreate to choose the opening page; if the extra is absent or -1,
     * the pager stays on its first page.
     */
    private final static String ARG_START_INDEX = "index_position";
    private static final String CAPTION_STATE = "CaptionState";
    /**
     * Asset folder prefix joined to each file name from the photo files array, e.g. an entry
     * "a.jpg" becomes the asset path PHOTO_FOLDER + "a.jpg".
     */
    private static final String PHOTO_FOLDER = "Gallery212532/gallery_705313_623845_212532/";

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastIndex = -1;

    private boolean restorePosition = true;
    /**
     * Fixed at construction from FeatureCheck; gates the context menu item, the options menu item
     * and the body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !(FeatureCheck.isRestricted());
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private static final int WRITE_PERMISSION_REQUEST_FOR_WALLPAPER = 2;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
     * fires, so the success toast appears only while a write started here is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * Request code used by the rationale dialog's permission request;
     * checkPermissionAndSetWallpaper assigns it before the dialog can be shown.
     */
    private int storagePermissionRequest;

    /**
     * The initializer copies captionsEnabled; onCreate then overwrites it from saved state or from
     * captionsEnabled again.
     */
    private boolean captionsVisible = captionsEnabled;
    private CaptionStore captionSettings = null;

    private Uri saveToPictures(int position, boolean forWallpaper) {
        String imagePath = getPhotoPath(position);
        File outputFile = null;

        if (imagePath != "") {
            Uri imageUri = Uri.parse(imagePath);

            if (imageUri != null) {
                String baseName = imageUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg", which
                // uniqueFilePath appends after the base name or its counter.
                String extension = baseName.substring(baseName.lastIndexOf("."));

                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File outputDir;
                // The public Pictures lookup exists from API 8; older devices build the same path
                // by hand from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christian Wallpapers");
                }
                else {
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Christian Wallpapers");
                }

                // The mkdirs result is not checked, so a directory that cannot be created surfaces
                // later as an IOException from the copy.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String dirPath = outputDir.getAbsolutePath();
                String fileUri = null;
                Uri outputUri = null;

                if(dirPath != null)
                    fileUri = uniqueFilePath(dirPath, baseName, extension);

                if(fileUri != null) {
                    outputUri = Uri.parse(fileUri);
                    if(outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }

                if(outputFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws IOException and lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
                        copyAsset(afd, outputFile);

                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy and shows the failure toast; the method then
                        // returns the same Uri it would return on success.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    return outputUri;
                }

                return outputUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String parentPath, String basePart, String extensionPart) {
        String fileName = basePart + extensionPart;
        File testFile = new File(parentPath, fileName);
        int index = 0;
        while (testFile.exists()) {
            index++;
            fileName = basePart + index + extensionPart;
            testFile = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * instantiateItem returns the fragment the FragmentManager already holds for that index, or
     * creates one. Indices outside the adapter range, such as position + 1 on the last page, are
     * ignored by the bounds check.
     */
    private void updateFragment(int index, boolean captionsVisible, boolean animateIfPossible) {
        if(index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.showCaptions(captionsVisible, animateIfPossible);
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer into targetFile, replacing its contents. Both
     * streams are closed in finally; an IOException from the copy or from closing is printed and
     * rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];
        int read;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while((read = in.read(buffer)) !=-1)
                out.write(buffer, 0, read);
        }
        catch (IOException e) {e.printStackTrace();throw e;}
        finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            }
            catch (IOException e){e.printStackTrace();throw e;}
        }
    }

    @Override
    protected final boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery212532_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Delegates the ad decision to the shared static helper with the placement key "none".
        return activityHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeId() {
        // Swaps the two unpinned theme variants chosen by the base class for their pinned
        // counterparts; any other theme passes through unchanged.
        int baseTheme = super.getThemeId();
        if(baseTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if(baseTheme == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return baseTheme;
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();

        // After the base class work, places the content-slot ad into the contentAdLayout view;
        // onCreate makes the same call.
        AdLoader.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Builds an ACTION_SEND intent for image/jpeg whose stream is a content Uri made of the app's
     * asset provider authority followed by the asset path, wrapped in a chooser. Returns null when
     * sharing is disabled or the position has no asset path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;

        if(shareEnabled) {
            if (shareEnabled) {
                Intent baseIntent;
                baseIntent = new Intent(Intent.ACTION_SEND);
                baseIntent.setType("image/jpeg");

                String path = getPhotoPath(position);
                if (path != "") {
                    // The provider path is the full asset path, e.g. PHOTO_FOLDER + "a.jpg",
                    // appended after the authority.
                    path = "content://com.mivorio.dev623845.app705313.provider.FileAssetProvider/" + path;
                    baseIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                } else {
                    baseIntent = null;
                }

                shareIntent = baseIntent;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns "" for an out-of-range position or a blank array entry, else the folder prefix plus
     * the file name; callers treat "" as the no-photo marker.
     */
    private String getPhotoPath(int position) {
        String bestPath = "";
        String[] imageFiles = getResources().getStringArray(R.array.Gallery212532_photo_files);

        if(position >= 0 && position < imageFiles.length && !"".equals(imageFiles[position]))
        {
            bestPath = PHOTO_FOLDER + imageFiles[position];
        }

        return bestPath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids added in onCreateContextMenu: 1 for wallpaper and 3 for share,
     * while group 2 is consumed with no action. Each action uses the pager's current page, not the
     * view the menu was opened from.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int position = pager.getCurrentItem();

        // If the pager reports -1 for its current item, the whole selection is handed to the base
        // class instead.
        if(position != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    result = true;
                    if(wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    result = true;
                    break;
                case 3: // Share
                    result = true;
                    if(shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base activity setup runs before any view lookup below, so the layout and pager view
        // exist when findViewById runs.
        setupActivity();

        if(savedInstanceState != null) {
            // A bundle without the key falls back to true, showing captions.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }
        else {
            captionsVisible = captionsEnabled;
        }

        // Must be set before the adapter is attached, because getItem passes captionSettings into
        // each new fragment.
        captionSettings = CaptionStore.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy; a missing pair would leak the
        // receiver.
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels for this display, e.g. 32 px at a density
        // of 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if(restorePosition) {
            int initialIndex = -1;
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                initialIndex = extras.getInt(ARG_START_INDEX, -1);
            }

            if (initialIndex != -1) {
                // Jumps without animation to the requested start page.
                pager.setCurrentItem(initialIndex, false);
            }
        }

        AdLoader.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            // The group ids given here (1 for wallpaper, 3 for share) are the values
            // onContextItemSelected switches on.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if(shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items are removed from the inflated menu when their features
        // are off. The share item is added in code and always shown in the action bar with its
        // icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its change; other pages still held in the cache update
                // without animation. Pages created later pick up captionsVisible through getItem.
                captionsVisible = !captionsVisible;

                int currentPage = pager.getCurrentItem();
                updateFragment(currentPage, captionsVisible, true);

                for(int pageIndex = 0; pageIndex < pagerAdapter.getCount(); pageIndex++) {
                    Fragment cachedFragment = null;
                    // A reference cleared by destroyItem or by garbage collection yields null, and
                    // that page is skipped.
                    WeakReference<Fragment> cachedItem = pagerAdapter.fragmentCache.get(pageIndex);
                    if(cachedItem != null) {
                        cachedFragment = cachedItem.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                    if(pageIndex != currentPage && fragment != null) {
                        fragment.showCaptions(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right are both on screen, so
        // both are given the current caption state.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's currentView reference before the newly selected page's captions are
        // refreshed.
        pager.currentView = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request code is handled here. A grant sets the wallpaper for the page
        // that is current when the callback arrives; a denial or an empty result, as when the
        // request is interrupted, does nothing.
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST_FOR_WALLPAPER: {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Reads the same key with the same default of true as onCreate.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Stores the caption toggle under CAPTION_STATE, which onCreate and
            // onRestoreInstanceState read back.
            outState.putBoolean(CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes one of two routes. Below API 9, when WallpaperFallback does not ask for the chooser,
     * the asset stream goes straight to WallpaperManager. Otherwise the asset is copied out by
     * saveToPictures, looked up or inserted in the MediaStore by file path, and offered through an
     * ACTION_ATTACH_DATA chooser. If no activity handles the chooser, WallpaperFallback or a
     * direct WallpaperManager write is used instead.
     */
    private void setAsWallpaper(int position) {

        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser()) {
                String imagePath = getPhotoPath(position);
                if (imagePath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast from this
                        // write finds the flag and shows the success toast.
                        wallpaperPending = true;

                        InputStream in = getResources().getAssets().open(imagePath);

                        WallpaperManager wPManager = WallpaperManager.getInstance(Gallery212532_Content.this);
                        try {
                            wPManager.setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;

                        Toast.makeText(Gallery212532_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if(wallpaperEnabled) {
                    String imagePath = getPhotoPath(position);
                    if(imagePath != "") {
                        // wallpaperEnabled is true on this path, so the copy is saved as
                        // "wallpaper" plus the asset's extension.
                        Uri targetUri = saveToPictures(position, wallpaperEnabled);
                        File imageFile = new File(targetUri.getPath());
                        String imageFilePath = imageFile.getAbsolutePath();
                        Uri externalUri = null;

                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        // Find the ID if the image is already in the MediaStore
                        Cursor c = getContentResolver().query(baseUri, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{imageFilePath}, null);
                        // The first matching row's id is appended to the images content Uri, e.g.
                        // id 42 gives the media Uri ending in /42.
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            externalUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        }
                        // Otherwise, add image to MediaStore
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            // Only the DATA column, the absolute path of the copy, is set for the
                            // insert.
                            values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);

                            externalUri = getContentResolver().insert(baseUri, values);
                        }
                        // The cursor is closed whichever branch produced the Uri.
                        if (c != null) {
                            c.close();
                        }

                        if(externalUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(externalUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            // Lets the chosen app read and write the MediaStore entry it is
                            // handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException anfe) {
                                // Reached only when no activity accepts the chooser intent; the
                                // direct write below repeats the pre-API 9 route.
                                if(WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.show(this);
                                }
                                else {
                                    try {
                                        if (imagePath != "") {
                                            try {
                                                wallpaperPending = true;

                                                InputStream in = getResources().getAssets().open(imagePath);

                                                WallpaperManager wPManager = WallpaperManager.getInstance(Gallery212532_Content.this);
                                                try {
                                                    wPManager.setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                            }
                                            catch (IOException e) {
                                                wallpaperPending = false;

                                                Toast.makeText(Gallery212532_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException n) {}
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If the storage write permission is already granted, the wallpaper is set at once. Otherwise
     * a rationale dialog is shown whose OK button requests the permission, or the request is made
     * directly. Either request reports back to onRequestPermissionsResult under
     * WRITE_PERMISSION_REQUEST_FOR_WALLPAPER, which then sets the wallpaper.
     */
    private void checkPermissionAndSetWallpaper() {
        storagePermissionRequest = WRITE_PERMISSION_REQUEST_FOR_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                // Only the OK button triggers the request; Cancel or dismissing the dialog ends
                // the flow without setting a wallpaper.
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: // Button "OK"
                                ActivityCompat.requestPermissions(Gallery212532_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE: // Button "Cancel"
                            default:
                                break;
                        }
                    }
                };

                AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, handler)
                    .setNegativeButton(android.R.string.cancel, handler)
                .create();

                dialog.show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_PERMISSION_REQUEST_FOR_WALLPAPER);

                // WRITE_PERMISSION_REQUEST_FOR_WALLPAPER is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            // Permission is granted so move ahead with the action (setting the wallpaper).
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. Any wallpaper change while the flag is
     * pending triggers the toast, including a change from another app.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps a map from page position to a weak reference to that page's live fragment, so caption
     * toggles can reach created pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Entries are cleared in destroyItem but never removed, so a position can map to an empty
         * reference until instantiateItem replaces it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cachedItem = fragmentCache.get(position);
            if(cachedItem != null) {
                cachedItem.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on every call. The titles and captions arrays must
            // be at least this long, because getItem indexes all three arrays with the same
            // position.
            return getResources().getStringArray(R.array.Gallery212532_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;

            Resources resources = Gallery212532_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery212532_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery212532_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery212532_photo_captions);
                if(files != null && titles != null && captions != null) {

                    // captionsVisible is read when the fragment is created, so new pages follow
                    // the latest toggle.
                    result = PhotoViewerFragment.newInstance(PHOTO_FOLDER + files[position], titles[position], captions[position], captionsVisible, captionSettings);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment restored from saved state without calling getItem,
            // so the cache is updated here rather than in getItem.
            Object result = super.instantiateItem(container, position);
            if(result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> cachedItem = fragmentCache.get(position);
                if(cachedItem != null) {
                    cachedItem.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }
}
