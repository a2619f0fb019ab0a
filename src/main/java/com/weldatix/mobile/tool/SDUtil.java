/*
 * Helpers around external storage: checking that it is mounted, creating the app's folder under
 * its root, creating directories and files, copying a stream to a file and deleting trees. Most
 * methods take full paths from the caller. Only createSdCard and initSdCard build the "<storage
 * root>/<package>" folder themselves, and both return early when storage is not mounted.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.weldatix.mobile.logutil.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡相关的辅助类
 *
 */
public class SDUtil {

    /**
     * Set by createSdCard to the app folder path, ending with a separator; stays empty until that
     * method runs with mounted storage.
     */
    private static String newPath = "";

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean existSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SD卡根目录路径，SD卡不可用时返回null
     *
     */
    public static String getSDPath() {
        // Returns null rather than a path when storage is not mounted, so callers must check for
        // null.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        } else {
            return null;

        }

    }

    public static void createSdCard(Context ct) {


        // Both checks test the same mount state; either one returns before any folder is touched.
        if (getSDPath() == null) {
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 判断SDCard是否存在
            LogUtil.w("test", "没有目录加载的权限");
            return;
        }

        File sdDir = Environment.getExternalStorageDirectory();

        newPath = sdDir.getPath() + File.separator + ct.getPackageName() + File.separator;

        File path = new File(newPath);

        if (!path.exists()) {        //如果目录不存在

            // mkdir creates only the last level, so the storage root must already exist.
            if (path.mkdir()) {       //创建
                LogUtil.w("test", "创建目录成功:" + newPath);
            } else {
                LogUtil.w("test", "创建目录失败:" + newPath);

            }

        } else {
            LogUtil.w("test", "创建已经存在:" + newPath);

        }

    }

    /**
     * 创建 SD 目录
     */
    public static File createSDDir(String dirName) {
        File dir = new File(dirName);
        // Creates missing parents too; the boolean result is ignored, so the returned File may not
        // exist.
        dir.mkdirs();
        return dir;
    }

    /**
     * 创建 SD 文件
     */
    public static File createSDFile(String dirAndFilename) throws IOException {
        File file = new File(dirAndFilename);
        // Returns false without error when the file already exists, so an existing file is reused
        // and then overwritten by the caller.
        file.createNewFile();
        return file;
    }

    /**
     * 判断 文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * 将InputStream写入SD卡中
     */
    public File write2SDFromInputStream(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // path is joined to fileName with no separator, so it must end with one, as in
            // "/sdcard/app/" + "a.jpg".
            createSDDir(path);
            try {
                file = createSDFile(path + fileName);
            } catch (Exception e) {
                System.out.println("createSDFile 失败");
            }
            output = new FileOutputStream(file);
            // Copies in 5 KB chunks until read returns -1; the input stream is not closed here, so
            // the caller keeps ownership of it.
            byte[] buffer = new byte[1024 * 5];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                output.flush();
            }
        } catch (IOException e) {
            System.out.println("SD写入失败！");
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("SD写入流关闭失败！");
                }
            }
        }
        // The file is returned even when writing failed partway, so a non-null result does not
        // prove a full copy.
        return file;
    }

    /**
     * 删除文件、目录
     */
    public static boolean deleteFiles(String path) {
        boolean flag = true;
        // Blank paths and paths that do not exist count as already deleted and return true.
        if (path == null || path.trim().equals("")) {
            return true;
        }
        File file = new File(path);
        // 判断目录或文件是否存在
        if (!file.exists()) {
            // 不存在返回 true
            return true;
        }
        try {
            // 判断是否为目录
            if (file.isDirectory()) {
                // 为目录时递归删除其中的内容
                File[] files = file.listFiles();
                // Children are removed before the directory itself, because a non-empty directory
                // cannot be deleted. The AND keeps deleting after a failure but reports false for
                // the whole call.
                for (int i = 0; i < files.length; i++) {
                    flag = deleteFiles(files[i].getAbsolutePath()) && flag;
                }
                flag = file.delete() && flag;
            } else {
                // 为文件时直接删除
                flag = file.delete();
            }
        } catch (Exception e) {
            LogUtil.w("SDUtil deleteFiles" + e.getMessage());
            // Any exception, such as a null listing from an unreadable directory, makes the result
            // false.
            flag = false;
        }
        return flag;
    }

    /**
     * sd卡初始化
     */
    public static boolean initSdCard(String packageName, AssetManager asset) {
        boolean flag = false;
        if (!existSDCard()) {
            return flag;
        }
        File sdDir = null;
        sdDir = Environment.getExternalStorageDirectory();
        // Builds "<storage root>/<packageName>/assets" one level at a time with mkdir.
        String dirName = sdDir.getPath() + File.separator + packageName;
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String dirNameAssets = dirName + File.separator + "assets";
        File dirAssets = new File(dirNameAssets);
        if (!dirAssets.exists()) {
            dirAssets.mkdir();
        }
        // Returns true once storage is mounted, whatever the mkdir calls returned.
        return true;
    }
}
