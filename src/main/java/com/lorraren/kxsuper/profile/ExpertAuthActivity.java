/*
 * Lets a user apply for expert certification by filling in name, title, certificate names, brief
 * and a category spinner, picking a head photo from the gallery, and adding a grid of certificate
 * images, all sent in one multipart request. Once the window attaches, the certificate adapter's
 * list holds a remove icon at index 0 and an add icon at the end. Gallery picks are inserted at
 * index 1 and removal takes index 1, so the newest pick always sits first. When the stored user's
 * audit state is 2, the earlier submission is prefilled and its certificate URLs are shown in a
 * separate read-only grid. Submission checks the required fields, the head photo and that at least
 * one certificate was picked before uploading, and closes the screen on success.
 */
package com.lorraren.kxsuper.profile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorraren.kxsuper.BlogCategoryInfo;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.bean.ExpertMaterial;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ExpertAuthActivity extends BaseActivity implements View.OnClickListener {

    private String TAG=getClass().getSimpleName();
    private TitleBarLayout rel_img_top_btn;
    private ImageView auth_user_icon;
    private TextView auth_user_name;
    private TextView auth_pro;
    private TextView auth_cer;
    private TextView auth_brief;
    private View ll_history_pic;

    /**
     * Request codes that let onActivityResult tell a certificate pick from a head-photo pick.
     */
    private final int SELECT_IMAGE_CER=110;
    private final int SELECT_IMAGE_HEAD=111;
    /**
     * Holds the remove control at index 0, picked certificates from index 1, and the add control
     * last; the click handler and the submit loop both depend on this layout.
     */
    private AuthPicAdapter authPicAdapter;
    /**
     * Category sent with the application; it starts as the first entry of the trimmed list, then
     * follows the spinner or the prefilled history.
     */
    private BlogCategory auth_cate_select;
    /**
     * Local file path of the chosen head photo; it stays null until a head pick succeeds, and
     * submission is refused while it is empty.
     */
    private String headPath;
    private KxUserEntity userEntity;

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_auth_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first, because initHistory writes into the views it finds and
        // overrides the default category it sets.
        initView();
        initHistory();
    }

    private void initHistory() {
        userEntity=KxUserInfo.getInstance().getKxUser();
        // Only audit state 2 triggers the prefill; any other state leaves the empty form with the
        // default title.
        if(userEntity.getAuditState()==2){
            //初始化历史资料
            ll_history_pic.setVisibility(View.VISIBLE);
            rel_img_top_btn.setTitle("资料补充", ITitleBarLayout.Position.MIDDLE);
            GlideEngine.loadCornerImage(auth_user_icon, userEntity.getAvatar(), null,
                    ConvertUtils.dp2px(10f));
            auth_user_name.setText(userEntity.getTrueName());
            // The prefilled name is shown but cannot be edited, so getExpertMaterial submits it
            // unchanged.
            auth_user_name.setEnabled(false);
            auth_pro.setText(userEntity.getProfessionalTitle());
            auth_brief.setText(userEntity.getPersonalBrief());
            // This replaces the default category picked in initView with a separate object.
            auth_cate_select = new BlogCategory(userEntity.getUserCategoryName(), userEntity.getUserCategoryCode());
            auth_cer.setText(userEntity.getCertificateNames());
            //历史证书
            RecyclerView recyclerView = findViewById(R.id.export_auth_pic_history);

            // A separate adapter keeps these URL items apart from the editable list and its
            // control icons; no click listener is attached, so this grid is view-only.
            AuthPicAdapter ap_history = new AuthPicAdapter(null);
            String urls = userEntity.getCertificateUrls();
            if (urls != null) {
                // URLs are stored comma-separated, so "a.jpg,b.jpg" yields two items; an empty
                // string still yields one item with an empty path, which AuthPicAdapter treats as
                // having no path.
                String[] url = urls.split(",");
                for (String ss : url) {
                    AuthPicItem item = new AuthPicItem();
                    item.setFullPath(ss);
                    ap_history.getData().add(item);
                }
            }
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(ap_history);

        }
    }

    private void initView() {
        rel_img_top_btn = findViewById(R.id.rel_img_top_btn);
        rel_img_top_btn.setTitle("专家认证", ITitleBarLayout.Position.MIDDLE);
        rel_img_top_btn.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_history_pic=findViewById(R.id.ll_history_pic);

        Spinner spinner = findViewById(R.id.auth_cate);
        auth_user_icon = findViewById(R.id.auth_user_icon);
        auth_user_name = findViewById(R.id.auth_user_name);
        auth_pro = findViewById(R.id.auth_pro);
        auth_cer = findViewById(R.id.auth_cer);
        auth_brief = findViewById(R.id.auth_brief);

        auth_user_icon.setOnClickListener(this);
        findViewById(R.id.expert_auth_send).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.export_auth_pic);
        authPicAdapter = new AuthPicAdapter(null);
        // The adapter shows this view while its list is empty, that is, before onAttachedToWindow
        // adds the control icons.
        View view =getLayoutInflater().inflate(R.layout.search_adapter_item_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        authPicAdapter.setEmptyView(view);
        authPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.e(TAG+position);
                // total is the index of the add icon. With n certificates the list has n + 2
                // items, so total = n + 1; for example, 3 certificates give a size of 5 and a
                // total of 4.
                int total=authPicAdapter.getData().size()-1;
                if(position==total){
                    // Picking is allowed only while total < 8, which allows at most 7
                    // certificates; once there are 7, the add icon does nothing.
                    if(total<8){
                        startPicPick(false);
                    }
                }else if(position==0){

                    // The remove icon drops index 1, the most recent pick, and only when at least
                    // one certificate exists (total > 1), so the control icons are never removed.
                    if(total>1){
                        authPicAdapter.getData().remove(1);
                        authPicAdapter.notifyItemRemoved(1);
                    }
                }

            }
        });


        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(authPicAdapter);

        // A copy of the shared category list, without its first entry (the "all" of the index).
        List<BlogCategory> category = new ArrayList<>(BlogCategoryInfo.getInstance().getCateList());
        category.remove(0);
        // Default selection before the user touches the spinner; the shared list needs at least
        // two entries, otherwise get(0) throws.
        auth_cate_select=category.get(0);
        // 建立数据源
        String[] mItems = new String[category.size()];
        // Labels are built in the same order as category, so a spinner position is also an index
        // into category.
        for(int j=0;j<mItems.length;j++){
            mItems[j]=category.get(j).getCategoryName();
        }
        // 建立Adapter并且绑定数据源
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItems);
        //绑定 Adapter到控件
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on that shared order: spinner position i maps straight to
                // category.get(i).
                auth_cate_select=category.get(i);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Appends the two control icons, remove first and add second, after init has created the
        // adapter; every index rule in the click handler and the submit loop expects them to be
        // the first and last items.
        AuthPicItem item=new AuthPicItem();
        item.setRsd(R.drawable.user_sub_icon);
        authPicAdapter.getData().add(item);
        AuthPicItem item2=new AuthPicItem();
        item2.setRsd(R.drawable.user_add_icon);
        authPicAdapter.getData().add(item2);
        authPicAdapter.notifyDataSetChanged();
    }

    private void startPicPick(boolean isHead) {
        try {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The request code alone records which field the picked image is for.
            startActivityForResult(i, isHead?SELECT_IMAGE_HEAD:SELECT_IMAGE_CER);
        } catch (Exception e) {
            // If no gallery app can handle the pick, the exception is printed and nothing opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, leaving the list and the head
        // photo unchanged.
        if(resultCode==RESULT_OK && data!=null){

            if(requestCode==SELECT_IMAGE_CER){
                Uri uri = data.getData();
                String image_path = getImagePath(uri);
                //根据路径显示
                AuthPicItem item=new AuthPicItem();
                item.setFullPath(image_path);
                // Inserting at 1 keeps the remove icon first and the add icon last, and puts the
                // newest pick exactly where the remove icon takes from.
                authPicAdapter.getData().add(1,item);
                authPicAdapter.notifyItemInserted(1);

            }else if(requestCode==SELECT_IMAGE_HEAD){

                Uri uri = data.getData();
                // Only the path is kept here; the file itself is read when the form is submitted.
                headPath = getImagePath(uri);
                //根据路径显示
                GlideEngine.loadCornerImage(auth_user_icon, headPath, null,
                        ConvertUtils.dp2px(10f));


            }
        }
    }

    /**
     * Resolves a gallery content Uri to a file path through the MediaStore DATA column, returning
     * an empty string when the query gives no cursor, no row or no such column.
     */
    private String getImagePath(Uri uri) {

        String image_path = "";

        String[] filePathColumn =
                {MediaStore.Images.Media.DATA};

// Get the cursor

        Cursor cursor = getContentResolver().query(uri,

                filePathColumn, null, null, null);

// Move to first row

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex =
                            cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        image_path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading the row throws.
                cursor.close();
            }
        }

        LogUtils.e(TAG+"image path:"+image_path);
        return image_path;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.expert_auth_send){
            ExpertMaterial expertMaterial = getExpertMaterial();
            // The checks run in order: fields first, then the head photo, then certificates. The
            // first failure shows a toast and returns before anything is uploaded.
            if(expertMaterial.isError()){
                ToastUtils.showLong("缺少必须设置项目");
                return;
            }
            if(TextUtils.isEmpty(headPath)){
                ToastUtils.showLong("必须上传近期免冠照片");
                return;
            }
            LogUtils.e(TAG+headPath);
            //获取认证资料
            File file = new File(headPath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                    file);
            // The head photo goes as a form part named "one" and carries the file's own name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("one", file.getName(),
                    requestBody);
            //上传证书
            Map<String,RequestBody> certificateFiles=new HashMap<>();
            List<AuthPicItem> data = authPicAdapter.getData();
            // Fewer than 3 items means only the two control icons are present, so no certificate
            // was picked.
            if(data.size()<3){
                ToastUtils.showLong("证书必须上传");
                return;
            }else{
                // Indexes 1 to size-2 skip the remove and add icons; for example, a size of 5
                // visits 1, 2 and 3. Items with a null path or a missing file are left out without
                // notice, so the map can hold fewer files than were picked, or none at all.
                for(int i=1;i<data.size()-1;i++){
                    if(data.get(i).getFullPath()!=null){
                        File file2 = new File(data.get(i).getFullPath());
                        if(file2.exists()){
                            RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                    file2);
                            // the key smuggles the file name into the part's Content-Disposition
                            certificateFiles.put("any\"; filename=\""+file2.getName(),requestBody2);
                        }
                    }

                }
            }
            LogUtils.e(TAG+certificateFiles.toString());
            //申请
            showProgressDialog("认证中,请稍候");
            RetrofitFactory.getInstance()
                    .API()
                    .certified(KxUserInfo.getInstance().getToken(),body,
                            certificateFiles,expertMaterial)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        protected void onSuccess(BaseEntity<String> baseEntity) throws Exception {
                            LogUtils.e(TAG+baseEntity.toString()+";");
                            dismissProgressDialog();
                            // A successful response closes the screen without showing the server's
                            // message.
                            finish();
                        }

                        @Override
                        protected void onHttpError(Throwable error) throws Exception {
                            ToastUtils.showShort(String.format(getString(R.string.http_error_tips), error.getMessage()));
                            dismissProgressDialog();
                        }

                        @Override
                        protected void onApiError(BaseEntity<String> entity) throws Exception {
                            ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                            dismissProgressDialog();
                        }
                    });

        }else if(v.getId()==R.id.auth_user_icon){
            // Tapping the avatar starts a head-photo pick rather than a certificate pick.
            startPicPick(true);
        }
    }

    /**
     * Gathers the form into an ExpertMaterial. The category code is read from auth_cate_select, so
     * it reflects the spinner choice or the prefilled history.
     */
    private ExpertMaterial getExpertMaterial() {
        ExpertMaterial expertMaterial=new ExpertMaterial();

        expertMaterial.setTrueName(getText(auth_user_name));
        expertMaterial.setProfessionalTitle(getText(auth_pro));
        expertMaterial.setCertificateNames(getText(auth_cer));
        expertMaterial.setExpertBrief(getText(auth_brief));
        expertMaterial.setUserCategoryCode(auth_cate_select.getCategoryCode());

        return expertMaterial;
    }
    /**
     * Returns the displayed text of a TextView as a String; views of any other kind give an empty
     * string.
     */
    private String  getText(View v){
        if(v instanceof TextView){
            return ((TextView) v).getText().toString();
        }else if(v instanceof EditText){
            EditText editText = (EditText) v;
            return editText.getEditableText().toString();
        }else{
            return "";
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
