/*
 * Binds a list of DecorationCase records to list rows. Each row shows a screen-wide case photo,
 * the title, '#'-prefixed type and style labels, picture and favourite counts, and a heart icon
 * that reflects the liked state stored locally by SubjectLoveSPUtil. getView inflates a row only
 * when no recycled view is offered, and keeps its child views in a DecorationCaseHolder set as the
 * row's tag, so later binds skip the lookups. Each bind rewrites the fields it binds, because a
 * recycled row still holds the previous case's values. The one click listener goes on every heart
 * icon and finds its case through the subject id under R.id.tag_first.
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
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecorationCaseAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed, not copied; getCount and getView read it on each call, so positions match
     * the caller's current list order.
     */
    private List<DecorationCase> decorationCases;//数据体

    /**
     * Shared by every row's heart icon; it learns which case was tapped from the icon's
     * R.id.tag_first tag.
     */
    private View.OnClickListener clickListener;// 点击事件监听器

    /**
     * 构造方法
     * @param context
     * @param decorationCases
     * @param clickListener   点击事件监听器
     */
    public DecorationCaseAdapter2(Context context, List<DecorationCase> decorationCases, View.OnClickListener clickListener) {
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
        // The position is the id, so a case's id changes if items before it are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DecorationCase dc = decorationCases.get(i);
        DecorationCaseHolder holder;
        // A null view means there is no recycled row to reuse, so the layout is inflated and its
        // child views are looked up once here.
        if (view == null) {
            holder = new DecorationCaseHolder();
            view = inflater.inflate(R.layout.list_item_4_decoration_case, null);
            holder.photo = (SimpleDraweeView) view.findViewById(R.id.case_photo);
            holder.designerPhoto = (SimpleDraweeView) view.findViewById(R.id.case_designer_photo);
            holder.subject = (TextView) view.findViewById(R.id.case_subject);
            holder.labels = (TextView) view.findViewById(R.id.case_labels);
            holder.loveIcon = (ImageView) view.findViewById(R.id.img_love);
            holder.picCount = (TextView) view.findViewById(R.id.tv_pic_count);
            holder.collectionCount = (TextView) view.findViewById(R.id.tv_collection_count);
            view.setTag(holder);
        } else {
            holder = (DecorationCaseHolder) view.getTag();
        }

        // The photo is sized on every bind to the full screen width, with a height of 60% of that
        // width truncated by the int cast; for example 1080 px wide gives 648 px tall, and 1001 px
        // gives 600 (600.6 cut down).
        ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
        params.width = ActivityUtil.getScreenWidth(context);
        params.height = (int) (params.width * 0.6);
        holder.photo.setLayoutParams(params);

        // 案例图
        if (dc.getSubject_title_img_m() != null) {
            holder.photo.setImageURI(Uri.parse(dc.getSubject_title_img_m()));
        } else {
            holder.photo.setImageURI((Uri) null);
        }

        // 是否喜欢
        if (SubjectLoveSPUtil.isSubjectLoved(context.getApplicationContext(), dc.getSubject_id())) {
            holder.loveIcon.setImageResource(R.mipmap.like);
        } else {
            holder.loveIcon.setImageResource(R.mipmap.unlike);
        }

        // Rewritten on each bind so a recycled icon reports the current case's subject id, not the
        // one it showed before.
        holder.loveIcon.setTag(R.id.tag_first, dc.getSubject_id());
        holder.loveIcon.setOnClickListener(clickListener);

        // Concatenating with an empty string turns a null name into the text "null".
        holder.subject.setText(dc.getSubject_name() + "");// 标题

        // 标签
        StringBuilder labels = new StringBuilder();
        if (dc.getHouse_type_name() != null) {
            labels.append(" #" + dc.getHouse_type_name());
        }
        if (dc.getStyle_name() != null) {
            labels.append(" #" + dc.getStyle_name());
        }
        // Only when both names are null is the builder empty and the view hidden; VISIBLE is set
        // again in the other branch because a recycled row may have been hidden.
        if(StringUtils.isEmpty(labels)){
            holder.labels.setVisibility(View.GONE);
        }else{
            holder.labels.setVisibility(View.VISIBLE);
            holder.labels.setText(labels);
        }

        holder.picCount.setText(dc.getSubject_nums() + "");// 图片数
        holder.collectionCount.setText(dc.getSubject_fav_nums() + "");// 收藏数
        return view;
    }

    /**
     * Child views found once at inflate time and reused through the row's tag.
     */
    class DecorationCaseHolder {
        SimpleDraweeView photo;//案例图
        SimpleDraweeView designerPhoto;//设计师头像
        TextView subject;//标题
        TextView labels;//类型与风格
        ImageView loveIcon;//喜欢
        TextView picCount;//图片数
        TextView collectionCount;//收藏数
    }

    private static final String TAG = DecorationCaseAdapter2.class.getSimpleName();
}
