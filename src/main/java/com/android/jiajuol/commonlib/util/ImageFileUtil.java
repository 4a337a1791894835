package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

    /**
     * Creates the file and its folders when missing.
     */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }

    /**
     * Saves the image at url (from the image cache, or loaded now) as a JPEG under Pictures/jiajuol,
     * tells the media scanner, and toasts the outcome. Returns the file, or null on failure.
     */
    public static File saveImage(Context context, String url) {
        try {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
            if (bitmap == null) {
                throw new IOException("no image at " + url);
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jiajuol");
            File file = createNewFile(new File(dir, Math.abs(url.hashCode()) + ".jpg").getAbsolutePath());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastView.showAutoDismiss(context, context.getString(R.string.save_image_success));
            return file;
        } catch (Exception e) {
            JLog.e("ImageFileUtil", e.toString());
            ToastView.showAutoDismiss(context, context.getString(R.string.save_image_failed));
            return null;
        }
    }
}
