/*
 * Image helpers for views and bitmaps: reading scale and offset from an ImageView's matrix,
 * rendering a view into a bitmap and saving it as a file, and stacking two bitmaps into one saved
 * image. saveViewAsImage uses captureView to get its bitmap. mergeBitmapsToFile runs its drawing
 * and saving off the main thread and delivers the resulting path on the main thread.
 */
package com.mt.trader.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Calendar;

import rx.schedulers.Schedulers;

public class BitmapUtils {
    /*
     **获取图片缩放比例
     */
    public static float[] getImageScale(ImageView imgView) {
        Matrix m = imgView.getImageMatrix();
        // Matrix.getValues fills the first nine entries; index 0 is the X scale and index 4 the Y
        // scale.
        float[] values = new float[10];
        m.getValues(values);
        return new float[]{values[0], values[4]};
    }

    /*
     **获取图片当前位置坐标
     */
    public static float[] getImageTranslation(ImageView imgView) {
        Matrix m = imgView.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);
        // Index 2 is the X translation and index 5 the Y translation.
        return new float[]{values[2], values[5]};
    }


    /**
     * 将view容器内的内容保存到本地
     *
     * @return 保存成功后图片路径, 如果失败就是""
     */
    public static String saveViewAsImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(view);
        String path = "";
        try {
            // The millisecond timestamp gives each save its own name, for example
            // td_1700000000000.jpg.
            String filename = "td_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            File file = com.nortevio.support.core.utils.BitmapFileUtils.saveBitmap(view.getContext(), bitmap, filename);
            // If saving throws, path keeps its initial value "" and that is what the caller
            // receives.
            path = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
        return path;
    }


    public static Bitmap captureView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // Before layout the width and height are 0, so the measured size is used instead;
        // Bitmap.createBitmap throws if either size is still 0.
        if (w == 0)
            w = v.getMeasuredWidth();
        if (h == 0)
            h = v.getMeasuredHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // Laying the view out at (0,0) makes it draw at the canvas origin; this also sets the
        // view's position within its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        return b;
    }

    public static rx.Observable<String> mergeBitmapsToFile(final Context context, Bitmap bitmap1, Bitmap bitmap2) {
        return rx.Observable.just(new Bitmap[]{bitmap1, bitmap2})
                .map(bitmaps -> {

                    Bitmap background = bitmaps[0];
                    Bitmap foreground = bitmaps[1];

                    // 前景图片放大宽度至和背景图片宽度相同
                    float scale = background.getWidth() / (float) foreground.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(),
                            foreground.getHeight(), matrix, true);

                    // The merged image is 80px wider than the background and 20px taller than both
                    // images stacked. Example: background 1000x500 and foreground 500x300 give
                    // scale 2.0, a foreground of 1000x600 and a merged bitmap of 1080x1120.
                    Bitmap mergedBitmap = Bitmap.createBitmap(background.getWidth() + 80, background
                                    .getHeight() + foreground.getHeight() + 20,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mergedBitmap);
                    // 画出背景图片
                    canvas.drawBitmap(background, 40, 0, null);
                    // 画出前景图片，位置为背景图片下方
                    canvas.drawBitmap(foreground, 40, background.getHeight() + 20, null);

                    //回收bitmap内存
                    background.recycle();
                    foreground.recycle();
                    return mergedBitmap;
                })
                .map(mergedBitmap -> {
                    File mergedFile = null;
                    try {
                        mergedFile = com.nortevio.support.core.utils.BitmapFileUtils.saveBitmap(context, mergedBitmap, "merge");
                        mergedBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The emitted path is "" when saving throws.
                    return mergedFile == null ? "" : mergedFile.getAbsolutePath();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }





}
