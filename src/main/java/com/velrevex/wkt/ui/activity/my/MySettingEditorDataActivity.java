/*
 * Lets the signed-in user edit their profile and avatar and send the changes to the server. The
 * form is first filled from locally stored user info. Dialogs then set the sex, the school (after
 * a city pick) and the subject, which changes the shared fields sexValue, schoolId and
 * disciplineId. Every server call first asks fetchServerTime for the server time, and builds and
 * sends its real request only inside that success callback, with the time attached. A photo that
 * is picked, cropped and compressed arrives in takeSuccess and is uploaded, after which
 * loadUserInfo reloads the avatar from the server.
 */
package com.velrevex.wkt.ui.activity.my;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.UserBean;
import com.velrevex.wkt.data.UserInfoStore;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.velrevex.wkt.view.ListSelectDialog;
import com.velrevex.wkt.view.LoadingDialog;
import com.velrevex.wkt.view.ListSelectDialog2;
import com.velrevex.wkt.view.PhotoSelectDialog;
import com.velrevex.wkt.view.SchoolSelectDialog;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;

/**
 * @description:个人设置修改界面
 */
public class MySettingEditorDataActivity extends TakePhotoActivity implements View.OnClickListener, PhotoSelectDialog.PhotoPickListener {
    private CircleImageView avatarView;
    private LinearLayout sexLayout, cityLayout, subjectsLayout,
            avatarLayout;
    private TextView nameText, subjectsText, sexText,schoolNameText;
    private TextView nameInput, subjectsDividerText;
    private EditText introductionEdit;

    private PhotoSelectDialog photoDialog;
    /**
     * userId and userType come from the launching intent and are sent with the upload and save
     * requests. schoolId and disciplineId start from stored info in fillUserInfo and are replaced
     * when a pick is made in the school or subject picker.
     */
    private String userId, userType,disciplineId,schoolId;
    private ListSelectDialog sexDialog;
    private SchoolSelectDialog schoolPicker;
    private ListSelectDialog2 subjectPicker;

    /**
     * Sex code sent on save: 0 for 保密, 1 for 女, 2 for 男. It is set by fillUserInfo and by the sex
     * dialog listener.
     */
    private int sexValue;

    private LoadingDialog loadingDialog;

    /**
     * Label order 保密, 女, 男 is shared by the adapter and by the sex dialog built from the same
     * list.
     */
    private ArrayList<String> sexItems;
    private ArrayAdapter<String> sexAdapter;

    //刚开始创建的时候调用的方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        setContentView(R.layout.activity_my_setting_editor_data);

