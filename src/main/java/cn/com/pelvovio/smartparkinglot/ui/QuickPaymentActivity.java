/*
 * Shows the quick-payment screen with a fixed title text and a title colour taken from resources.
 * Both the top-left button and Back close it, and the top-right button does nothing.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 快捷支付
 */
public class QuickPaymentActivity extends BaseActivity {
    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_quickpayment;
    }

    @Override
    public void init() {
        setTitleString("快捷支付");
        setTitleColor(getResources().getColor(R.color._fafafa));
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {
        finish();
    }
}
