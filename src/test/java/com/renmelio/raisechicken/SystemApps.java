package com.renmelio.raisechicken;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's own apps that the program's host answers for, as a user who goes along: the gallery (MediaStore's
 * images: {@link #addPicture} puts a picture there; a pick answers with the newest one), the crop (the user keeps the
 * whole picture) and the soft keyboard (Program's type and back).
 */
public final class SystemApps {

    /** The gallery's pictures, oldest first (static state of the app's sandbox, as the device's is). */
    private static final List<File> PICTURES = new ArrayList<>();
    /** The window's height while the keyboard shows over it, else 0. */
    private static int sFullHeight;

    private SystemApps() {
    }

    /** Puts a picture into the device's gallery, newest. */
    public static Uri addPicture(byte[] picture) {
        if (PICTURES.isEmpty()) {
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + (PICTURES.size() + 1) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        PICTURES.add(file);
        return uriOf(PICTURES.size());
    }

    private static Uri uriOf(int id) {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    /** The gallery's picture of the URI, or null. */
    private static File pictureOf(Uri uri) {
        for (int id = 1; id <= PICTURES.size(); id++) {
            if (uriOf(id).equals(uri)) {
                return PICTURES.get(id - 1);
            }
        }
        return null;
    }

    /** The answer of the system app an Intent the app's own Activities don't take opens, or null. */
    static Intent answer(Intent intent) {
        if (Intent.ACTION_PICK.equals(intent.getAction()) && !PICTURES.isEmpty()) {
            return new Intent().setData(uriOf(PICTURES.size()));
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Uri input = intent.getData();
            int picture = PICTURES.indexOf(pictureOf(input));
            try (InputStream in = picture >= 0 ? new FileInputStream(PICTURES.get(picture))
                    : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(input);
                 OutputStream out = new FileOutputStream(output.getPath())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return null;
            }
            return new Intent().setData(output);
        }
        return null;
    }

    /**
     * The soft keyboard shows over the lower half of the window, or hides: the window's visible frame changes (its
     * height, which Robolectric takes from the display's).
     */
    static void keyboard(View root, boolean shown) {
        Display display = ShadowDisplay.getDefaultDisplay();
        Rect frame = new Rect();
        display.getRectSize(frame);
        if (shown && sFullHeight == 0) {
            sFullHeight = frame.height();
            Shadows.shadowOf(display).setHeight(frame.height() / 2);
        } else if (!shown && sFullHeight != 0) {
            Shadows.shadowOf(display).setHeight(sFullHeight);
            sFullHeight = 0;
        }
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** MediaStore's images: _id and _data of each picture, and the picture itself. */
    public static class Gallery extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection == null ? new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA} : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int id = 1; id <= PICTURES.size(); id++) {
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(uriOf(id))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = MediaStore.Images.Media._ID.equals(columns[i]) ? (Object) id
                                : MediaStore.Images.Media.DATA.equals(columns[i]) ? PICTURES.get(id - 1).getPath() : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File picture = pictureOf(uri);
            if (picture == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
