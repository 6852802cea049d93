/*
 * Loads one image for an ImageView off the UI thread, caching it on external storage under the
 * last path segment of its URL. doInBackground checks the cache file, or else downloads the whole
 * body into it and decodes the bitmap from the saved file. onPostExecute then sets the result on
 * the view, and that result is null on failure.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public ImageLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap downloadBitmap(String[] params) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // The file name is everything after the last slash, so a path ending in a/b/c.png caches
        // as c.png; two URLs with the same last segment share one cache file.
        String picNmaeString = params[0].substring(params[0].lastIndexOf("/") + 1, params[0].length());// 取得图片的名字了
        String picPath = "/mnt/sdcard/233/savepic/";
        picPath = picPath + picNmaeString;

        File savePic = new File(picPath);
        // A cache hit skips the network entirely.
        if (savePic.exists()) {
            bitmap = BitmapFactory.decodeFile(picPath);
        } else {
            try {
                URL url = new URL(params[0]); //这个是网址
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();

                if (!(new File("/mnt/sdcard/233/savepic/").exists())) {
                    new File("/mnt/sdcard/233/savepic/").mkdirs();
                }

                outputStream = new FileOutputStream(picPath, true);
                byte[] buffer = new byte[1024];
                while (true) {
                    int n = inputStream.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, n);
                }
                // Decodes from the saved file rather than from the stream, so the cached copy and
                // the returned bitmap come from the same bytes.
                bitmap = BitmapFactory.decodeFile(picPath);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download removes any partial file, so a later call won't take it as a
                // cache hit.
                savePic.delete();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        outputStream.close();
                    }
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap result) {
        // Runs on the UI thread; a null bitmap clears the view's image.
        imageView.setImageBitmap(result);
        super.onPostExecute(result);
    }
}
