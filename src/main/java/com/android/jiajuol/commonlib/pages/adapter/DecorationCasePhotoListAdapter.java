/*
 * Lists a case's photos one per row, each with its description and a 1-based position number.
 * Images load through Universal Image Loader. When a bitmap arrives, the ImageView is resized to
 * screen width and keeps the image's aspect ratio. Unless the app-name check excludes it, the last
 * row gets a larger bottom margin than the others. Rows are recycled through a ViewHolder kept in
 * the view tag, and errors while binding are logged.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecorationCasePhotoListAdapter extends BaseAdapter {
	private static final String TAG = DecorationCasePhotoListAdapter.class.getSimpleName();

	private Context mContext;
	private List<Photo> mData;
	private LayoutInflater layoutInflater;

	public DecorationCasePhotoListAdapter(Context context,
			List<Photo> data) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(this.mContext);
		this.mData = data;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params on the row root in XML are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_photo_list, null);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.photo);
			holder.photo_description = (TextView) convertView
					.findViewById(R.id.photo_description);
			holder.ll_num = (TextView) convertView
					.findViewById(R.id.ll_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// A blank or missing address starts no load, and the ImageView is left as it was.
			if (StringUtils.isNotBlank(photo.getPhoto_img_m())) {
				// Options are rebuilt on every bind. A placeholder shows while loading and a
				// failure image on error. The image is scaled to exactly fit the view and is
				// cached in memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo_rectangle_loading)
				.showImageOnFail(R.drawable.photo_rectangle_loading_failed)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.build();
				
				ImageLoader.getInstance().displayImage(photo.getPhoto_img_m(),
						holder.photo, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// vp comes from the holder's ImageView, so the callback resizes
								// whichever row the holder is attached to when the load finishes.
								if (loadedImage != null) {
									// 按屏幕宽度等比缩放图片高度
									ViewGroup.LayoutParams vp = holder.photo.getLayoutParams();
									vp.width = ActivityUtil.getScreenWidth(mContext);
									// The height keeps the bitmap's aspect ratio. An 800x600
									// bitmap on a 1080 px screen gives 600/800*1080 = 810 px, and
									// the 1f forces float division so 600/800 is not truncated to
									// 0.
									vp.height = (int) (1f * loadedImage.getHeight() / loadedImage.getWidth() * vp.width); 
									holder.photo.setLayoutParams(vp);
								}			
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}

			// Only null hides the description; an empty string still shows an empty text view.
			if (photo.getPhoto_des() != null) {
				holder.photo_description.setVisibility(View.VISIBLE);
				holder.photo_description.setText(photo.getPhoto_des());
			} else {
				holder.photo_description.setVisibility(View.GONE);
			}
			
			// Positions start at 0 but the label starts at 1, so position 0 shows "1".
			int showPosition = position + 1;
			holder.ll_num.setText("" + showPosition);
			if (RunTimeConstant.APP_NAME != "zxal") {
				// The last row gets a dimen_60 bottom margin, and every other row resets its
				// bottom margin to 0, which recycled rows need. The photo must sit in a
				// RelativeLayout, or the cast throws and the exception is logged.
				if (showPosition == mData.size()) {
					RelativeLayout.LayoutParams imageViewlParams = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
					imageViewlParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 
							mContext.getResources().getDimensionPixelSize(R.dimen.dimen_60));
					holder.photo.setLayoutParams(imageViewlParams);
				} else {
					RelativeLayout.LayoutParams imageViewlParams = (RelativeLayout.LayoutParams)holder.photo.getLayoutParams();
					imageViewlParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 0);
					holder.photo.setLayoutParams(imageViewlParams);
				}
			}
		} catch (Exception e) {
			JLog.e(TAG, e.toString());
		}

		return convertView;
	}

	/**
	 * 设置Margin属性
	 * @param view
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void setMargins (View view, int left, int top, int right, int bottom) {
		// Views whose params carry no margins are left unchanged. requestLayout is needed because
		// editing params in place does not by itself trigger a new layout.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	class ViewHolder {
		ImageView photo;
		TextView photo_description;
		TextView ll_num;
	}
	
}
