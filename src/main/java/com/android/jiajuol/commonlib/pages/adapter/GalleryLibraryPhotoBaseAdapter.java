/*
 * Shows gallery photos as square tiles half the screen width, each with its favourite count. Rows
 * are recycled through a ViewHolder in the view tag, and errors while binding are logged. The
 * activity, list and inflater fields are final and protected, so subclasses can read them but
 * never replace them.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 图库-图片最基础的型号
 */
public class GalleryLibraryPhotoBaseAdapter extends BaseAdapter {
    protected static final String  TAG = GalleryLibraryPhotoBaseAdapter.class.getSimpleName();

    protected final Activity activity;
    /**
     * Held by reference; getCount and getView read the list as it is at each call.
     */
    protected final List<Photo> mData;

    protected final LayoutInflater layoutInflater;

    public GalleryLibraryPhotoBaseAdapter(Activity activity, List<Photo> data) {
        this.activity = activity;
        this.mData = data;
        layoutInflater = LayoutInflater.from(this.activity);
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
        Photo photo = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the row root in XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.list_item_4_gallery_library_photo, null);
            holder.photoView = (SimpleDraweeView) convertView
                    .findViewById(R.id.gallery_photo);
			holder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		try {
			ViewGroup.LayoutParams vp = holder.photoView.getLayoutParams();
			// Half the screen width, made square. 1080 px gives 540 x 540, and integer division
			// drops an odd pixel, so 1081 px also gives 540.
			vp.width = ActivityUtil.getScreenWidth(activity) / 2;
			vp.height = vp.width;
			holder.photoView.setLayoutParams(vp);
			// A null address makes Uri.parse throw, and the tile is left with its size set but its
			// old image.
			holder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
			// Concatenating with "" passes text to setText. A bare int would be read as a string
			// resource id.
			holder.tv_collection_count.setText("" + photo.getPhoto_fav_nums());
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
