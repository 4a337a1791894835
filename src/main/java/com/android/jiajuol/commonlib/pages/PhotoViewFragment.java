package com.android.jiajuol.commonlib.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.photoView.PhotoView;
import com.android.jiajuol.commonlib.pages.views.photoView.PhotoViewAttacher;
import com.android.jiajuol.commonlib.util.AlertDialogUtil;
import com.android.jiajuol.commonlib.util.ImageFileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("deprecation")
public class PhotoViewFragment extends BaseFragment {

    /**
     * Argument keys. The creator must put these into the arguments bundle before the view is
     * created, because getBundleData reads them in onCreateView.
     */
    public static final String IMGFILE_ID = "imageFileId";
    public static final String IMGFILE = "imgFile";
    public static final String SUBJECT_ID = "subjectId";
    public static final String DES = "des";

    /**
     * onRequestPermissionsResult compares against this code so it only reacts to the storage
     * request made by the save action.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 51;
    private String bImgFile;
    private String imgFileId;
    private String mDes;
    private String mSubjectId;

    private PhotoView mGestureImageView;

    private PhotoViewAdapter mAdapter;

    private Bitmap mBitmap;

    /**
     * Time of the last reported matrix change. It starts at construction, so nothing is reported
     * until more than a second after the fragment is created.
     */
    private Long touchTime = System.currentTimeMillis();

    public PhotoViewFragment() {
    }

    /**
     * getArguments must be non-null here, or the first getString throws. A key that was not
     * supplied leaves its field null.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        bImgFile = bundle.getString(IMGFILE);
        imgFileId = bundle.getString(IMGFILE_ID);
        mDes = bundle.getString(DES);
        mSubjectId = bundle.getString(SUBJECT_ID);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_view_show, container, false);
        mGestureImageView = (PhotoView) rootView.findViewById(R.id.image_turn_show_gestureImageView);
        // A tap on the photo toggles the adapter's footer, and onClickPhoto leaves full screen.
        // Both do nothing until setAdapter has been called.
        mGestureImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (null != mAdapter) {
                    mAdapter.switchFooter();
                }
            }

            @Override
            public void onClickPhoto(ImageView view) {
                if (null != mAdapter) {
                    mAdapter.exitFullScreen();
                }
            }
        });
        getBundleData();
        // A blank or missing URI leaves the view empty, with no image loaded and no long-press
        // menu.
        if (StringUtils.isNotBlank(bImgFile)) {
            if (bImgFile.startsWith("file://")) {
                // Local files are cropped to fill the view and decoded without downscaling
                // (ImageScaleType.NONE). They skip the memory cache, so a full-size bitmap is not
                // kept there.
                mGestureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_square_loading)
                        .showImageOnFail(R.drawable.photo_square_loading_failed)
                        .imageScaleType(ImageScaleType.NONE).cacheInMemory(false).build();
                ImageLoader.getInstance().displayImage(bImgFile, mGestureImageView, options);
                if (null != mGestureImageView) {
                    mGestureImageView.setMaximumScale(12f);
                }
            } else {
                // The menu order matters: position 0 is save and position 1 is cancel, which is
                // what onItemClick checks.
                final ArrayList<String> list = new ArrayList<String>();
                list.add(this.getString(R.string.save_image));
                list.add(this.getString(R.string.cancel));
                mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialogUtil.showMultiItemDialog(PhotoViewFragment.this.getActivity(), null, null, list, new AlertDialogUtil.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {
                                    CustomEventData customEventData = new CustomEventData();
                                    customEventData.setId(imgFileId);
                                    AnalyzeAgent.getInstance().onCustomEvent("save_photo", customEventData);
                                    // On API 23 and up without write permission, this asks for
                                    // both write and read and returns without dismissing the
                                    // dialog. The save then happens in onRequestPermissionsResult.
                                    // Below API 23, or with the permission already granted, the
                                    // save runs at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity()
                                            .getPackageManager()
                                            .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                                        return;
                                    } else {
                                        ImageFileUtil.saveImage(getActivity(), bImgFile);
                                    }
                                }
                                // Reached after cancel and after a direct save. The permission
                                // branch returns before this line.
                                AlertDialogUtil.dismissDialog();
                            }
                        });
                        return true;
                    }
                });


                // Remote images are decoded to fit the view exactly and kept in the memory cache.
                // This branch sets no maximum scale.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_square_loading)
                        .showImageOnFail(R.drawable.photo_square_loading_failed)
                        .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(bImgFile, mGestureImageView, options);
            }
        }
        mGestureImageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Matrix changes fire many times during one gesture, so at most one page event is
                // sent per second. For example, changes at 0.3 s and 0.8 s after the last report
                // are ignored, and a change at 1.2 s is reported and restarts the timer.
                if (System.currentTimeMillis() - touchTime > 1000) {
                    Log.e("touch", "onMatrixChanged: " + (System.currentTimeMillis() - touchTime));
                    touchTime = System.currentTimeMillis();
                    AnalyzeAgent.getInstance().onPageEvent("details_gallery", "2");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only when one is held and has not already been recycled, then drops
        // the reference.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Returns the image to its initial zoom and position, so the user does not come back to a
        // leftover zoom.
        mGestureImageView.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            // Saves only when both requested permissions, write then read, are granted. A denial,
            // or an interrupted request that returns an empty array, shows a toast instead.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ImageFileUtil.saveImage(getActivity(), bImgFile);
            } else {
                ToastView.showAutoDismiss(getContext(), getString(R.string.no_storage_permission_to_share));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Page-time tracking starts when the page becomes visible. When it is hidden, tracking
        // ends and carries the image id.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart("details_gallery");
        } else {
            CustomEventData customEventData = new CustomEventData();
            customEventData.setId(imgFileId);
            AnalyzeAgent.getInstance().onTurnPageEnd("details_gallery", customEventData);
        }
    }

    /**
     * For the host to reset zoom from outside. It must only be called after onCreateView, because
     * mGestureImageView is null until then.
     */
    public void resetGestureImageView() {
        mGestureImageView.reset();
    }

    public void setAdapter(PhotoViewAdapter adapter) {
        mAdapter = adapter;
    }
}
