/*
 * Lists every user who liked a case, with getCount returning the full list size. Each row shows a
 * rounded avatar from Universal Image Loader, the nickname and the like time formatted by
 * DateHelper. Child views are cached in a LikeUserHolder under the row's tag. Each row carries the
 * user's base id and nickname under R.id.tag_first and R.id.tag_second.
 */
package android.decorate.cases.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorate.cases.jiajuol.com.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.util.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LikeUserListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<LikeUserList> users;//数据体
    /**
     * Uses the mipmap default_logo for loading, empty URL and failure, with a 100 px corner radius
     * so small avatars come out round.
     */
    DisplayImageOptions options;

    /**
     * 构造方法
     * @param context
     * @param users
     */
    public LikeUserListAdapter(Context context, List<LikeUserList> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.users = users;
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_logo)
                .showImageForEmptyUri(R.mipmap.default_logo)
                .showImageOnFail(R.mipmap.default_logo)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Read before the view is inflated or reused, so a position outside the list throws here,
        // outside the try block.
        final LikeUserList user = users.get(i);
        LikeUserHolder holder;
        if (view == null) {
            holder = new LikeUserHolder();
            view = inflater.inflate(R.layout.item_like_user_list, null);
            holder.photo = (ImageView) view.findViewById(R.id.user_photo);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.location = (TextView) view.findViewById(R.id.user_location);
            holder.time = (TextView) view.findViewById(R.id.user_time);

            view.setTag(holder);
        } else {
            holder = (LikeUserHolder) view.getTag();
        }

        // Any exception while binding is caught and dropped, so the row is still returned with the
        // fields set before the failure; the rest keep values from the row's last use.
        try {
            // Row tags are rewritten on each bind so a recycled row names its current user.
            view.setTag(R.id.tag_first, user.getUser_base_id());// 用户id
            view.setTag(R.id.tag_second, user.getUser_nickname());// 用户昵称

            // 头像
            // A null or empty URL shows default_logo, as set in the options.
            ImageLoader.getInstance().displayImage(user.getUser_imgfile(), holder.photo,options);

            holder.userName.setText(user.getUser_nickname());// 昵称

            // The favourite time goes through DateHelper's shared instance.
            holder.time.setText(DateHelper.getInstance().getRencentTime(user.getFavorite_time()));// 点赞时间

            // The avatar's tag is the row position as an Integer.
            holder.photo.setTag(i);
        }catch (Exception e){
        }
        return view;
    }

    /**
     * View lookups done once per inflated row and reused through its tag.
     */
    class LikeUserHolder {
        ImageView photo;//头像
        TextView userName;//昵称
        TextView location;//位置
        TextView time;//点赞时间
    }
}
