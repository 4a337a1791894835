/*
 * Feeds a ViewPager with one PhotoViewFragment per photo. Each fragment gets the photo id, large
 * image address, description and subject id as arguments. The adapter tracks the current page
 * through setPrimaryItem, so callers can ask for the visible fragment and its index. Fragments
 * reach back through setAdapter to exit full screen or toggle the footer, and those calls go to
 * the ImageViewClickInterface given at construction. As a FragmentStatePagerAdapter it can destroy
 * pages off screen and build them again through getItem.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.callbacks.ImageViewClickInterface;
import com.android.jiajuol.commonlib.pages.PhotoViewFragment;

import java.util.List;

/**
 * 图片适配器，用于ViewPager
 */
public class PhotoViewAdapter extends FragmentStatePagerAdapter {

    /** 上下文 */
    private Context mContext;

    /** 回调 */
    ImageViewClickInterface viewClickInterface;

    /** 图片列表 */
    private List<Photo> photoList;

    /** Fragment */
    private PhotoViewFragment mCurrentFragment;

    /** 当前图片索引 */
    private int mPosition;

    /**
     * 构造方法
     * @param fm FragmentManager
     * @param context 上下文
     * @param photoList 图片列表
     * @param viewClickInterface 回调
     */
    public PhotoViewAdapter(FragmentManager fm, Context context, List<Photo> photoList, ImageViewClickInterface viewClickInterface) {
        super(fm);

        this.photoList = photoList;
        this.mContext = context;

        this.viewClickInterface = viewClickInterface;
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen()
    {
        // Forwards to the callback. Fragments call this through the adapter reference that getItem
        // gives them.
        viewClickInterface.onClickExitFullScreen();
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    /**
     * 获取当前Fragment，主要用于PagerAdapter多页面切换时，取得当前页面的View
     * @return 当前Fragment
     */
    public PhotoViewFragment getCurrentFragment() {
        // Null until the pager first calls setPrimaryItem.
        return mCurrentFragment;
    }

    /**
     * 获取当前图片索引
     * @return 当前图片索引
     */
    public int getCurrentIndex() {
        // Stays 0, the int default, until a page has been made primary.
        return mPosition;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is made on each call. The link back to this adapter is set directly,
        // while the photo data goes through the bundle.
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setAdapter(this);
        Photo photo = photoList.get(position);

        Bundle bundle = new Bundle();

        // The fields go into the arguments bundle, where the fragment reads them through
        // getArguments.
        bundle.putString(PhotoViewFragment.IMGFILE_ID, photo.getPhoto_id());
        bundle.putString(PhotoViewFragment.IMGFILE, photo.getPhoto_img_l());
        bundle.putString(PhotoViewFragment.DES, photo.getPhoto_des());
        bundle.putString(PhotoViewFragment.SUBJECT_ID, photo.getSubject_id());

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 记录当前显示的Fragment及其索引
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager hands back the object that getItem produced, so this cast to PhotoViewFragment
        // holds.
        mCurrentFragment = (PhotoViewFragment) object;
        this.mPosition = position;
    }

    /**
     * 切换底部栏
     */
    public void switchFooter() {
        // Forwards the image tap to the callback, which shows or hides the footer.
        viewClickInterface.onGestureImageViewClick();
    }
}
