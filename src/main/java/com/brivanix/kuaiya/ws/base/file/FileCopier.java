package com.brivanix.kuaiya.ws.base.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

public class FileCopier {
    /**
     * Extensions of the share types, in type order: 1 image, 2 audio, 3 video, 4 apk, 5 zip,
     * 6 document.
     */
    private static final String[][] TYPE_EXTENSIONS = {
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp3", "wav", "aac", "ogg", "flac", "m4a", "amr"},
            {"mp4", "3gp", "mkv", "avi", "mov", "webm"},
            {"apk"},
            {"zip", "rar", "7z"},
            {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"},
    };

    /**
     * Copies src over dst, making dst's folder first. Returns false when the copy failed.
     */
    public static boolean copyFile(String src, String dst) {
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dstFile.delete();
            return false;
        }
    }

    /**
     * Copies the installed apk of this app to dst.
     */
    public static boolean copyApk(Context context, String dst) {
        return copyFile(context.getApplicationInfo().sourceDir, dst);
    }

    /**
     * The share type code of the file from its extension; 0 when it is none of them.
     */
    public static int getFileType(File file) {
        String extension = getExtension(file);
        for (int i = 0; i < TYPE_EXTENSIONS.length; i++) {
            if (Arrays.asList(TYPE_EXTENSIONS[i]).contains(extension)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static String getMimeType(File file) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
        return mimeType != null ? mimeType : "*/*";
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
