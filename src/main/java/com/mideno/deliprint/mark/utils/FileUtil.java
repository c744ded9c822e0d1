/*
 * File helpers of the app: copies a picked or shared document (content or file Uri) into one of
 * the app's folders, lists and deletes the files of a folder, and names the files the screens
 * write (label, bill and draft pictures) under the app's external files folder.
 */
package com.mideno.deliprint.mark.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.mideno.deliprint.mark.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtil {

    /** The name the Uri's provider shows for it (its display name), else the last path segment. */
    public static String fileFromUriPath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (name != null && name.contains("/")) {
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        return name;
    }

    /** Copies the Uri's content into dir under its own name; returns the new path ("" when it fails). */
    public static String copyFileFromUri(ContentResolver resolver, Uri uri, String dir) {
        String name = fileFromUriPath(resolver, uri);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File out = new File(folder, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return out.getAbsolutePath();
    }

    /** The files of dir, newest first; null when dir is no folder. */
    public static ArrayList<File> getAllDataFileName(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return new ArrayList<>(Arrays.asList(files));
    }

    /** The files of dir whose name ends with ext (".pdf"), newest first; empty when there are none. */
    public static ArrayList<File> getTypeFileName(String dir, String ext) {
        ArrayList<File> list = new ArrayList<>();
        ArrayList<File> all = getAllDataFileName(dir);
        if (all != null) {
            for (File file : all) {
                if (file.getName().endsWith(ext)) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** Deletes the file of that name in dir. */
    public static boolean deleteFileName(String dir, File file) {
        return deleteFileName(dir, file.getName());
    }

    public static boolean deleteFileName(String dir, String name) {
        File file = new File(dir, name);
        return file.exists() && file.delete();
    }

    private static File appFile(String folder, String name) {
        Context context = MyApplication.context;
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** The picture a label screen writes before printing or recognising it. */
    public static File getLabelFile() {
        return appFile("label", "label.png");
    }

    public static File getBillFile() {
        return appFile("bill", "bill.png");
    }

    /** The preview picture of the local draft saved at draftTime. */
    public static File getStickerDraftFile(long draftTime) {
        return appFile("draft/" + draftTime, draftTime + ".png");
    }

    /** One image sticker of the local draft saved at draftTime. */
    public static File getDraftStickerFile(long draftTime, long now) {
        return appFile("draft/" + draftTime, "sticker_" + now + ".png");
    }
}
