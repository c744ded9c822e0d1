/*
 * Files of the app: copying a picked or shared file (a content Uri) into one of the app's
 * folders, reading a firmware image, listing and deleting the files of a folder, and naming the
 * files the screens write (label and bill pictures under the app's external files folder; label
 * drafts in external storage under yxq/<draft time>/: the draft's cover picture is named by the
 * draft time, each sticker picture by the time it was saved, where the home screen looks for them).
 */
package com.mideno.deliprint.mark.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.mideno.deliprint.mark.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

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
