/*
 * Hosts the user center screen: a row of four tab icons above one fragment container, plus a
 * title, a back button and a close button. Each tab is a kept fragment that showTab hides or shows
 * in one transaction. Any other fragment found in the container is removed on a tab switch. A
 * fragment opened from a tab can call tabMenuVisibility to hide the tab row; that shows the back
 * button, and back (button or key) then pops the fragment back stack. Close finishes the activity
 * and posts a task that recreates the float button. Five quick taps on the About icon, or on the
 * title while About is shown, open a small info dialog.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.gamelunesdk.PeldeLiaSDKDo;
import com.peldelia.gamelunesdk.bean.ModelBean;
import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.impl.TabMenuCallBack;
import com.peldelia.gamelunesdk.impl.UserCenterCallBackValue;
import com.peldelia.gamelunesdk.ui.BaseActivity;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.Resource;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, TabMenuCallBack, UserCenterCallBackValue {

    // Tab tags, also read from the intent's "tag" extra. currentTag holds the one on screen, which
    // sets the pressed icon and gates the title egg.
    public final static String USER		= "u";
    public final static String ORDER	= "o";
    public final static String ABOUT	= "a";
    public final static String NOTICE	= "n";

    private ImageView btn_tab_user;
    private ImageView btn_tab_order;
    private ImageView btn_tab_about;
    private ImageView btn_tab_notice;
    private View center_tab;
    private ImageButton imgbtn_back;
    private ImageButton imgbtn_close;
    private TextView txt_title;

    // Empty until the first showTab, so no icon is drawn pressed before then.
    private String currentTag = "";
    // Tap times for isHits, oldest first, zero where no tap has been recorded yet. The About icon
    // and the About title share it, so their taps count toward the same five.
    private long[] mHits;

    // Kept tab fragments; a show method replaces one with a new instance when it is null or no
    // longer added.
    private CenterTabUserFragment userFragment;
    private CenterTabOrderFragment orderFragment;
    private CenterTabAboutFragment aboutFrament;
    private CenterTabNoticeFragment noticeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(this, "peldelia_activity_user_center"));
        btn_tab_user = findViewById(Resource.getId(this, "peldelia_btn_tab_user"));
        btn_tab_order = findViewById(Resource.getId(this, "peldelia_btn_tab_order"));
        btn_tab_about = findViewById(Resource.getId(this, "peldelia_btn_tab_about"));
        btn_tab_notice = findViewById(Resource.getId(this, "peldelia_btn_tab_notice"));
        center_tab = findViewById(Resource.getId(this, "peldelia_center_tab"));
        imgbtn_back = findViewById(Resource.getId(this, "peldelia_imgbtn_back"));
        imgbtn_close = findViewById(Resource.getId(this, "peldelia_imgbtn_close"));
        txt_title = findViewById(Resource.getId(this, "peldelia_txt_title"));

        btn_tab_user.setOnClickListener(this);
        btn_tab_order.setOnClickListener(this);
        btn_tab_about.setOnClickListener(this);
        btn_tab_notice.setOnClickListener(this);
        imgbtn_back.setOnClickListener(this);
        imgbtn_close.setOnClickListener(this);
        txt_title.setOnClickListener(this);

        // Five quick taps make an egg.
        mHits = new long[5];
        // Shows the tab row and hides the back button before the first tab is shown.
        tabMenuVisibility(View.VISIBLE);
        // The intent's tag names the first tab; without one (the float button) the user tab opens.
        String tag = getIntent().getStringExtra("tag");
        if (ORDER.equals(tag))
            showTabOrder();
        else if (ABOUT.equals(tag))
            showTabAbout();
        else if (NOTICE.equals(tag))
            showTabNotice();
        else
            showTabUser();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_tab_user)
            showTabUser();
        else if (view == btn_tab_order)
            showTabOrder();
        else if (view == btn_tab_about) {
            showTabAbout();
            eggsFromAboutBtn();
        }
        else if (view == btn_tab_notice)
            showTabNotice();
        else if (view == txt_title) {
            // Title taps outside the About tab do not reach isHits, so they never advance mHits.
            if (ABOUT.equals(currentTag))
                eggsFromAboutTitle();
        }
        else if (view == imgbtn_back)
            toBack();
        else if (view == imgbtn_close) {
            // Back to the game, whose float button comes back once this screen has gone.
            finish();
            // The post runs on the main thread once this click handler has returned. The task
            // holds a reference to this activity.
            new Handler(Looper.getMainLooper()).post(new CreateFloatButtonTask(this));
        }
    }

    // The upgrade is tracked; back from the upgrade screen to the user tab, whose view is made
    // again and so shows the upgraded account.
    @Override
    public void accountUpgradeChange() {
        PeldeLiaSDK.getInstance().eventMonitorForAccountUpgrade();
        // popBackStack is asynchronous; the pop happens after this method returns.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void tabMenuVisibility(int visibility) {
        // The close button is hidden together with the tab row, so while a sub-screen is open only
        // back is offered.
        center_tab.setVisibility(visibility);
        txt_title.setVisibility(visibility);
        imgbtn_close.setVisibility(visibility);
        // The back button is shown only while the tab menu is hidden
        if (visibility == View.GONE || visibility == View.INVISIBLE)
            imgbtn_back.setVisibility(View.VISIBLE);
        else
            imgbtn_back.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is never passed to super. With the tab row visible it does nothing, and
        // with it hidden it only pops the back stack.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            toBack();
        else
            return super.onKeyDown(keyCode, event);
        return false;
    }

    private void toBack(){
        // The back button is visible only while the tab row is hidden, which is when a sub-screen
        // is open.
        if(imgbtn_back.getVisibility() == View.VISIBLE)
            getSupportFragmentManager().popBackStack();
    }

    // The current tab's icon is the pressed one, the others the normal ones.
    private void tabIconChangePressed() {
        btn_tab_user.setImageResource(Resource.getDrawableId(this, USER.equals(currentTag) ? "peldelia_tab_user_pressed" : "peldelia_tab_user_normal"));
        btn_tab_order.setImageResource(Resource.getDrawableId(this, ORDER.equals(currentTag) ? "peldelia_tab_order_pressed" : "peldelia_tab_order_normal"));
        btn_tab_about.setImageResource(Resource.getDrawableId(this, ABOUT.equals(currentTag) ? "peldelia_tab_about_pressed" : "peldelia_tab_about_normal"));
        btn_tab_notice.setImageResource(Resource.getDrawableId(this, NOTICE.equals(currentTag) ? "peldelia_tab_notice_pressed" : "peldelia_tab_notice_normal"));
    }

    // Hides the kept tabs and removes any other screen in the container: one the user tab opened,
    // or a user tab that such a screen put in place of the tabs.
    private void hide(FragmentTransaction fragmentTransaction) {
        // The fragments come from the activity's fragment manager, so any fragment that is not one
        // of the four kept tabs is removed here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment == userFragment || fragment == orderFragment || fragment == aboutFrament || fragment == noticeFragment)
                fragmentTransaction.hide(fragment);
            else
                fragmentTransaction.remove(fragment);
        }
    }

    // Shows the kept tab, adding it to the container when it is not there (first time, or after a
    // screen replaced the tabs).
    private void showTab(Fragment fragment, String tag, String title) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hide(fragmentTransaction);
        // A new instance made by a show method is not added yet, so it takes the add branch.
        if (fragment.isAdded())
            fragmentTransaction.show(fragment);
        else
            fragmentTransaction.add(Resource.getId(this, "peldelia_frame_container"), fragment);
        // The transaction commits at once, so the new tab is in place before the title and icons
        // change. It is also allowed after the state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
        currentTag = tag;
        txt_title.setText(Resource.getString(this, title));
        tabIconChangePressed();
    }

    private void showTabAbout() {
        // If a sub-screen removed the old About fragment, a new one is built instead of re-adding
        // the old instance.
        if (aboutFrament == null || !aboutFrament.isAdded())
            aboutFrament = new CenterTabAboutFragment();
        showTab(aboutFrament, ABOUT, "peldelia_center_about");
    }

    private void showTabOrder() {
        if (orderFragment == null || !orderFragment.isAdded())
            orderFragment = new CenterTabOrderFragment();
        showTab(orderFragment, ORDER, "peldelia_center_order");
    }

    private void showTabUser() {
        if (userFragment == null || !userFragment.isAdded())
            userFragment = new CenterTabUserFragment();
        showTab(userFragment, USER, "peldelia_center_user");
    }

    private void showTabNotice() {
        if (noticeFragment == null || !noticeFragment.isAdded())
            noticeFragment = new CenterTabNoticeFragment();
        showTab(noticeFragment, NOTICE, "peldelia_center_notice");
    }

    // True on the last of mHits.length taps made within two seconds; the count then starts again.
    private boolean isHits() {
        // Drops the oldest time and appends now. Example: taps at 10000, 10300, 10600, 10900 and
        // 11200 ms. On the fifth tap mHits[0] is 10000, which is at least 11200 - 2000 = 9200, so
        // the method returns true.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // A leading zero means fewer than five taps have been recorded.
        if (mHits[0] == 0 || mHits[0] < SystemClock.uptimeMillis() - 2000)
            return false;
        // A new array means the sixth tap does not fire again; five more taps are needed.
        mHits = new long[mHits.length];
        return true;
    }

    private void eggsFromAboutBtn() {
        // Each About icon click counts, even when About is already shown. In debug mode the test
        // version string is used.
        if (isHits())
            show("SDK " + (PeldeLiaSDKDo.isDebug() ? Constants.SDK_VERSION_TEST : Constants.SDK_VERSION));
    }

    private void eggsFromAboutTitle() {
        // Shows the game id from the init params and the user id from ModelBean for this context.
        if (isHits())
            show("gameId " + GLApplication.getInstance().getInitParam().getGameId()
                    + "\nuid " + ModelBean.getInstance().getUser(this).getUserId());
    }

    private void show(String msg)
    {
        // The dialog has one button, which only cancels it.
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("close",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mHits = null;
    }

}
