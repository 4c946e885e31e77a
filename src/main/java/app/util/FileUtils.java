/*
 * Static file helpers for app storage. They pick and create cache or files directories, read and
 * write UTF-8 text and serialized objects, delete trees and save bitmaps. getCacheFile maps a
 * logical name to a hashed file in the internal files folder, and readText and writeText both go
 * through it, so they meet only when given the same name. Most failures come back as an empty
 * string, null or false, with the stack trace printed, rather than as a thrown exception. Methods
 * that need a Context read it from MyApplication.instance, so that must be set before they are
 * called.
 */
package app.util;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.ui.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileUtils {

    /**
     * Uses the external cache dir when storage is mounted and that dir is available, and the
     * internal cache dir otherwise, then appends folder. A plain file sitting at the path is
     * deleted so a directory can be made there. The File is returned whether or not mkdirs
     * succeeded.
     */
    public static File getCacheDir(String folder) {
        ContextWrapper context = MyApplication.instance;
        File file = null;
        String cacheDir = null;
        boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        File externalCacheDir = context.getExternalCacheDir();
        if (!sdExist || externalCacheDir == null) {
            File internal = context.getCacheDir();
            cacheDir = internal.getAbsolutePath() + "/" + folder;
            file = new File(cacheDir);
            String absolutePath = file.getAbsolutePath();
            if (!file.isDirectory())
                file.delete();
            if (!file.exists()) {
                if (!file.mkdirs()) {

                }
            }
        } else {
            cacheDir = externalCacheDir.getAbsolutePath() + "/" + folder;
            file = new File(cacheDir);
            if (!file.isDirectory())
                file.delete();
            if (!file.exists()) {
                if (!file.mkdirs()) {

                }
            }
        }

        return file;
    }

    /**
     * Unlike getCacheDir there is no internal fallback: this returns null when external storage is
     * not mounted or has no files dir.
     */
    public static File getExternalFilesDir(String folder) {
        ContextWrapper context = MyApplication.instance;
        File file = null;
        boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        File externalFilesDir = context.getExternalFilesDir(null);
        if (sdExist && externalFilesDir != null) {
            file = new File(externalFilesDir.getAbsolutePath() + File.separator + folder);
            if (!file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                if (!file.mkdirs()) {

                }
            }
        }
        return file;
    }

    /**
     * Locking on dirName serialises readText and writeText calls that pass the same String object.
     * Returns the whole file decoded as UTF-8, or an empty string when the file is missing or
     * empty or when reading fails.
     */
    public static String readText(String dirName) {
        synchronized (dirName) {
            FileInputStream stream = null;
            try {
                // Uses the same folder, hashing and empty suffix as writeText, so the name
                // resolves to the same file.
                File cacheFile = getCacheFile("interface", dirName, "", true);
                // A missing file has length 0, so this also covers a name that was never written.
                if (cacheFile.length() <= 0) {
                    return "";
                }
                stream = new FileInputStream(cacheFile);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];//缓冲数组
                int len = 0;
                while ((len = stream.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                String result = new String(out.toByteArray(), "utf-8");
                return result;
            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return "";
        }
    }

    /**
     * Builds a File in filesDir/folderName without creating the file itself, though the folder is
     * created if needed. With encodify the name is replaced by the md5 helper's result, keeping a
     * leading dot, so '.cfg' becomes '.' plus the hash of 'cfg' and stays a hidden name. A
     * non-empty suffix is appended after the name.
     */
    public static File getCacheFile(String folderName, String fileName, String suffix, boolean encodify) {
        ContextWrapper context = MyApplication.instance;
        String cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + folderName;
        File rootFolder = new File(cacheDir);
        if (!rootFolder.isDirectory())
            rootFolder.delete();
        if (!rootFolder.exists()) {
            if (!rootFolder.mkdirs()) {

            }
        }
        String key = fileName;
        String suffixStr = "";
        StringBuilder sb = new StringBuilder();
        if (encodify) {
            if (key.startsWith(".")) {
                sb.append(".");
                sb.append(AppCompatDelegateImpl.Helpers.md5(key.substring(1)));
            } else {
                sb.append(AppCompatDelegateImpl.Helpers.md5(key));
            }
        } else {
            sb.append(key);
        }
        if (!TextUtils.isEmpty(suffix)) {
            suffixStr = suffix;
        }
        sb.append(suffixStr);
        File file = new File(rootFolder, sb.toString());
        return file;
    }

    /**
     * Deletes files, and deletes empty directories unless keepSelf is set. A directory with
     * children only has those children removed, each with keepSelf false; the directory itself
     * stays, as does any subdirectory that had contents. Example: A holding b.txt and C/d.txt ends
     * with b.txt and d.txt gone and both A and C left.
     */
    public static void deleteRecursive(File file, boolean keepSelf) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // 如果是文件夹，递归删除
            File[] fileArr = file.listFiles();
            // listFiles gives null when the directory cannot be read, and that case is handled
            // like an empty directory.
            if (fileArr == null || fileArr.length == 0) {
                if (keepSelf) {
                    return;
                }
                file.delete();
                return;
            }
            for (int i = 0; i < fileArr.length; i++) {
                // 递归调用
                deleteRecursive(fileArr[i], false);
            }
        }
    }

    /**
     * Writes text as UTF-8 to the hashed name under the interface folder, replacing earlier
     * contents, under the same lock as readText. Returns the file, or null on an IOException. text
     * must be non-null, because a NullPointerException is not caught.
     */
    public static File writeText(String text, String dirName) {
        synchronized (dirName) {
            FileOutputStream stream = null;
            try {
                File cacheFile = getCacheFile("interface", dirName, "", true);
                stream = new FileOutputStream(cacheFile);
                stream.write(text.getBytes("utf-8"));
                stream.close();
                return cacheFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the deserialized object, or null when the file is null, missing or empty, or when
     * any stream or class-lookup error occurs.
     */
    public static Object readObject(final File file) {
        if ((file == null || !file.exists() || file.length() <= 0)) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }

                if (fis != null) {
                    fis.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes model into file, replacing its contents. Returns true once writeObject succeeds,
     * even if the flush or close right after it fails. A model that is not Serializable raises an
     * IOException and gives false.
     */
    public static boolean writeObject(final Object model, final File file) {
        if (file == null) {
            return false;
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(model);
            try {
                oos.flush();
                oos.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns an empty string on success and a text naming the exception otherwise. Any existing
     * file at filePath is deleted first, and a null bitmap returns a message without touching the
     * file.
     */
    public static String saveBitmap(Bitmap.CompressFormat format, int quality, Bitmap bitmap, String filePath) {
        String errLog;
        if (bitmap == null) {
            errLog = FileUtils.class.getSimpleName() + "(saveBitmap): bitmap is empty";
            return errLog;
        }
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        FileOutputStream out = null;
        errLog = "";
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errLog = FileUtils.class.getSimpleName() + "(saveBitmap): " + e.getClass().getSimpleName() + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            errLog = FileUtils.class.getSimpleName() + "(saveBitmap): " + e.getClass().getSimpleName() + e.getMessage();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    errLog = FileUtils.class.getSimpleName() + "(saveBitmap): " + e.getClass().getSimpleName() + e.getMessage();
                }
            }
        }
        return errLog;
    }
}
