/*
 * Lists a designer's decoration cases, one row per case, with a screen-wide cover, a title and a
 * description. Tapping a row whose case has a subject id logs an event and opens the case detail
 * screen with the whole list and the tapped position. Rows are recycled through a ViewHolder in
 * the view tag, and errors while binding are only logged.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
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
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class DesignerSubjectListAdapter extends BaseAdapter {
	private static final String TAG = DesignerSubjectListAdapter.class.getSimpleName();

	private Context mContext;
	/**
	 * Held by reference and handed as-is to the detail screen on a tap.
	 */
	private List<DecorationCase> mData;
	private LayoutInflater layoutInflater;

	public DesignerSubjectListAdapter(Context context,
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params on the row root in XML are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.list_item_4_designer_subject_list, null);
			holder.subject_photo = (SimpleDraweeView) convertView.findViewById(R.id.subject_photo);
			holder.subject_title = (TextView) convertView.findViewById(R.id.subject_title);
			holder.subject_description = (TextView) convertView.findViewById(R.id.subject_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			ViewGroup.LayoutParams vp = holder.subject_photo.getLayoutParams();
			vp.width = ActivityUtil.getScreenWidth(mContext);
			// Same 0.6 ratio as the other case list; 720 px wide gives 432 px high.
			vp.height = (int) (vp.width * 0.6);
			holder.subject_photo.setLayoutParams(vp);
			// The address as text: a missing one clears the picture instead of throwing.
			holder.subject_photo.setImageURI(dc.getSubject_title_img_m());

			if (dc.getSubject_name() != null) {
				holder.subject_title.setVisibility(View.VISIBLE);
				holder.subject_title.setText(dc.getSubject_name());
			}
			if (dc.getSubject_description() != null) {
				holder.subject_title.setVisibility(View.VISIBLE);
				holder.subject_description.setText(dc.getSubject_description());
			}

			// The listener is cleared when there is no subject id, because a recycled row would
			// otherwise keep the previous case's click handler.
			if (dc.getSubject_id() != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UmengEventUtil.onEvent(mContext, "DESIGNER_DETAIL_CELL_CLICK");
						// Passes the adapter's list and this row's position. The empty map and
						// "designer_detail" go to the detail screen as given.
						DecorationDetailActivity.startActivity(mContext, mData, position, new HashMap<String, String>(), "designer_detail");
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}
		} catch (Exception e) {
			JLog.e(TAG, e.toString());
		}

		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView subject_photo;
		TextView subject_title;
		TextView subject_description;
	}

}
