/*
 * Shows photos in a RecyclerView as square cells half the screen wide, each with its favourite
 * count. The adapter keeps the caller's photo list by reference. It inflates cells in
 * onCreateViewHolder and fills them in onBindViewHolder. Clicks and long clicks on the picture go
 * to a listener of MyRecyclerAdapter's callback type, with the bound position and the tapped view.
 * The listener must be set before cells are bound, because binding only attaches handlers when one
 * is present.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryLibraryRecyclerAdpter extends RecyclerView.Adapter<GalleryLibraryRecyclerAdpter.MyViewHolder> {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据
     */
    private List<Photo> mDatas;

    private LayoutInflater inflater;

    /**
     * Takes MyRecyclerAdapter's callback, whose methods get both the position and the view. While
     * this is null, no click handlers are attached.
     */
    private MyRecyclerAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param values  数据
     */
    public GalleryLibraryRecyclerAdpter(Context context, List<Photo> values) {
        mContext = context;
        mDatas = values;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list each time, so a caller that changes that list
        // must notify the adapter.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Photo data = mDatas.get(position);

        ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
        // The width is half the screen and the height copies it, so the cell is square. For
        // example, a 1080 px screen gives a 540 x 540 picture.
        layoutParams.width = ActivityUtil.getScreenWidth(mContext) / 2;
        layoutParams.height = layoutParams.width;
        holder.photoView.setLayoutParams(layoutParams);

        holder.photoView.setImageURI(Uri.parse(data.getPhoto_img_m()));

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this cell was bound.
                    mOnItemClickListener.onClick(position, v);
                }
            });

            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position, v);
                    // Handled, so the release is not also a click.
                    return true;
                }
            });
        }

        // Joining with an empty string makes the count text, so setText gets a string and does not
        // read the number as a resource id.
        holder.tv_collection_count.setText("" + data.getPhoto_fav_nums());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false applies the layout's own size params without attaching the
        // view, because RecyclerView attaches it itself.
        View v = inflater.inflate(R.layout.list_item_4_gallery_library_photo, viewGroup, false);
        return new MyViewHolder(v);
    }

    /**
     * Looks up the picture and count views once per cell, so binding does not search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView photoView;
        TextView tv_collection_count;

        public MyViewHolder(View v) {
            super(v);

            photoView = (SimpleDraweeView) v.findViewById(R.id.gallery_photo);
            tv_collection_count = (TextView) v.findViewById(R.id.tv_collection_count);

        }
    }

    /**
     * Item 点击和长按回调
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(MyRecyclerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
