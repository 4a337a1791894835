/*
 * Shows the user's liked photos in a ListView as square pictures half the screen wide, with their
 * favourite counts. Tapping one logs an analytics event and opens the photo viewer on the whole
 * list, starting at that photo. Rows are recycled through a ViewHolder kept in each view's tag.
 * All filling happens inside one try block, so a failure is logged and the row is returned as far
 * as it got.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class MineLikePhotoAdapter extends BaseAdapter {
    /**
     * Tag for this class's log lines.
     */
    private static final String TAG = MineLikePhotoAdapter.class.getSimpleName();

    /** activity*/
    private final Activity activity;

    /** 数据集 */
    private final List<Photo> mData;

    /** 布局填充器 */
    private final LayoutInflater layoutInflater;

    /**
     * 构造方法
     * @param activity 上下文
     * @param values 数据集
     */
    public MineLikePhotoAdapter(Activity activity, List<Photo> values) {
        this.activity = activity;
        this.mData = values;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Photo photo = mData.get(position);
        ViewHolder viewHolder;

        // On first use the row is inflated and its child views are looked up once and stored in
        // the tag. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_item_4_mine_like_photo, null);
            viewHolder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.gallery_photo);
            viewHolder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while filling is caught and logged, so a bad item leaves a partly filled
        // row instead of ending the list.
        try {
            ViewGroup.LayoutParams layoutParams = viewHolder.photoView.getLayoutParams();
            // Half the screen width with the height copied, so 720 px gives a 360 x 360 picture.
            layoutParams.width = ActivityUtil.getScreenWidth(activity) / 2;
            layoutParams.height = layoutParams.width;
            viewHolder.photoView.setLayoutParams(layoutParams);

            // The address as text: a missing one clears the picture instead of throwing.
            viewHolder.photoView.setImageURI(photo.getPhoto_img_m());
            // The listener is replaced on every call, so a recycled row opens the photo now at its
            // position.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UmengEventUtil.onEvent(activity, "clickInspirationList");
                    // Passes the whole list and the position so the viewer can page through every
                    // liked photo. The "picture" string and the empty map go to ImageViewActivity
                    // unchanged.
                    ImageViewActivity.startActivity(activity, mData, position, "picture", new HashMap<String, String>());
                }
            });

            // The count is joined to an empty string so setText gets text and not a resource id.
            viewHolder.tv_collection_count.setText("" + photo.getPhoto_fav_nums());

        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView photoView;
        TextView tv_collection_count;
    }
}
