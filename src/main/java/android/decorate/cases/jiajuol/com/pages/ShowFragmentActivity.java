/*
 * Generic host screen. It reads a title, fragment id and picture id from its launch extras, places
 * the matching fragment into main_content, and shows a header whose back button finishes the
 * activity. Only fragment id 0 is handled, adding a LikeUserFragment that receives the picture id.
 */
package android.decorate.cases.jiajuol.com.pages;

import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.cases.LikeUserFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.JLog;

public class ShowFragmentActivity extends BaseActivity {
    private String title;
    private HeadView headView;
    private int fragId = 0;
    private FragmentManager fragmentManager;
    private String picId;

    /**
     * getExtras() is used without a check, so the launching intent must carry extras. A missing
     * fragID reads as 0, which selects LikeUserFragment.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        fragId = bundle.getInt("fragID");
        picId = bundle.getString("picID");
        addFragment();
        initHead();
    }

    /**
     * For any fragId other than 0, an empty transaction is committed and main_content stays empty.
     */
    private void addFragment() {//根据传递过来的fragID添加相应的fragment
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (fragId) {
            case 0:
                LikeUserFragment likeUserFragment = new LikeUserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("picID",picId);
                likeUserFragment.setArguments(bundle);
                // The tag homePageFragment lets the fragment manager look this fragment up later.
                transaction.add(R.id.main_content, likeUserFragment, "homePageFragment");
                transaction.show(likeUserFragment);
                break;
        }
        transaction.commit();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(title);
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View btn) {
                finish();
            }
        });
    }

    public HeadView getHeadView() {
        return headView;
    }

    @Override
    protected String getPageId() {
        return "details_case_user_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(R.color.color_headbackground);
        readIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
