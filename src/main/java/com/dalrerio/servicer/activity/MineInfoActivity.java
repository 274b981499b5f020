/*
 * Shows the servicer's profile and lets the user change the head photo, open the mobile, password
 * and about screens, or log out. Each onResume starts LoadBriefTask, and processBirefInfo fills
 * the photo, name, masked phone number and service count from an OBirefInfo. A photo change runs
 * as a chain of activity results: camera or gallery, then the system crop screen, then
 * setPicToView. setPicToView encodes the cropped bitmap and uploads it with ModifyPhotoTask. A
 * successful upload blanks the stored BIREFINFO entry and calls onResume again, so the profile is
 * fetched again.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.biref.OBirefInfo;
import com.dalrerio.servicer.dto.modifyphoto.ModifyPhotoInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.ActionSheet;
import com.dalrerio.servicer.widget.LoadingDialog;
import com.dalrerio.servicer.widget.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 设置
 */
public class MineInfoActivity extends BaseActivity {

    /** IMAGE_UNSPECIFIED(返回的数据) */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /** cameraRequestCode(跳转到系统的拍照) */
    private static final int cameraRequestCode = 2;
    /** imageRequestCode(跳转到系统的相册) */
    private static final int imageRequestCode = 1;
    /** resultRequestCode(跳转到系统的裁剪图片的界面) */
    private static final int resultRequestCode = 3;
    /** MineInfoActivity */
    private MineInfoActivity mActivity;
    /** LinearLayout */
    private LinearLayout mLinearLayout;
    /** RoundImageView */
    private RoundImageView mHeadPortrait;
    /** TextView */
    private TextView mServicerName;
    /** TextView */
    private TextView mServicerId;
    /** TextView */
    private TextView mServicerServiceCount;
    /** TextView */
    private TextView mServicerPhoneNumber;
    /** ImageName */
    private String mImageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the inner listeners and tasks can use the activity as a context.
        mActivity = this;
        setBaseContentView(R.layout.mine_info);

