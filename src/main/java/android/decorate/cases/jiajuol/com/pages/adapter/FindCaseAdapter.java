/*
 * Binds DecorationCase records to rows that show the case photo, title, labels, counts and heart
 * icon, plus the user who favourited the case: avatar, nickname and the favourite time formatted
 * by DateHelper. Child views are found once per inflated row and kept in a FindCaseHolder under
 * the row's tag. The single click listener is attached to the photo, the heart and the avatar.
 * Each of these views carries the row position as an Integer tag, so the listener can index back
 * into the list, but the tag alone does not tell which of the three views was tapped.
 */
package android.decorate.cases.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.cases.jiajuol.com.R;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.DateHelper;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FindCaseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed; every getView call indexes into it, so positions follow the caller's list
     * order.
     */
    private List<DecorationCase> decorationCases;//数据体

    /**
     * Attached to three views in every row; each carries the row position as its tag.
     */
    private View.OnClickListener clickListener;// 点击事件监听器

    /**
     * 构造方法
     * @param context
     * @param decorationCases
     * @param clickListener   点击事件监听器
     */
    public FindCaseAdapter(Context context, List<DecorationCase> decorationCases, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.decorationCases = decorationCases;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return decorationCases.size();
    }

    @Override
    public Object getItem(int i) {
        return decorationCases.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so a case's id shifts when earlier items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DecorationCase dc = decorationCases.get(i);
        FindCaseHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            holder = new FindCaseHolder();
            view = inflater.inflate(R.layout.list_item_4_find_case, null);
            holder.photo = (SimpleDraweeView) view.findViewById(R.id.case_photo);
            holder.userPhoto = (SimpleDraweeView) view.findViewById(R.id.user_photo);
            holder.subject = (TextView) view.findViewById(R.id.case_subject);
            holder.labels = (TextView) view.findViewById(R.id.case_labels);
            holder.loveIcon = (ImageView) view.findViewById(R.id.img_love);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.userTime = (TextView) view.findViewById(R.id.user_time);
            holder.picCount = (TextView) view.findViewById(R.id.tv_pic_count);
            holder.collectionCount = (TextView) view.findViewById(R.id.tv_collection_count);
            view.setTag(holder);
        } else {
            holder = (FindCaseHolder) view.getTag();
        }

        // Width is the screen width and height is 60% of it, cut to an int; a 720 px screen gives
        // 720 by 432.
        ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
        params.width = ActivityUtil.getScreenWidth(context);
        params.height = (int) (params.width * 0.6);
        holder.photo.setLayoutParams(params);
        // 案例图
        if (dc.getSubject_title_img_m() != null) {
            // With a null URL this call is skipped and the view is left showing whatever it had.
            holder.photo.setImageURI(Uri.parse(dc.getSubject_title_img_m()));
        }
        // The position tag is reset on each bind so a recycled view points at the row it now
        // shows.
        holder.photo.setTag(i);
        holder.photo.setOnClickListener(clickListener);

        // 是否喜欢
        if (SubjectLoveSPUtil.isSubjectLoved(context.getApplicationContext(), dc.getSubject_id())) {
            holder.loveIcon.setImageResource(R.mipmap.like);
        } else {
            holder.loveIcon.setImageResource(R.mipmap.unlike2);
        }

        holder.loveIcon.setTag(i);
        holder.loveIcon.setOnClickListener(clickListener);

        holder.subject.setText(dc.getSubject_name() + "");// 标题

        // 标签
        StringBuilder labels = new StringBuilder();
        if (dc.getHouse_type_name() != null) {
            labels.append(" #" + dc.getHouse_type_name());
        }
        if (dc.getStyle_name() != null) {
            labels.append(" #" + dc.getStyle_name());
        }
        holder.labels.setText(labels);

        // 点赞用户头像
        if (dc.getUser_imgfile() != null) {
            // As with the case photo, a null avatar URL leaves this view unchanged.
            holder.userPhoto.setImageURI(Uri.parse(dc.getUser_imgfile()));
        }

        holder.userName.setText(dc.getUser_nickname());// 昵称
        // The favourite time is formatted through DateHelper's shared instance.
        holder.userTime.setText(DateHelper.getInstance().getRencentTime(dc.getFavorite_time()));// 点赞时间

        // Same position tag and same listener as the photo and heart.
        holder.userPhoto.setTag(i);
        holder.userPhoto.setOnClickListener(clickListener);

        // Counts are turned into text by concatenation before setText.
        holder.picCount.setText(dc.getSubject_nums() + "");// 图片数
        holder.collectionCount.setText(dc.getSubject_fav_nums() + "");// 收藏数
        return view;
    }

    /**
     * Child views found once per inflated row and reused through its tag.
     */
    class FindCaseHolder {
        SimpleDraweeView photo;//案例图
        SimpleDraweeView userPhoto;//点赞用户头像
        TextView subject;//标题
        TextView labels;//类型与风格
        ImageView loveIcon;//喜欢
        TextView userName;//昵称
        TextView userTime;//点赞时间
        TextView picCount;//图片数
        TextView collectionCount;//收藏数
    }

    private static final String TAG = FindCaseAdapter.class.getSimpleName();
}
