package com.pelvomex.daka;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static int screenWidth;
    public static int screenHeight;

    /** Full path of fileName in subDir of the app's picture folder (the folder is created). */
    public static String getPath(String subDir, String fileName) {
        File dir = new File(MyApplication.getmInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), subDir);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