        getHeaderLayout().setCenterTitle(R.string.mine_info_title);
        getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
        getHeaderLayout().getLeftText().setText(R.string.common_return);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the profile is fetched again after returning from the edit
        // screens or after a photo upload calls onResume.
        new LoadBriefTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""));
    }
    

    protected void findViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.mine_info_layout);
        mHeadPortrait = (RoundImageView) findViewById(R.id.head_portrait);
        mServicerName = (TextView) findViewById(R.id.servicerName);
        mServicerId = (TextView) findViewById(R.id.servicerId);
        mServicerServiceCount = (TextView) findViewById(R.id.servicerServiceCount);
        mServicerPhoneNumber = (TextView) findViewById(R.id.servicerPhoneNumber);
    }
    

    @Override
    protected void processBirefInfo(OBirefInfo pBirefInfo) {
        
        // The photo view is pointed at a URL only when one is present. Otherwise it keeps what it
        // showed before.
        if (StringUtil.isNotNil(pBirefInfo.getServicerPhotoUrl())) {
            mHeadPortrait.setImageUrl(pBirefInfo.getServicerPhotoUrl());
        }
        
        mServicerName.setText(pBirefInfo.getServicerName());
        // The id shown comes from the stored VOLUNTEERNO value, not from the fetched brief info.
        mServicerId.setText(sUtil.get(AppConstantNames.VOLUNTEERNO, ""));
        mServicerPhoneNumber.setText(replace(pBirefInfo.getServicerPhoneNumber()));
        mServicerServiceCount.setText(pBirefInfo.getServicerServiceCount());
        
    }
    
    
    /**
     * Keeps the first three and last four characters and puts one star for each character between.
     * "13812345678" (length 11) stars positions 3 to 6 and gives "138****5678". Strings of seven
     * or fewer characters come back unchanged. pMobile must not be null.
     */
    public static String replace(String pMobile) {
        String replaceMobile = "";
        for (int i = 0; i < pMobile.length(); i++) {
            if (i > 2 && i < (pMobile.length() - 4)) {
                replaceMobile += "*";
            } else {
                replaceMobile += pMobile.substring(i, i + 1);
            }
        }
        return replaceMobile;
    }

    @Override
    protected void addListeners() {
        getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mActivity.onBackPressed();
                mActivity.finish();
            }
        });

        // Each direct child of the layout gets the same listener, which dispatches on view id. A
        // child whose id matches no case ignores clicks.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            mLinearLayout.getChildAt(i).setOnClickListener(new MyOnClickListener());
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
            // 修改头像
                case R.id.head_portrait_layout:

                    ActionSheet actionSheet = new ActionSheet(mActivity);
                    actionSheet.setCancelButtonTitle(R.string.common_cancel);
                    actionSheet.addItems(getResources().getStringArray(R.array.mine_info_photo_type));
                    actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {

                        public void onItemClick(int itemPosition) {
                            // Positions follow the order of the mine_info_photo_type array: 0 is
                            // the camera, 1 is the gallery.
                            switch (itemPosition) {
                                case 0:
                                    // 调用android的相机
                                    mImageName = "eagle_servicer_" + System.currentTimeMillis() + ".jpg";
                                    // A timestamped name gives each capture its own file.
                                    // EXTRA_OUTPUT asks the camera to write the image there, and
                                    // onActivityResult reads mImageName back to find it.
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 文件夹以及文件路径，名称
                                    intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                                                    mImageName)));
                                    startActivityForResult(intent, cameraRequestCode);
                                    break;
                                case 1:
                                    // 调用Android系统自带的一个图库
                                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    IMAGE_UNSPECIFIED);
                                    startActivityForResult(intent2, imageRequestCode);
                                    break;
                            }
                        }
                    });

                    actionSheet.setCancelableOnTouchMenuOutside(true);
                    actionSheet.showMenu();

                    break;
                // 修改手机
                case R.id.service_mobile_layout:
                    openActivity(mActivity, ModifyMobileActivity.class, false);
                    break;
                // 修改密码
                case R.id.service_password_layout:
                    openActivity(mActivity, ModifyPasswordActivity.class, false);
                    break;
                // 关于我们
                case R.id.aboutus_layout:
                    openActivity(mActivity, AboutUsActivity.class, false);
                    break;
                // 退出登录
                case R.id.logoutBtn:
                    // The login screen is started, the saved password is blanked, and then
                    // ActivityCollector.finishAll closes the tracked activities.
                    openActivity(mActivity, LoginActivity.class, false);
                    sUtil.set(AppConstantNames.VOLUNTEER_PASSWORD, "");
                    ActivityCollector.finishAll();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks what came back rather than resultCode. The gallery branch needs a
        // data URI, the camera branch needs the saved file, and the crop branch needs a result
        // intent.
        switch (requestCode) {
        // 如果是直接从相册获取
            case imageRequestCode:
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            // 如果是调用相机拍照时
            case cameraRequestCode:
                // The file written through EXTRA_OUTPUT is found by mImageName. If it does not
                // exist, nothing is cropped.
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + mImageName);
                if (temp != null && temp.exists()) {
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            // 取得裁剪后的图片
            case resultRequestCode:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data asks the crop screen to return the bitmap in the result extras under "data",
        // which setPicToView reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, resultRequestCode);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // If there are no extras, nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // 取得裁剪后的图片
            Bitmap photo = extras.getParcelable("data");
            // 裁剪界面没有返回图片(取消或另存)时不上传
            if (photo == null) {
                return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // (0 - 100)压缩文件
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            
            // The JPEG bytes become a data URI: the "data:image/jpeg;base64," prefix followed by
            // Base64 text. With the DEFAULT flag, that text is wrapped with line breaks.
            byte[] imageBytes = stream.toByteArray();
            
            // The service id and the data URI are the two task parameters, passed to
            // ModifyPhotoInfo in that order.
            new ModifyPhotoTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""), "data:image/jpeg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT));
        }
    }

    private class ModifyPhotoTask extends AsyncTask<String, EagleException, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the request throws, so onPostExecute gets no server response to
            // parse.
            String result = null;
            try {
                ModifyPhotoInfo reqPhoto = new ModifyPhotoInfo(params[0], params[1]);

                result = HttpUtil.getRequestByToken(AppConfig.MODIFYPHOTO_URL, GsonUtil.beanToGson(reqPhoto));
            } catch (EagleException e) {
                e.printStackTrace();
                // Hands the exception to onProgressUpdate so its message is shown on the UI
                // thread, since doInBackground cannot touch views.
                publishProgress(e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mLoadingDialog is inherited state. The new dialog replaces any earlier one and is
            // dismissed in onPostExecute whatever the outcome.
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setTips(R.string.upload_loading);
            mLoadingDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            mLoadingDialog.dismiss();

            if (StringUtil.isNotNil(result)) {

                Result pResult = GsonUtil.gsonToBean(result, Result.class);

                // On success, the stored BIREFINFO entry is blanked and onResume is called
                // directly, which starts a new LoadBriefTask to show the new photo. On any other
                // code, the server's value is shown as a toast.
                if (pResult.getCode().equals(AppConstantNames.SUCCESS)) {
                    sUtil.set(AppConstantNames.BIREFINFO, "");
                    onResume();
                } else {
                    ToastUtil.showDefaultToastLong(mActivity, pResult.getValue().toString());
                }

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(EagleException... values) {
            super.onProgressUpdate(values);
            // Only the first published exception is shown.
            ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
        }
    }

}
