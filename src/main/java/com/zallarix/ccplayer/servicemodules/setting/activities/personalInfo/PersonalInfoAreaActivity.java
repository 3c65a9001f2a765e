/*
 * Area picker. onCreate starts a location lookup, and the located row offers to save the province
 * and city fields. The listed provinces open PersonalInfoCityActivity for the chosen one. Saving
 * sends both values through ApiRequests, and PersonalInfoAreaCallback reports back through
 * onLocationSaved or onLocationSaveFailed. A successful save posts a "province" LoginInfo event.
 * This screen closes itself on any "province" event, and PersonalInfoActivity uses the same event
 * to refresh its area row.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.setting.adapter.AreaAdapter;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.LocationHelper;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class PersonalInfoAreaActivity extends TitleBarActivity {

    private View locatedArea;

    TextView locatedProvince;

    TextView locatedCity;

    private ListView provinceList;

    private AMapLocationListener locationListener;

    LocationHelper locator;

    /**
     * Both start empty, so the equals checks in handleOnClick never meet null. An empty value
     * means no location has been found.
     */
    String province = "";

    String city = "";

    /**
     * Shown in this order; the list position indexes straight into this array, so position 0 is
     * "广东".
     */
    private String[] provinces = new String[] {"广东", "北京", "福建", "甘肃", "辽宁", "广西", "贵州", "海南",
            "河北", "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏", "江西", "安徽", "内蒙古", "宁夏", "青海",
            "山东", "山西", "陕西", "四川", "西藏", "新疆", "云南", "浙江", "台湾", "香港", "澳门", "上海", "天津", "重庆"};

    Account account = AppContext.getInstance().getAccount();

    protected void initLocation() {
        // Registered here in onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        locator = new LocationHelper(this, locationListener);
        locator.startLocation(-1, 15);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        locatedArea = findViewById(R.id.located_area);
        locatedProvince = (TextView) findViewById(R.id.located_province);
        locatedCity = (TextView) findViewById(R.id.located_city);
        provinceList = (ListView) findViewById(R.id.province);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_area);
        initLocation();
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.area));

        provinceList.setAdapter(new AreaAdapter(this, Arrays.asList(provinces)));
    }

    @Override
    protected void setListener() {
        super.setListener();
        locationListener = new AreaLocationListener(this);

        provinceList.setOnItemClickListener(this);
        locatedArea.setOnClickListener(this);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        if (v.getId() == R.id.located_area) {
            // If the located area already matches the account, the screen just closes without a
            // request. This includes the case where both pairs are empty. Otherwise an empty
            // province or city gives the locate-failed toast, and only a complete, different pair
            // is saved.
            if (province.equals(account.getProvince()) && city.equals(account.getCity())) {
                finish();
            } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                ToastUtils.showToast(this, AppInfoUtil.getString(R.string.locate_failed));
            } else
                saveLocation();
        }
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        Intent intent = new Intent(this, PersonalInfoCityActivity.class);
        // The adapter was built from the same provinces array, so position maps directly to the
        // tapped name.
        intent.putExtra("province", provinces[position]);
        startActivity(intent);
    }

    public void onEventMainThread(LoginInfo info) {
        if ("province".equals(info.getToken())) {
            finish();
        }
    }

    public void saveLocation() {
        showProcessingDialog(com.zallarix.util.AppInfoUtil.getString(R.string.sending), true);
        // Province and city are sent together in one request, so the account never holds one
        // without the other from this screen.
        ApiRequests.updateUserInfo(this, UserInfoModify.createInstance().params("province",province).params("city", city), new PersonalInfoAreaCallback(this));
    }

    final void onLocationSaved() {
        hideProcessingDialog();
        ToastUtils.showToast("选择地区成功");
        // Posts the account snapshot taken when this activity was built. The event also triggers
        // onEventMainThread here, which finishes the screen.
        EventBus.getDefault().post(LoginInfo.create("province", account));
    }

    final void onLocationSaveFailed() {
        hideProcessingDialog();
        ToastUtils.showToast("选择位置失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops location updates when the screen is destroyed.
        locator.stopLocation();
    }
}
