package com.dalrafen.scrollplayer.util;

import android.os.Environment;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for the data folders: creating, copying and deleting folders, reading and writing
 * UTF-8 text, listing the media files and telling their type from the suffix.
 */
public class FileUtil {

    private static final String[] PICTURE = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "flv", "mkv", "mov", "rmvb", "rm",
            "ts", "wmv", "mpg", "mpeg", "m4v"};
    private static final String[] SOUND = {"mp3", "wav", "amr", "aac", "ogg", "m4a", "wma", "mid"};

    /**
     * Files the player can show: every file whose type is not Default.
     */
    public static final FileFilter MediafileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && isType(file.getName()) != MediaType.Default;
        }
    };

    public static final FileFilter imagefileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && isType(file.getName()) == MediaType.Picture;
        }
    };

    /**
     * Card files (pno.card) hold the URL of a web card.
     */
    public static final FileFilter cardfileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && isType(file.getName()) == MediaType.WebView;
        }
    };

    public static void initDirctory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the storage that holds the media folder.
     */
    public static long getAvailaleSize() {
        return new File(AppConfig.getInstance().Media_DIR).getUsableSpace();
    }

    /**
     * Copies every file and subfolder of oldPath into newPath, creating newPath. A missing
     * oldPath copies nothing.
     */
    public static void copyFolder(String oldPath, String newPath) {
        File[] files = new File(oldPath).listFiles();
        if (files == null) {
            return;
        }
        initDirctory(newPath);
        for (File file : files) {
            String target = newPath + File.separator + file.getName();
            if (file.isDirectory()) {
                copyFolder(file.getPath(), target);
            } else {
                try {
                    copyFile(file, new File(target));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deletes everything inside the folder and then the folder itself.
     */
    public static void delFolder(String folderPath) {
        delAllFile(folderPath);
        new File(folderPath).delete();
    }

    /**
     * Deletes every file and subfolder inside the folder; the folder itself stays.
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delFolder(file.getPath());
            } else {
                file.delete();
            }
        }
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Writes text as UTF-8, appending to the file or replacing it.
     */
    public static void SaveFileUTF8(String path, String text, boolean append) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /**
     * Reads the whole file as UTF-8. A missing or unreadable file gives "".
     */
    public static String GetFileUTF8(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The files of dir whose real name is pno, whatever their suffix. Never null.
     */
    public static File[] getFiles(String dir, String pno) {
        List<File> list = new ArrayList<File>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && GetRealFileName(file.getName()).equals(pno)) {
                    list.add(file);
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    public static void deleteFiles(String dir, String pno) {
        for (File file : getFiles(dir, pno)) {
            file.delete();
        }
    }

    /**
     * The files of dir that the filter accepts, or null when dir is not a folder.
     */
    public static File[] getFilesFromDir(String dir, FileFilter filter) {
        return new File(dir).listFiles(filter);
    }

    /**
     * Files still being copied in: names that getTmpFileName made.
     */
    public static final FileFilter TempfileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().endsWith(".tmp");
        }
    };

    /**
     * The name a file has while it is copied in: "a.jpg" gives "a.jpg.tmp", and GetRealFileName
     * gives back "a.jpg".
     */
    public static String getTmpFileName(String fileName) {
        return fileName + ".tmp";
    }

    /**
     * The file name without its last suffix: "12.jpg" gives "12".
     */
    public static String GetRealFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * The number in the text, or Integer.MAX_VALUE when the text is not an int.
     */
    public static int isInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * The media type from the suffix of a path or file name, ignoring case. "text" files are text
     * banners rendered as images, "card" files are web cards, and an unknown suffix is Default.
     */
    public static MediaType isType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return MediaType.Default;
        }
        String suffix = path.substring(dot + 1).toLowerCase(Locale.US);
        if (contains(PICTURE, suffix)) {
            return MediaType.Picture;
        } else if (contains(VIDEO, suffix)) {
            return MediaType.Video;
        } else if (contains(SOUND, suffix)) {
            return MediaType.Sound;
        } else if ("text".equals(suffix)) {
            return MediaType.Text;
        } else if ("card".equals(suffix)) {
            return MediaType.WebView;
        }
        return MediaType.Default;
    }

    private static boolean contains(String[] suffixes, String suffix) {
        for (String s : suffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }
}