        TextView txt_title = findViewById(R.id.tv_title_name);
        TextView txt_operation = findViewById(R.id.tv_title_operation);

        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Result code 200 is set only on this back-arrow path before the activity
                       // closes.
                       setResult(200);
                       finish();
                   }
               }
        );
        txt_title.setText("个人资料");
        txt_operation.setText("保存");
        // The title-bar operation text doubles as the save button, handled in onClick under
        // tv_title_operation.
        txt_operation.setOnClickListener(this);

        nameText = findViewById(R.id.tv_edit_name);
        subjectsText = findViewById(R.id.tv_subjects);
        sexText = findViewById(R.id.tv_sex);
        subjectsDividerText = findViewById(R.id.tv_edit_subjects_divider);
        nameInput = findViewById(R.id.et_name);
        schoolNameText = findViewById(R.id.tv_schoolName);
        introductionEdit = findViewById(R.id.et_introduction);
        cityLayout = findViewById(R.id.ll_select_city);
        sexLayout = findViewById(R.id.ll_edit_sex);
        subjectsLayout = findViewById(R.id.ll_edit_subjects);
        avatarLayout = findViewById(R.id.ll_setting_editor_hp);
        avatarView = findViewById(R.id.iv_hp);
        photoDialog = new PhotoSelectDialog(this,R.style.alert_dialog);
        photoDialog.setListener(this);
        // These extras drive the requests, while fillUserInfo reads the stored info of the
        // application's uid, so the two sources can differ.
        userId = this.getIntent().getStringExtra("uid");
        userType =  this.getIntent().getStringExtra("uType");

        sexItems = new ArrayList<>();
        sexItems.add("保密");
        sexItems.add("女");
        sexItems.add("男");

        sexAdapter = new ArrayAdapter<String>(MySettingEditorDataActivity.this, android.R.layout.simple_spinner_item, sexItems);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Called before the dialogs are built; it only sets views and fields, so the order does
        // not matter to it.
        fillUserInfo();

        sexDialog = new ListSelectDialog(MySettingEditorDataActivity.this, sexItems);
        sexDialog.setListener(new ListSelectDialog.OnItemSelectListener() {
            @Override
            public void onSelect(String item, String value) {
                // Any label other than 男 or 女 falls back to 保密 with code 0.
                if (item.equals("男")){
                    sexText.setText("男");
                    sexValue = 2;
                }else if (item.equals("女")){
                    sexText.setText("女");
                    sexValue = 1;
                }else {
                    sexText.setText("保密");
                    sexValue = 0;
                }
            }
        });

        schoolPicker = new SchoolSelectDialog(MySettingEditorDataActivity.this);
        schoolPicker.setListener(new SchoolSelectDialog.OnSchoolSelectListener() {
            @Override
            public void onSelect(String name,String code) {
                // Only the name is shown; the code kept in schoolId is what the save request
                // sends.
                schoolNameText.setText(name);
                schoolId = code;
            }
        });

        subjectPicker  = new ListSelectDialog2(MySettingEditorDataActivity.this);
        subjectPicker.setSelectListener(new ListSelectDialog2.OnItemSelectListener() {
            @Override
            public void onItemSelect(String item, String value) {
                // value becomes the subject id sent as xueke for user type 0; item is only the
                // shown label.
                disciplineId = value;
                subjectsText.setText(item);
            }
        });
    }


    /**
     * Fills the form from the UserInfoStore map for the application's uid, without a network call.
     * The map must hold user_type and sex, because their values are compared by calling equals on
     * them with no null check. Other keys may be missing: name is skipped when null, and classname
     * and school_name fall back to prompt text.
     */
    public void fillUserInfo(){
        BaseApplication app = (BaseApplication)getApplication();
        String id = app.getUid();
        HashMap<String, String> user_info = UserInfoStore.getUserInfo(id,this);

        // Type 0 shows the subject row, with the stored classname or a prompt. Type 1 hides the
        // subject row and its divider. Other type values leave the row as laid out.
        if (user_info.get("user_type").equals("0")) {
                if (user_info.get("classname") != null && !user_info.get("classname").equals("")) {
                    subjectsText.setText(user_info.get("classname"));
                } else {
                    subjectsText.setText("请选择您的学科");
                }
            } else if (user_info.get("user_type").equals("1")) {
                subjectsDividerText.setVisibility(View.GONE);
                subjectsLayout.setVisibility(View.GONE);
            }

        if (user_info.get("name")!=null){
            nameText.setText(user_info.get("name"));
            nameInput.setText(user_info.get("name"));
        }
        introductionEdit.setText(user_info.get("personal_profile"));

        // Stored sex uses a different coding from the one sent. Stored 0 becomes 女 with sexValue
        // 1, stored 1 becomes 男 with sexValue 2, and anything else becomes 保密 with 0.
        if (user_info.get("sex").equals("0")){
            sexText.setText("女");
            sexValue = 1;
        }else if (user_info.get("sex").equals("1")) {
            sexText.setText("男");
            sexValue = 2;
        }else{
            sexText.setText("保密");
            sexValue = 0;
        }

        // validateInput matches this prompt text literally to detect that no school has been
        // picked.
        if (user_info.get("school_name")!=null && !user_info.get("school_name").equals("")){
            schoolNameText.setText(user_info.get("school_name"));
        }else {
            schoolNameText.setText("请选择您的学校");
        }

        // Concatenating with an empty string turns a missing icon into the text "null" rather than
        // a null argument. The placeholder depends on the user type: teacher_male for type 0, boy
        // for the others.
        if (user_info.get("user_type").equals("0")) {
            Picasso.with(MySettingEditorDataActivity.this).load("" + user_info.get("icon")).placeholder(R.mipmap.teacher_male).into(avatarView);
        } else {
            Picasso.with(MySettingEditorDataActivity.this).load("" + user_info.get("icon")).placeholder(R.mipmap.boy).into(avatarView);
        }

        // Seeding the ids lets a save made without reopening the pickers resend the stored school
        // and subject.
        schoolId = user_info.get("school_id");
        disciplineId = user_info.get("discipline_id");
    }

    /**
     * Type 1 captures with the camera and type 2 picks from the gallery. Both crop into a new
     * timestamped jpg under temp on external storage, creating the folder if needed. Any other
     * type value only prepares the file and the compression setting.
     */
    @Override
    public void onPhotoPick(int type) {
        tempFile = new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis()+".jpg");
        if (!tempFile.getParentFile().exists()){
            tempFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(tempFile);
        // Caps the compressed output at 1024*100 = 102400 bytes with a max pixel setting of 800.
        // It is enabled before either pick so that the result carries a compressed path.
        com.jph.takephoto.compress.CompressConfig config = new com.jph.takephoto.compress.CompressConfig.Builder().setMaxSize(1024*100).setMaxPixel(800).create();
        getTakePhoto().onEnableCompress(config,true);
        switch (type){
            case 1:
                getTakePhoto().onPickFromCaptureWithCrop(imageUri,buildCropOptions());
                break;
            case 2:
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, buildCropOptions());
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Uploads the compressed file rather than the crop output, which relies on compression
        // having been enabled in onPhotoPick.
        uploadAvatar(new File(result.getImage().getCompressPath()));
    }

    /**
     * Requests the server time and hands its time field to callback.onSuccess. A null body, a body
     * that parses to null or a network error all call callback.onFailure. onFinished does nothing
     * here, so each caller handles the loading dialog itself.
     */
    public void fetchServerTime(final RequestCallback callback) {
        String url = "http://api.example/Weike/api/getTime";
        RequestParams params = new RequestParams(url);
        HttpClient.request(params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // A null body is not parsed and counts as a failure.
                BaseBean data = result != null ? JsonUtil.fromJson(result, BaseBean.class) : null;
                if (data != null) {
                    callback.onSuccess(data.time);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
                LogUtil.log("res", "activity服务时间onError" + ex.getMessage() + url);
            }
        });
    }

    /**
     * Fixes the crop output at 800 by 800 pixels; setWithOwnCrop(true) selects the library's own
     * crop screen.
     */
    private com.jph.takephoto.model.CropOptions buildCropOptions(){
        com.jph.takephoto.model.CropOptions.Builder builder = new com.jph.takephoto.model.CropOptions.Builder();
        builder.setOutputX(800).setOutputY(800);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * Replaced on every photo pick and used as the crop output Uri.
     */
    private File tempFile;

    /**
     * Shows the loading dialog, then, once the time has arrived, posts a multipart form with uid,
     * the photo file, time and a sign. The sign is JsonUtil.sign over userId, the time and a fixed
     * suffix, concatenated in that order. On code 1 it shows a toast and calls loadUserInfo. The
     * dialog is hidden in onFinished, or in onFailure if the time fetch fails.
     */
    public void uploadAvatar(final File avatarFile) {
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                String url = "http://api.example/Weike/Api/editUserPic";
                RequestParams params = new RequestParams(url);
                params.setMultipart(true);
                params.addBodyParameter(
                        "uid", userId);
                params.addBodyParameter(
                        "photo", avatarFile);
                params.addBodyParameter(
                        "time", time);
                params.addBodyParameter(
                        "sign", JsonUtil.sign((userId + time + "SIGN_SALT")));
                HttpClient.request(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "头像修改"+result);
                        BaseBean data = JsonUtil.fromJson(result, BaseBean.class);
                        // A reply without code 1 shows no message; only onFinished hides the
                        // dialog.
                        if (data != null && data.code == 1) {
                            ToastUtil.show(getApplicationContext(), "更改头像成功");
                            loadUserInfo(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                        LogUtil.log("Res", "头像修改失败");
                    }

                    @Override
                    public void onFinished() {
                    hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getApplicationContext(),"网络不给力，请稍后再试");
                hideLoading();
            }
        });
    }

    /**
     * 提交用户信息保存
     */
    public void submitUserInfo() {
        // Sends the form after the time fetch. The fields are uid, type, the trimmed name,
        // sexValue, schoolId, xueke only for user type 0, and the trimmed introduction.
        // JsonUtil.buildUrl combines them with the time into the request.
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                // The map is a TreeMap, so the parameters are kept in sorted key order rather than
                // in insertion order.
                TreeMap<String, String> treeMap = RequestParams2.create();
                treeMap.put("uid",userId);
                treeMap.put("type", ""+userType);
                treeMap.put("name", nameInput.getText().toString().trim());
                treeMap.put("sex", "" + sexValue);
                treeMap.put("school", schoolId);
                if (userType.equals("0")){
                    treeMap.put("xueke", disciplineId);
                }
                treeMap.put("describe", introductionEdit.getText().toString().trim());
                LogUtil.log("res", "编辑的信息"+"性别"+sexValue+"学校"+schoolNameText.getText().toString().trim()+"学科"+disciplineId);
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/editUserInfo",time,treeMap), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("Res", "更改用户信息"+result);
                        UserBean data = JsonUtil.fromJson(result, UserBean.class);
                        // On code 1 the application's uid and type are overwritten from the reply
                        // and the title name is updated. hideLoading checks isShowing, so the
                        // later call from onFinished does nothing.
                        if (data != null && data.code == 1) {
                            hideLoading();
                            BaseApplication app = (BaseApplication)getApplication();
                            app.setUid("" + data.Result.id);
                            app.setUserType("" + data.Result.type);
                            nameText.setText(data.Result.name);
                            ToastUtil.show(getApplicationContext(), "编辑信息成功");
                        }else if (data != null){
                            ToastUtil.show(getApplicationContext(),  data.message);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.log("Res", "更改用户信息错误");
                        ToastUtil.showError(getApplicationContext(),  "网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(getApplicationContext(), "网络不给力，请稍后再试");
                hideLoading();
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo(final String uid) {
        // Fetches the user again after an avatar change. On code 1 it updates the application's
        // uid and type and reloads the avatar, always with the girl placeholder whatever the user
        // type. Request errors are only logged, and a failed time fetch is ignored.
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                HttpClient.request(JsonUtil.buildUrl("http://api.example/Weike/Api/getUserInfo",time,"uid",uid), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.log("res", "获取用户信息" + result);
                        UserBean data = JsonUtil.fromJson(result, UserBean.class);
                        if (data != null && data.code == 1) {
                            hideLoading();

                            BaseApplication app = (BaseApplication)getApplication();
                            app.setUid(""+data.Result.id);
                            app.setUserType(""+data.Result.type);
                            Picasso.with(MySettingEditorDataActivity.this).load("" + data.Result.icon).placeholder(R.mipmap.girl).into(avatarView);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.log("res", "获取用户信息onError" + ex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_setting_editor_hp://弹出头像选择框
                if (photoDialog!=null && !photoDialog.isShowing()){
                    photoDialog.show();
                }
                break;
            case R.id.ll_edit_sex://弹出性别选择框
                if (sexDialog!=null && !sexDialog.isShowing()){
                    sexDialog.show();
                }
                break;
            // A new city picker is built on every tap. The chosen entries cityArray 0 to 2
            // (province, city, district) go to the school picker, whose selection then sets
            // schoolId and the school label.
            case R.id.ll_select_city:
                //弹出城市选择框
                com.lljjcoder.citypickerview.widget.CityPicker cityPicker = new com.lljjcoder.citypickerview.widget.CityPicker.Builder(MySettingEditorDataActivity.this)
                        .textSize(20)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new com.lljjcoder.citypickerview.widget.CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... cityArray) {
                        schoolPicker.showSchools(cityArray[0], cityArray[1], cityArray[2]);
                    }
                });
                break;

            case R.id.ll_edit_subjects:
                if (subjectPicker!=null && !subjectPicker.isShowing()){
                    subjectPicker.show();
                }
                break;
            case R.id.tv_title_operation://保存信息
                // validateInput already requires a subject for type 0, so the subject check below
                // repeats that rule before submitUserInfo.
                if (validateInput()){
                    if (userType.equals("0")){
                        if (disciplineId!=null && !disciplineId.equals("")){
                            submitUserInfo();
                        }else {
                           ToastUtil.show(getApplicationContext(),  "请选择您的学科");
                        }
                    }else {
                        submitUserInfo();
                    }
                }
                break;
        }
    }

    /**
     * 验证信息输入
     */
    public boolean validateInput() {
        boolean isValidate = false;
        if (nameInput.getText().toString().trim().equals("")){
            ToastUtil.show(getApplicationContext(), "请输入您的姓名");
        }else if (sexValue == -1){
            ToastUtil.show(getApplicationContext(), "请选择您的性别");
        }else if (schoolNameText.getText().toString().trim().equals("请选择您的学校")){
            ToastUtil.show(getApplicationContext(), "请选择您的学校");
        }else if (schoolId == null || schoolId.equals("")){
            ToastUtil.show(getApplicationContext(), "请选择您的学校");
        }else if (!userType.equals("0") || (disciplineId != null && !disciplineId.equals(""))){
            isValidate = true;
        }else {
            Toast.makeText(this, "请选择您的学科", Toast.LENGTH_SHORT).show();
        }
        return isValidate;
    }


    /**
     * Both helpers check isShowing, so repeated show or hide calls from overlapping callbacks do
     * nothing.
     */
    public void showLoading() {
        if (loadingDialog!=null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
