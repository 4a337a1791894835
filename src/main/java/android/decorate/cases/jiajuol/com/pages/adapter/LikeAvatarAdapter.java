/*
 * Shows one row of rounded user avatars, each loaded by Universal Image Loader with default_logo
 * as the placeholder. getCount never reports more than eight, so getView is only asked for
 * positions 0 to 7, while getItem reads the list uncapped. Each row and its image carry the user's
 * base id and nickname under R.id.tag_first and R.id.tag_second, so a click handler can read them
 * from either view.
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

import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Description: show like users in one row
 * # Support number currently max is 8
 */
public class LikeAvatarAdapter extends BaseAdapter {

    List<LikeUserList> users;
    Context context;
    /**
     * Same placeholder for loading, an empty URL and failure, with the image scaled exactly and
     * cached in memory; a 100 px corner radius makes avatars up to 200 px across fully round.
     */
    DisplayImageOptions options;

    public LikeAvatarAdapter(Context context, List<LikeUserList> users) {
        // Assigns the inflater field declared at the end of the class.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.context = context;
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
    }

    @Override
    public int getCount() {
        // Caps the count at eight: 12 users give 8, 5 give 5, and an empty list gives 0.
        return users.size() <= 8 ? users.size() : 8;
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
        LikeAvatarHolder holder;
        // Only a new row is inflated; a recycled one returns its holder from the tag.
        if (view == null) {
            holder = new LikeAvatarHolder();
            view = inflater.inflate(R.layout.item_user_like_img, null);
            holder.photo = (ImageView) view.findViewById(R.id.user_photo);
            view.setTag(holder);
        } else {
            holder = (LikeAvatarHolder) view.getTag();
        }

        LikeUserList user = users.get(i);
        // Set on each bind so a recycled row reports the user it now shows.
        view.setTag(R.id.tag_first, user.getUser_base_id());// 用户id
        view.setTag(R.id.tag_second, user.getUser_nickname());// 用户昵称

        holder.photo.setTag(R.id.tag_first, user.getUser_base_id());// 用户id
        holder.photo.setTag(R.id.tag_second, user.getUser_nickname());// 用户昵称

        // Sets the image from the URL, or clears it with null, before displayImage loads the same
        // URL with the options above.
        holder.photo.setImageURI(user.getUser_imgfile() == null ? null : Uri.parse(user.getUser_imgfile()));
        ImageLoader.getInstance().displayImage(user.getUser_imgfile(), holder.photo,options);

        return view;
    }

    public class LikeAvatarHolder {
        ImageView photo;
    }

    /**
     * Assigned in the constructor from the layout inflater system service.
     */
    private LayoutInflater inflater;
}
