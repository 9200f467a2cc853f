/*
 * Shows the phone-login screen and routes its three buttons. Registering opens the registration
 * screen on top of this one. Switching to account login replaces this screen. Confirming login
 * sets the shared static flag UserCenterFragment.LoginOk to 1 and then replaces this screen with
 * MainActivitys. The back key and the top-left button both only close the screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.view.View;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.fragment.UserCenterFragment;
import cn.com.pelvovio.smartparkinglot.fragment.UserCenterOkFragment;

/**手机登陆方式*/
public class PhoneLoginActivity extends BaseActivity {

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_phonelogin;
    }

    @Override
    public void init() {
        /** 设置标题*/
        setTitleString(getString(R.string._Mobile_phone_landing));
        /** 顶部右按钮 */
        hideTopRightButton();
        /** 立即注册 \ 用户登录*/
        findViewById(R.id.los_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no finish here, so Back from the registration screen returns to this
                // one.
                startActivity(new Intent(PhoneLoginActivity.this,RegisterActivity.class));
            }
        });
        findViewById(R.id.los_userlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhoneLoginActivity.this, UserLoginActivity.class));
                // Finishing here keeps this login choice screen off the back stack once account
                // login is open.
                finish();
            }
        });
        findViewById(R.id.los_oklogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before MainActivitys starts, so any code reading this static
                // value afterwards sees 1. Nothing in this class ever sets it back.
                UserCenterFragment.LoginOk = 1;
                startActivity(new Intent(PhoneLoginActivity.this, MainActivitys.class));
                finish();
            }
        });

    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
    }
    /** 返回键 */
    @Override
    protected void onBackKeyDown() {
        finish();
    }

}
