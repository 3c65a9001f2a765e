/*
 * Hosts password recovery in a ViewPager whose pages are the fragments list. getIntentData reads
 * fromType (1 unless given) and loads the signed-in account for any non-zero fromType; fromType 0
 * leaves account null. bindData relies on findView having set viewPager and noBindLayout. When the
 * account has no phone, it shows the no-bind notice and the pager gets no pages.
 * ForgotPagerAdapter attaches fragments to the FragmentManager and moves their views into the
 * pager by hand.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.fragments.LoginForgetBaseFragment;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 忘记密码
 */
public class LoginForgotActivity extends TitleBarActivity {
    private LoginForgetBaseFragment firstFragment;
    private TextView noBindLayout;
    /**
     * Stays null when fromType is 0, which is how the login screens open this activity. Null is
     * treated like an account that has a phone.
     */
    private Account account = null;

    private ViewPager viewPager;
    private int fromType = 0;

    private List<LoginForgetBaseFragment> fragments = new ArrayList<>();

    public static void start(Context ctx) {
        startWithFromType(ctx, 1);
    }

    public static void startWithFromType(Context ctx, int fromType) {
        Intent intent = new Intent(ctx, LoginForgotActivity.class);
        intent.putExtra("fromType", fromType);
        ctx.startActivity(intent);
    }

    private void setupPager() {
        // With fromType 0 (account null), one phone-type page is added. With an account whose
        // phone is empty, no page is added, getCount is 0, and firstFragment stays null.
        if (account == null || !TextUtils.isEmpty(account.getPhone())) {
            firstFragment = new LoginForgetBaseFragment();
            firstFragment.setAccountType(1);
            firstFragment.setType(fromType);
            fragments.add(firstFragment);
        }

        viewPager.setAdapter(new ForgotPagerAdapter());

        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Step 0 needs firstFragment, which exists only when setupPager added a page.
     */
    void handleStep(int step) {
        switch (step) {
            case 0:
                firstFragment.focusEmptyInput();
                break;
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        Animation l2r = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);
        l2r.setFillAfter(true);
        Animation r2l = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
        r2l.setFillAfter(true);

        setTitleBarTitle(AppInfoUtil.getString(R.string.retrieve_password));

        // The notice is shown only for a signed-in account (fromType not 0) without a phone. For
        // example, fromType 1 with phone "" hides the pager and shows the notice.
        if (account != null && TextUtils.isEmpty(account.getPhone()) && fromType != 0) {
            noBindLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
        setupPager();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        noBindLayout = (TextView) findViewById(R.id.no_bind_ly);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        fromType = intent.getIntExtra("fromType", 1);
        if (fromType != 0) {
            account = AppContext.getInstance().getAccount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * Pages are plain views, not fragment containers. instantiateItem returns the fragment's view
     * itself, so the identity check in isViewFromObject matches it.
     */
    public class ForgotPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager = getSupportFragmentManager();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached. The fragment stays added, so the next instantiateItem
            // skips the transaction and just reattaches the view.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LoginForgetBaseFragment fragment = fragments.get(position);

            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Added with a tag and no container, so the fragment creates its view but does not
                // place it.
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                // Runs the add synchronously, so getView() is available on the next line rather
                // than after a later frame.
                fragmentManager.executePendingTransactions();
            }

            // A view that already has a parent is not added a second time.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            return fragment.getView();
        }
    }
}
