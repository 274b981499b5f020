/*
 * Builds a filter panel: two fixed checkboxes plus a grid of dialect checkboxes created from
 * server data. Construction inflates the layout and starts LoadSimpleTypeTask with "dialect".
 * onPostExecute adds rows of four checkboxes to the RadioGroup, tagging each with its entry's id,
 * and only then calls addListeners, which wires the check backgrounds, reset and confirm. Callers
 * read the state through getDialectCode and the two checkbox getters. Several dialects can be
 * checked at once, since getDialectCode joins every checked box.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.dto.simple.SimpleTypeInfo;
import com.dalrerio.servicer.util.DensityUtil;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: DiscoverFilterView
 * 
 */
public class DiscoverFilterView extends RelativeLayout {

    private RadioGroup mRadioGroup;
    private CheckBox mThreeDayCheckBox;
    private CheckBox mOldFriendCheckBox;
    private Button mResetBtn;
    private Button mSureBtn;

    /**
     * Kept for inflating views and converting dp inside the async task.
     */
    private Context mContext;

    public DiscoverFilterView(Context context) {
        super(context);
        init(context);
    }

    public DiscoverFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DiscoverFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Receives taps on the confirm button; it is set through setOnSureClickListener.
     */
    private OnSureClickListener mSureClickListener;

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.discover_filter, this, true);
        setBackgroundColor(Color.WHITE);

        mRadioGroup = (RadioGroup) findViewById(R.id.dialectRadioGroup);
        mThreeDayCheckBox = (CheckBox) findViewById(R.id.threedayCheckBox);
        mOldFriendCheckBox = (CheckBox) findViewById(R.id.oldfriendCheckBox);
        mResetBtn = (Button) findViewById(R.id.resetBtn);
        mSureBtn = (Button) findViewById(R.id.sureBtn);

        // The argument is wrapped in a SimpleTypeInfo and sent as JSON to SIMPLETYPE_URL.
        new LoadSimpleTypeTask().execute("dialect");
    }

    /**
     * Called once from onPostExecute, because the dialect boxes exist only after loading. It casts
     * every RadioGroup child to LinearLayout and every row child to CheckBox. That holds for the
     * rows built in the task, including the invisible padding boxes.
     */
    private void addListeners() {
        for (int j = 0; j < mRadioGroup.getChildCount(); j++) {
            LinearLayout mLinearLayout = (LinearLayout) mRadioGroup.getChildAt(j);
            for (int k = 0; k < mLinearLayout.getChildCount(); k++) {
                CheckBox mButton = (CheckBox) mLinearLayout.getChildAt(k);
                mButton.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A box shows its state only by swapping between these two backgrounds.
                        if (isChecked) {
                            buttonView.setBackgroundResource(R.drawable.discover_sure_btn);
                        } else {
                            buttonView.setBackgroundResource(R.drawable.discover_reset_btn);
                        }
                    }
                });
            }
        }

        // Reset unchecks the two fixed boxes and every dialect box. It also sets the unchecked
        // background directly, because boxes that were already unchecked fire no change listener.
        mResetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mThreeDayCheckBox.setChecked(false);
                mOldFriendCheckBox.setChecked(false);

                for (int j = 0; j < mRadioGroup.getChildCount(); j++) {
                    LinearLayout mLinearLayout = (LinearLayout) mRadioGroup.getChildAt(j);
                    for (int k = 0; k < mLinearLayout.getChildCount(); k++) {
                        CheckBox mButton = (CheckBox) mLinearLayout.getChildAt(k);
                        mButton.setChecked(false);
                        mButton.setBackgroundResource(R.drawable.discover_reset_btn);
                    }
                }
            }
        });

        mSureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureClickListener.onClick(v);
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener mSureClickListener) {
        this.mSureClickListener = mSureClickListener;
    }

    public CheckBox getThreeDayCheckBox() {
        return mThreeDayCheckBox;
    }

    public CheckBox getOldFriendCheckBox() {
        return mOldFriendCheckBox;
    }

    /**
     * Joins the tags of checked dialect boxes in row order with commas. For example, checked tags
     * 3 and 7 give "3,7", and no checked box gives an empty string.
     */
    public String getDialectCode() {
        String dialectCodes = "";

        for (int j = 0; j < mRadioGroup.getChildCount(); j++) {
            LinearLayout mLinearLayout = (LinearLayout) mRadioGroup.getChildAt(j);
            for (int k = 0; k < mLinearLayout.getChildCount(); k++) {
                CheckBox mButton = (CheckBox) mLinearLayout.getChildAt(k);
                if (mButton.isChecked()) {
                    dialectCodes += (mButton.getTag().toString() + ",");
                }
            }
        }
        // Drops the trailing comma, so "3,7," becomes "3,7".
        if (StringUtil.isNotNil(dialectCodes)) {
            dialectCodes = dialectCodes.substring(0, dialectCodes.length() - 1);
        }
        return dialectCodes;
    }

    protected class LoadSimpleTypeTask extends AsyncTask<String, EagleException, String> {

        @Override
        protected String doInBackground(String... params) {

            String resultStr = null;
            try {
                resultStr = HttpUtil.getRequest(AppConfig.SIMPLETYPE_URL, GsonUtil.beanToGson(new SimpleTypeInfo(params[0])));
            } catch (EagleException e) {
                e.printStackTrace();
                publishProgress(e);
            }
            return resultStr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (StringUtil.isNotNil(result)) {
                Result resultFront = GsonUtil.gsonToBean(result, Result.class);
                if (resultFront.getCode().equals(AppConstantNames.SUCCESS)) {
                    List<OSimpleTypeInfo> oSimpleTypeInfos = GsonUtil.gsonToBean(resultFront.getValue().toString(), new TypeToken<ArrayList<OSimpleTypeInfo>>() {
                    }.getType());

                    // Each box is 30dp high with 10dp right and 5dp bottom margins, and weight 1
                    // gives the boxes in a row equal shares of its space.
                    RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 30));
                    params_rb.weight = 1;
                    params_rb.setMargins(0, 0, DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 5));

                    // Row count is the ceiling of size/4: 10 entries give (10+3)/4 = 3 rows, and 0
                    // entries give no rows.
                    for (int i = 0; i < (oSimpleTypeInfos.size() + 3) / 4; i++) {
                        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.discover_filter_linearlayout, null);
                        mRadioGroup.addView(mLinearLayout);
                    }

                    for (int i = 0; i < oSimpleTypeInfos.size(); i++) {
                        CheckBox mButton = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.discover_filter_checkbox, null);
                        mButton.setText(oSimpleTypeInfos.get(i).getName());
                        mButton.setTag(oSimpleTypeInfos.get(i).getId());
                        // View ids follow list order, 0..n-1.
                        mButton.setId(i);
                        // Entry i goes in row i/4: with 10 entries, 0-3 go in row 0, 4-7 in row 1,
                        // and 8-9 in row 2.
                        LinearLayout mLinearLayout = (LinearLayout) mRadioGroup.getChildAt(i / 4);
                        mLinearLayout.addView(mButton, params_rb);
                    }

                    // Pad the last row with invisible boxes so every row keeps four equal columns
                    if (oSimpleTypeInfos.size() % 4 != 0) {
                        // With 10 entries, 10 % 4 = 2, so 2 boxes are added to row (10-1)/4 = 2,
                        // bringing it to four.
                        for (int i = 0; i < 4 - oSimpleTypeInfos.size() % 4; i++) {
                            CheckBox mButton = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.discover_filter_checkbox, null);
                            // INVISIBLE rather than GONE, so the padding boxes still take up
                            // layout space.
                            mButton.setVisibility(View.INVISIBLE);
                            LinearLayout mLinearLayout = (LinearLayout) mRadioGroup.getChildAt((oSimpleTypeInfos.size() - 1) / 4);
                            mLinearLayout.addView(mButton, params_rb);
                        }
                    }
                }
            }
            // Runs even when loading failed, so reset and confirm still get listeners without any
            // dialect rows.
            addListeners();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(EagleException... values) {

            super.onProgressUpdate(values);
            // Shows the request error's message as a long toast on the UI thread.
            ToastUtil.showDefaultToastLong(mContext, values[0].getMessage());
        }
    }

    /**
     * Called with the confirm button's view when it is tapped.
     */
    public interface OnSureClickListener {
        public void onClick(View v);
    }
}
