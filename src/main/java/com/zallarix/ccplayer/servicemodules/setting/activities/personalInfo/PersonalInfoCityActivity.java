/*
 * Lists the cities of one province and saves the one tapped to the user profile. The province
 * comes from the "province" intent extra. Its cities are looked up in ProvinceCityMap. Tapping the
 * city the account already has just closes the screen. Any other city disables the list and sends
 * province and city together through ApiRequests.updateUserInfo. onSelectSuccess and
 * onSelectFailure end the request by closing the screen or re-enabling the list.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.adapters.CityAdapter;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PersonalInfoCityActivity extends TitleBarActivity

{

    private ListView cityListView;

    private Map<String, String[]> cityMap = new ProvinceCityMap(this);

    /**
     * The account is read once, when the activity is built.
     */
    Account account = AppContext.getInstance().getAccount();

    String province;





    final void onSelectSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast("选择地区成功");
        finish();
    }



    final void onSelectFailure() {
        hideProcessingDialog();
        cityListView.setEnabled(true);
        // The list is re-enabled so the user can pick again after the failure.
        ToastUtils.showToast("选择位置失败");
    }



    public void selectCity(String city) {
        showProcessingDialog(AppInfoUtil.getString(R.string.sending),true);
        UserInfoModify data = UserInfoModify.createInstance().params("province", province)
                .params("city", city);
        ApiRequests.updateUserInfo(this, data, new PersonalInfoCityCallback(this,city));
    }



    protected void bindData() {
        super.bindData();
        province = getIntent().getStringExtra("province");
        setTitleBarTitle(province);
        // A province missing from the map gives an empty list. Then no item can be tapped, so the
        // lookup in the click handler never sees a null array.
        String[] cities = cityMap.get(province);
        List<String> data;
        if (cities != null) {
            data = Arrays.asList(cities);
        } else {
            data = new ArrayList<String>();
        }
        // cityListView is set in findView, so findView must run before this.
        cityListView.setAdapter(new CityAdapter(this,data));
    }



    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_EMPTY);
        cityListView = (ListView)findViewById(R.id.city);
    }



    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        // position indexes the same array the adapter was built from, so the tapped row and the
        // city match.
        String city = cityMap.get(province)[position];
        if ((province.equals(account.getProvince()))
                && (city.equals(account.getCity()))) {
            finish();
        } else {
            // The list is disabled while the request runs so a second tap cannot start another
            // update.
            cityListView.setEnabled(false);
            selectCity(city);
        }
    }



    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_info_city);
    }


    protected void setListener() {
        super.setListener();
        cityListView.setOnItemClickListener(this);
    }
}
