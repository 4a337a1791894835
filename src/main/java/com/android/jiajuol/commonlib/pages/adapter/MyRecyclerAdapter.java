/*
 * Binds decoration cases into RecyclerView cards. Each card has a cover as wide as the screen at
 * 0.6 height, a designer avatar, picture and favourite counts, the title, a label line, and an
 * optional "updated today" banner. The avatar shows, and opens the designer page, only when the
 * case has a designer id. The label line is built from house type and style. The banner is driven
 * by two flags on the case. Item clicks and long clicks go to an OnItemClickListener, the same
 * interface GalleryLibraryRecyclerAdpter uses. The listener must be set before binding, and the
 * case list is kept by reference.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.jiajuol.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.DateHelper;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据
     */
    private List<DecorationCase> mDatas;

    private LayoutInflater inflater;

    /**
     * While this is null, cards get no click or long-click handlers.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param values  数据
     */
    public MyRecyclerAdapter(Context context, List<DecorationCase> values) {
        mContext = context;
        mDatas = values;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Read live from the caller's list, which must be followed by a notify call when it
        // changes.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
            final DecorationCase data = mDatas.get(position);

            ViewGroup.LayoutParams layoutParams = holder.case_photo.getLayoutParams();
            layoutParams.width = ActivityUtil.getScreenWidth(mContext);
            // The height is 0.6 of the width, cut down to an int, so a 1080 px screen gives a 1080
            // x 648 cover.
            layoutParams.height = (int)(layoutParams.width * 0.6);
            holder.case_photo.setLayoutParams(layoutParams);

            holder.case_photo.setImageURI(Uri.parse(data.getSubject_title_img_m()));

            // 有设计师ID时显示设计师头像
            if (!TextUtils.isEmpty(data.getDesigner_id())) {
                holder.case_designer_photo.setVisibility(View.VISIBLE);

                holder.case_designer_photo.setImageURI(Uri.parse(data.getDesigner_logo()));
                holder.case_designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The search event is logged only when the context is a
                        // SearchSubjectBaseActivity or a subclass of it. Elsewhere the same tap
                        // opens the designer without logging.
                        if (mContext instanceof SearchSubjectBaseActivity) {
                            UmengEventUtil.onEvent(mContext, "SET_SEARCH_SELECT");
                        }
                        // The case is captured when the card is bound, so the tap opens the
                        // designer of that case.
                        DesignerDetailActivity.startActivity(mContext, data.getDesigner_id());
                    }
                });
            } else {
                // The avatar is hidden with GONE, because a recycled card may have shown one.
                holder.case_designer_photo.setVisibility(View.GONE);
            }

            // 图片数量、收藏数量
            holder.tv_pic_count.setText("" + data.getSubject_nums());
            holder.tv_collection_count.setText("" + data.getSubject_fav_nums());

            // 显示文字
            holder.subject.setText(data.getSubject_name());

            // 标签（格式 #时尚 #现代）
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(data.getHouse_type_name())) {
                sb.append(" #" + data.getHouse_type_name());
            }
            if (!TextUtils.isEmpty(data.getStyle_name())) {
                sb.append(" #" + data.getStyle_name());
            }
            // An empty builder means neither part was present, so the label view is hidden instead
            // of shown blank.
            if (TextUtils.isEmpty(sb)) {
                holder.labels.setVisibility(View.GONE);
            } else {
                holder.labels.setVisibility(View.VISIBLE);
                holder.labels.setText(sb);
            }

            // 更新时间
            Long.valueOf(data.getSubject_modi_date());
            // The banner shows when either flag is set. When the start flag is set, it wins and
            // shows text built from DateHelper's current month and day. The end flag alone shows
            // fixed text.
            if (data.isShowTodayTimeStart() || data.isShowTodayTimeEnd()) {
                holder.update_time.setVisibility(View.VISIBLE);

                if (data.isShowTodayTimeStart()) {
                    holder.update_time.setText(DateHelper.getInstance().getCurrentMonth() + "月" + DateHelper.getInstance().getCurrDay() + "日更新");
                } else {
                    holder.update_time.setText("以上为今日更新");
                }

            } else {
                // Hidden otherwise, so a recycled card does not keep an earlier case's banner.
                holder.update_time.setVisibility(View.GONE);
            }

            // 如果设置了回调，则设置点击事件
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time, and the view passed on is
                        // the whole card.
                        mOnItemClickListener.onClick(position, v);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position, v);
                        // Handled, so the release is not also a click.
                        return true;
                    }
                });
            }
        }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false applies the layout's own params, while RecyclerView
        // attaches the view.
        View v = inflater.inflate(R.layout.list_item_4_decoration_case, viewGroup, false);
        return new MyViewHolder(v);
    }

    /**
     * Holds the card's child views, looked up once when the card is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView case_photo;
        SimpleDraweeView case_designer_photo;
        TextView subject;
        TextView labels;
        TextView tv_pic_count;
        TextView tv_collection_count;
        TextView update_time;

        public MyViewHolder(View v) {
            super(v);

            case_photo = (SimpleDraweeView) v.findViewById(R.id.case_photo);
            case_designer_photo = (SimpleDraweeView) v.findViewById(R.id.case_designer_photo);
            subject = (TextView) v.findViewById(R.id.case_subject);
            labels = (TextView) v.findViewById(R.id.case_labels);
            tv_pic_count = (TextView) v.findViewById(R.id.tv_pic_count);
            tv_collection_count = (TextView) v.findViewById(R.id.tv_collection_count);
            update_time= (TextView) v.findViewById(R.id.update_time);

        }
    }

    /**
     * Item 点击和长按回调
     */
    public interface OnItemClickListener {
        /**
         * For this adapter the child is the whole card. GalleryLibraryRecyclerAdpter passes its
         * picture view.
         */
        void onClick(int position, View child);

        void onLongClick(int position, View child);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
