/*
 * Full-screen dialog that pages through a list of picture addresses. showPictures copies the list,
 * clamps the start index and opens the dialog; onCreate, run by the first show(), builds the
 * ViewPager on that list and moves to the start page. Each page is an ImageView filled by Glide,
 * and a tap on it dismisses the dialog. The "n/total" text follows the selected page and stays
 * blank for an empty list.
 */
package com.mt.trader.app.support.widget.picture;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mt.trader.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer for several pictures: swipe between them, the position shows as "n/total",
 * a tap on a picture closes the viewer.
 */
public class MultiPictureDialog extends AppCompatDialog {

    /**
     * The dialog's own copy of the addresses, read by the pager adapter and by showIndex.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Read by onCreate, so it must be set before the first show().
     */
    private int startIndex;
    private ViewPager pager;
    private TextView indexView;

    public MultiPictureDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multi_picture);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        pager = findViewById(R.id.vp_pictures);
        indexView = findViewById(R.id.tv_picture_index);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // False jumps to the page without the scroll animation.
        pager.setCurrentItem(startIndex, false);
        showIndex(startIndex);
    }

    /**
     * Shows the dialog on the picture at index (an index outside the list opens the first one).
     */
    public void showPictures(List<String> pictures, int index) {
        urls.clear();
        if (pictures != null) {
            urls.addAll(pictures);
        }
        // An index outside the list falls back to 0: with 3 pictures, 5 and -1 both open the
        // first.
        startIndex = index >= 0 && index < urls.size() ? index : 0;
        show();
        // Once the views exist, the pager is moved onto the new list and the new start page.
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(startIndex, false);
            showIndex(startIndex);
        }
    }

    private void showIndex(int position) {
        // Position 0 of 3 pictures shows "1/3".
        indexView.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, so the view and the key are the same.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> dismiss());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(container.getContext()).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page's ImageView, so removing it drops the page.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so a new list shows no old images.
            return POSITION_NONE;
        }
    }
}
