/*
 * Shows decoration cases in a ListView, one row per case. Each row has a screen-wide cover photo,
 * an optional designer avatar that opens the designer's page, the case name, house-type and style
 * tags, and picture and favourite counts. Rows are recycled through a ViewHolder stored in the
 * view's tag, so each bind must reset or overwrite every field left by the previous case. Errors
 * while binding are logged, and the row is returned partly filled.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.jiajuol.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 装修案例对应的列表
 */
public class DecorationCaseAdapter extends BaseAdapter {
	private static final String TAG = DecorationCaseAdapter.class.getSimpleName();

	private Context mContext;
	/**
	 * Held by reference; getCount and getView read the list as it is at each call.
	 */
	private List<DecorationCase> mData;
	private LayoutInflater layoutInflater;

	public DecorationCaseAdapter(Context context,
								 List<DecorationCase> data) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(this.mContext);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DecorationCase getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A position at or past the list size gets a bare empty View instead of an
		// IndexOutOfBoundsException.
		if (mData.size() <= position) {
			return new View(mContext);
		}
		final DecorationCase decorationCase = mData.get(position);
		final DecorationCaseAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new DecorationCaseAdapter.ViewHolder();

			// Inflated without a parent, so the layout params written on the row root in XML are
			// not applied.
			view = layoutInflater.inflate(R.layout.list_item_4_decoration_case, null);
			holder.case_photo = (SimpleDraweeView)view.findViewById(R.id.case_photo);
			holder.case_designer_photo = (SimpleDraweeView)view.findViewById(R.id.case_designer_photo);
			holder.subject = (TextView)view.findViewById(R.id.case_subject);
			holder.labels = (TextView)view.findViewById(R.id.case_labels);
			holder.tv_pic_count = (TextView)view.findViewById(R.id.tv_pic_count);
			holder.tv_collection_count = (TextView)view.findViewById(R.id.tv_collection_count);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DecorationCaseAdapter.ViewHolder) view.getTag();
		}

		try {
			ViewGroup.LayoutParams vp = holder.case_photo.getLayoutParams();
			vp.width = ActivityUtil.getScreenWidth(mContext);
			// The cover is screen width with a 0.6 height ratio; 1080 px wide gives (int) 648.0 =
			// 648 px high.
			vp.height = (int) (vp.width * 0.6);
			holder.case_photo.setLayoutParams(vp);
			holder.case_photo.setImageURI(Uri.parse(decorationCase.getSubject_title_img_m()));

			// Visibility is set in both branches because a recycled row may still show the
			// previous case's avatar.
			if (!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
				holder.case_designer_photo.setVisibility(View.VISIBLE);
				holder.case_designer_photo.setImageURI(Uri.parse(decorationCase.getDesigner_logo()));
				holder.case_designer_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search-select event is only sent when the list sits inside a search
						// screen.
						if (mContext instanceof SearchSubjectBaseActivity) {
							UmengEventUtil.onEvent(mContext, "SET_SEARCH_SELECT");
						}
						DesignerDetailActivity.startActivity(mContext, decorationCase.getDesigner_id());
					}
				});
			} else {
				holder.case_designer_photo.setVisibility(View.GONE);
			}

			holder.subject.setText(decorationCase.getSubject_name());

			// With house type "A" and style "B" the text becomes " #A #B". With neither value the
			// builder stays empty, and the label is hidden.
			StringBuilder labelText = new StringBuilder("");
			if (!TextUtils.isEmpty(decorationCase.getHouse_type_name())) {
				labelText.append((" #" + decorationCase.getHouse_type_name()));
			}
			if (!TextUtils.isEmpty(decorationCase.getStyle_name())) {
				labelText.append((" #" + decorationCase.getStyle_name()));
			}
			if (TextUtils.isEmpty(labelText)) {
				holder.labels.setVisibility(View.GONE);
			} else {
				holder.labels.setVisibility(View.VISIBLE);
				holder.labels.setText(labelText);
			}

			// Concatenating with "" passes text to setText. A bare int would be read as a string
			// resource id.
			holder.tv_pic_count.setText("" + decorationCase.getSubject_nums());
			holder.tv_collection_count.setText("" + decorationCase.getSubject_fav_nums());
		} catch (Exception e) {
			// Any failure while binding, such as a null image address reaching Uri.parse, ends up
			// here, and the partly bound row is still returned.
			JLog.e(TAG, e.toString());
		}

		return view;
	}

	class ViewHolder {
		SimpleDraweeView case_photo;
		TextView subject;
		SimpleDraweeView case_designer_photo;
		TextView labels;
		TextView tv_pic_count;
		TextView tv_collection_count;
	}

}
