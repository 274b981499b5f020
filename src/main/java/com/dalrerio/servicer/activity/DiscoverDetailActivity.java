/*
 * Shows the detail web page for one search result, which arrives in the intent under
 * DISCOVERSEARCHINFO. The header shows the family name as its title and turns its left area into a
 * return button. The page address is built from the stored servicer id and token, plus the
 * result's family id, serviced amount (sent as flag) and service id, and ends with from=discover.
 * It is then loaded through the inherited loadUrl.
 */
package com.dalrerio.servicer.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.discover.search.ODiscoverSearchInfo;

public class DiscoverDetailActivity extends BaseWebViewActivity {

    private ODiscoverSearchInfo info;

    private DiscoverDetailActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because info is dereferenced on the next lines.
        info = (ODiscoverSearchInfo) getIntent().getSerializableExtra(AppConstantNames.DISCOVERSEARCHINFO);
        mActivity = this;

        getHeaderLayout().setCenterTitle(info.getFamilyName());
        getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
        getHeaderLayout().getLeftText().setText(R.string.common_return);

        StringBuilder mUrlStringBuilder = new StringBuilder();
        mUrlStringBuilder.append(AppConfig.OLDFRIEND_DETAIL_URL).append("?");
        // For example, servicer 7, family 12, amount 3, service 5 and token t give a query of
        // ?servicerId=7&familyId=12&flag=3&serviceId=5&Token=t&from=discover.
        mUrlStringBuilder.append("servicerId=").append(sUtil.get(AppConstantNames.SERVICEID, "")).append("&");
        mUrlStringBuilder.append("familyId=").append(info.getFamilyId()).append("&");
        mUrlStringBuilder.append("flag=").append(info.getServicedAmount()).append("&");
        mUrlStringBuilder.append("serviceId=").append(info.getServiceId()).append("&");
        mUrlStringBuilder.append("Token=").append(sUtil.get(AppConstantNames.TOKEN, "")).append("&");
        mUrlStringBuilder.append("from=discover");
        loadUrl(mUrlStringBuilder.toString());
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button always closes the screen, even when the WebView has history.
                // The Back key, by contrast, first goes back through the pages.
                mActivity.onBackPressed();
                mActivity.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
