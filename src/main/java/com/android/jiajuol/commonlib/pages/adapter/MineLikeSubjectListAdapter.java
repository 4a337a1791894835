/*
 * Lists the user's liked decoration cases in a ListView. Each row shows a cover picture as wide as
 * the screen at 0.6 of that height, the title, the picture count and the favourite count. A row
 * opens the case detail screen only when its case has an id. Rows are recycled through a
 * ViewHolder in each view's tag, and filling runs in one try block that logs failures.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class MineLikeSubjectListAdapter extends BaseAdapter {
    private static final String TAG = MineLikeSubjectListAdapter.class.getSimpleName();

    /** 上下文 */
    private Context mContext;

    /** 数据集 */
    private List<DecorationCase> mData;

    /** 布局填充器 */
    private LayoutInflater layoutInflater;

    /**
     * 构造方法
     * @param context 上下文
     * @param values 数据集
     */
    public MineLikeSubjectListAdapter(Context context, List<DecorationCase> values) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mData = values;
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
        final DecorationCase dc = mData.get(position);
        ViewHolder viewHolder;
        // A new row has its inflated children looked up once and stored in its tag. A recycled row
        // reads them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_4_mine_like_subject_list, null);
            viewHolder.subject_photo = (SimpleDraweeView) convertView.findViewById(R.id.subject_photo);
            viewHolder.subject_title = (TextView) convertView.findViewById(R.id.subject_title);
            viewHolder.tv_pic_count = (TextView) convertView.findViewById(R.id.tv_pic_count);
            viewHolder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            ViewGroup.LayoutParams layoutParams = viewHolder.subject_photo.getLayoutParams();
            // The height is 0.6 of the screen width, cut down to an int, so 1080 px gives 648.
            layoutParams.width = ActivityUtil.getScreenWidth(mContext);
            layoutParams.height = (int)(layoutParams.width * 0.6);
            viewHolder.subject_photo.setLayoutParams(layoutParams);

            viewHolder.subject_photo.setImageURI(Uri.parse(dc.getSubject_title_img_m()));

            // A null name hides the title with GONE, so the row closes up. VISIBLE is set again
            // for a name, because a recycled row may have been hidden before.
            if (dc.getSubject_name() != null) {
                viewHolder.subject_title.setVisibility(View.VISIBLE);
                viewHolder.subject_title.setText(dc.getSubject_name());
            } else {
                viewHolder.subject_title.setVisibility(View.GONE);
            }

            // The row is clickable only when the case has a subject id. Otherwise the listener is
            // cleared, so a recycled row does not keep the last item's click.
            if (dc.getSubject_id() != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the whole list and this position. The
                        // "my_case_list" string and empty map are passed through.
                        DecorationDetailActivity.startActivity(mContext, mData, position, new HashMap<String, String>(), "my_case_list");
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            // The counts are joined to empty strings so setText gets text and not resource ids.
            viewHolder.tv_pic_count.setText("" + dc.getSubject_nums());
            viewHolder.tv_collection_count.setText("" + dc.getSubject_fav_nums());
        } catch (Exception e) {
            // The failure is logged and the row is returned as far as it was filled.
            JLog.e(TAG, e.toString());
        }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView subject_photo;
        TextView subject_title;
        TextView tv_pic_count;
        TextView tv_collection_count;
    }
}
