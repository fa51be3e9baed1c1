/*
 * Content provider that serves files from the app's assets, using the URI path without its leading
 * slash as the asset name. Both open methods return a descriptor from AssetManager.openFd and turn
 * any IOException into FileNotFoundException with a localized message. query returns one row with
 * the display name, the size when known, a MIME type and a data column. Writes do nothing, and
 * getType reports image/jpeg for every URI.
 */
package com.mivorio.dev623845.app705313;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Set in onCreate; the open and query methods all read assets through it.
	 */
	private AssetManager assetManager;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For example, path "/img/a.jpg" becomes asset name "img/a.jpg".
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			// openFd succeeds only for assets stored uncompressed in the package; compressed ones
			// throw IOException and surface as FileNotFoundException.
			return assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		// The MIME filter and options are ignored; the lookup is the same as in openAssetFile.
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String filename = uri.getPath().substring(1);
		// Stays 0 when the asset can't be opened or is empty, because those errors are swallowed.
		long len = 0;
		if (filename != null) {
			try {
				AssetFileDescriptor asset = assetManager.openFd(filename);
				if (asset != null) {
					len = asset.getLength();
					try {
						// Only the length was needed, so close failures are ignored.
						asset.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}

		String[] columns;
		// An unknown length leaves out the SIZE column rather than reporting 0.
		if (len == 0) {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, "mime_type", "_data" };
		} else {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type",
					"_data" };
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		if (len == 0) {
			// The last path segment fills both the name and the data column, so "/img/a.jpg" gives
			// "a.jpg" even though the asset is "img/a.jpg".
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), Long.valueOf(len), "image/jpeg",
					uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
