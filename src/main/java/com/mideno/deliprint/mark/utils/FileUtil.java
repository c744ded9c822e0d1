/*
 * Files of the app: copying a picked or shared file (a content Uri) into one of the app's
 * folders, reading a firmware image, and the files of label drafts, kept in external storage
 * under yxq/<draft time>/: the draft's cover picture is named by the draft time, each sticker
 * picture by the time it was saved (the home screen looks for sticker pictures there).
 */
package com.mideno.deliprint.mark.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the file behind uri into dir (made if missing), under its own name; returns the
     * copy's path, or "" when it can't be read or written.
     */
    public static String copyFileFromUri(ContentResolver resolver, Uri uri, String dir) {
        String name = fileFromUriPath(resolver, uri);
        if (name == null || name.isEmpty()) {
            return "";
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return "";
        }
        return file.getPath();
    }

    /** The file name of a Uri: its display name for a content Uri, else the last part of its path. */
    public static String fileFromUriPath(ContentResolver resolver, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? null : new File(name).getName();
    }

    /** The bytes of a firmware image file, or an empty array when it can't be read. */
    public static byte[] getFirmwareFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static File draftDir(long draftTime) {
        File dir = new File(Environment.getExternalStorageDirectory(), "yxq/" + draftTime);
        dir.mkdirs();
        return dir;
    }

    /** The picture file of one sticker of the draft made at draftTime. */
    public static File getDraftStickerFile(long draftTime, long stickerTime) {
        return new File(draftDir(draftTime), stickerTime + ".png");
    }

    /** The cover picture of the draft made at draftTime. */
    public static File getStickerDraftFile(long draftTime) {
        return new File(draftDir(draftTime), String.valueOf(draftTime));
    }
}
