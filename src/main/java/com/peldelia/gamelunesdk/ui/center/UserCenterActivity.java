package com.peldelia.gamelunesdk.ui.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.gamelunesdk.impl.TabMenuCallBack;
import com.peldelia.gamelunesdk.impl.UserCenterCallBackValue;
import com.peldelia.gamelunesdk.ui.BaseActivity;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, TabMenuCallBack, UserCenterCallBackValue {

    // Keys for the user, order, about and notice tabs, one for each of the four fragments below.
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

    private String currentTag = "";
    private long[] mHits;

    private CenterTabUserFragment userFragment;
    private CenterTabOrderFragment orderFragment;
    private CenterTabAboutFragment aboutFrament;
    private CenterTabNoticeFragment noticeFragment;

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public native void onClick(View view);

    @Override
    public void accountUpgradeChange() {
    }

    // Takes View.VISIBLE, INVISIBLE or GONE. The tab bar, title and close button all take the
    // given value.
    @Override
    public void tabMenuVisibility(int visibility) {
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
        // Back never reaches super, so the default finish-on-back does not run. The method returns
        // false after handling it here.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            toBack();
        else
            return super.onKeyDown(keyCode, event);
        return false;
    }

    // Pops one fragment only while the back button is shown, which is while the tab menu is
    // hidden. Otherwise back does nothing.
    private void toBack(){
        if(imgbtn_back.getVisibility() == View.VISIBLE)
            getSupportFragmentManager().popBackStack();
    }

    private native void tabIconChangePressed();

    private native void hide(FragmentTransaction fragmentTransaction);

    private native void showTabAbout();

    private native void showTabOrder();

    private native void showTabUser();

    private native void showTabNotice();

    private native void eggsFromAboutBtn();

    private native void eggsFromAboutTitle();

    // Shows a message dialog with a single "close" button that cancels it.
    private void show(String msg)
    {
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
        // The hit array is released only after the superclass teardown.
        mHits = null;
    }

}
