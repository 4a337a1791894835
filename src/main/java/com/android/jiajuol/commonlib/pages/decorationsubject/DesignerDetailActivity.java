/*
 * Shows one designer. The designer id arrives as an intent extra; onCreate builds a list with a
 * non-selectable header and an empty case list, then asks DecorationCaseBiz for the designer's
 * info. A success reply fills the header and copies the cases into the shared list before
 * notifying the adapter. Any other reply code toasts the server's description, and a failed call
 * toasts a network error. BaseActivity reports the page as details_designer.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.adapter.DesignerSubjectListAdapter;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * A designer: logo, name, price and description above the designer's cases.
 */
public class DesignerDetailActivity extends BaseActivity {
    /**
     * Used both as the intent extra key and as the request parameter name, so the two stay equal.
     */
    private static final String DESIGNER_ID = "designer_id";
    /**
     * The adapter holds this same final list, so show clears and refills it rather than replacing
     * it.
     */
    private final List<DecorationCase> cases = new ArrayList<>();
    private DesignerSubjectListAdapter adapter;
    private View header;

    public static void startActivity(Context context, String designerId) {
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        context.startActivity(new Intent(context, DesignerDetailActivity.class).putExtra(DESIGNER_ID, designerId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected String getPageId() {
        return "details_designer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_detail);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview_designer_subjects);
        // Inflated with the list as parent for its layout params but not attached; addHeaderView
        // attaches it.
        header = getLayoutInflater().inflate(R.layout.designer_detail_header, listView, false);
        // Not selectable, so a tap on the header gives no item click, and case rows sit one
        // position after it.
        listView.addHeaderView(header, null, false);
        adapter = new DesignerSubjectListAdapter(this, cases);
        listView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put(Constants.ACTION.ACTION, Constants.ACTION.GET_DESIGNER_INFO);
        // A missing extra puts a null value into the map.
        params.put(DESIGNER_ID, getIntent().getStringExtra(DESIGNER_ID));
        new DecorationCaseBiz(getApplicationContext()).getDesignerInfo(params, new Observer<BaseResponse<DesignerInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(DesignerDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<DesignerInfo> response) {
                // Needs both the success code and non-null data; a success reply without data goes
                // to the toast with the server's description.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode()) && response.getData() != null) {
                    show(response.getData());
                } else {
                    ToastView.showAutoDismiss(DesignerDetailActivity.this, response.getDescription());
                }
            }
        });
    }

    /**
     * Touches views, so it must run on the main thread, where the biz delivers onNext.
     */
    private void show(DesignerInfo designer) {
        ((HeadView) findViewById(R.id.head_view)).setTitle(designer.getDesigner_name());
        ((SimpleDraweeView) header.findViewById(R.id.designer_logo)).setImageURI(Uri.parse(String.valueOf(designer.getDesigner_logo())));
        ((TextView) header.findViewById(R.id.designer_name)).setText(designer.getDesigner_name());
        ((TextView) header.findViewById(R.id.designer_price)).setText(designer.getDesigner_price());
        ((TextView) header.findViewById(R.id.designer_description)).setText(designer.getDesigner_description());
        // Cleared first so a repeated reply replaces the cases instead of appending to them.
        cases.clear();
        // A designer with no case list leaves an empty list under the header.
        if (designer.getSubject_list() != null) {
            cases.addAll(designer.getSubject_list());
        }
        // Needed because the adapter reads the same list object and does not see the change
        // otherwise.
        adapter.notifyDataSetChanged();
    }
}
