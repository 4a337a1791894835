/*
 * Web page screen whose goMain opens MainActivity and closes this page, removing it from the back
 * stack.
 */
package android.decorate.cases.jiajuol.com.pages;

import android.content.Intent;

import com.android.jiajuol.commonlib.pages.WebViewBaseActivity;

public class WebViewActivity extends WebViewBaseActivity {
    @Override
    public void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
