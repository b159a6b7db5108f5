/*
 * Shows and edits the signed-in user's profile. On creation it asks DataLoader for the user
 * record, and taskFinished writes the reply into the views through setUserInfo. Dialogs edit
 * fields in place, while IntentSelectActivity (request 1003) fills the area, school, subject and
 * city JSON fields. A camera or gallery picture goes through the crop screen, and saveBase64 then
 * keeps it as Base64 text. Saving uploads a pending picture first and sends the profile update
 * once the upload returns a file URL; otherwise it calls saveInfo directly. A new user cannot
 * leave with the back key, and after a successful save MainActivity starts.
 */
package com.vellarex.shxb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.shxb.config.ImageConfig;
import com.vellarex.shxb.model.CacheHandler;
import com.vellarex.shxb.model.DataLoader;
import com.vellarex.shxb.model.TaskType;
import com.vellarex.shxb.widget.PhotoDialog;
import com.vellarex.shxb.widget.WheelViewDialog;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to DataLoader.startTask as the receiver, so every server reply comes back through
 * taskFinished with the task type that selects the handling.
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * Encoded JPEG of the picked avatar. Nothing in this class sets it back to null, so once a
     * picture is chosen every later save uploads it again before the update.
     */
    private String mImgBase64;
    /**
     * Area, subject and school fields hold arrays of objects with "id" and "name" keys. The server
     * record or the selection screen fills them, getName shows the names, and saveInfo joins the
     * ids.
     */
    private JSONArray mAreaIds;
    private JSONArray mSubjectIds;
    private JSONArray mSchoolsIds;
    /**
     * File URL from the last successful upload; saveInfo sends it as the header only when it is
     * non-null.
     */
    private String mHeaderImgUrl;

    /**
     * The one chosen city object; saveInfo refuses to send anything until it exists and has an
     * "id".
     */
    private JSONObject mCity;

    /**
     * Target file given to the camera; onActivityResult reads it back for request 1001.
     */
    private String mPhotoPath;

    /**
     * Restores the camera path before the layout and data load, because the camera result can
     * reach a recreated instance.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera started before the activity was recreated still writes to the saved path.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_myinfo);
        initView();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that the restore in onCreate finds the path the camera is writing to.
        outState.putString("photoPath", mPhotoPath);
    }

    private void loadData() {
        // The reply arrives in taskFinished, which removes this dialog and fills the fields
        // through the user-info case.
        showDialogCustom(DIALOG_NOMAL);
        DataLoader.getInstance(this).startTask(DataLoader.getGetUserInfo(), this);
    }

    private void initView() {
        // The same "newUser" flag also blocks the back key in dispatchKeyEvent and decides, after
        // a save, whether to move on to MainActivity.
        boolean isNewUser = getIntent().getBooleanExtra("newUser", false);
        if (isNewUser) {
            findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
        }

        ((TextView) findViewById(R.id.navbar_top_title)).setText(getString(R.string.info_myinfo));
        // The right-hand navbar text acts as the save button and is handled as navbar_text_right
        // in onClick.
        TextView right = ((TextView) findViewById(R.id.navbar_text_right));
        right.setText(getString(R.string.save));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isNewUser = getIntent().getBooleanExtra("newUser", false);
        // Returning true consumes the back key-down for new users, so they cannot leave the screen
        // by the back key before the profile is saved.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isNewUser && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View v) {
        // Stays null for the branches that finish their own work. Only the selection branches set
        // it, and the shared launch at the end starts it.
        Intent intet = null;

        switch (v.getId()) {
            case R.id.navbar_text_right:
                // A pending picture is uploaded first under a non-cancelable dialog; saveInfo runs
                // later from taskFinished once the upload returns a file object.
                if (mImgBase64 != null) {
                    showDialogCustom(DIALOG_NOT_CANCEL);
                    DataLoader.getInstance(this).startTask(DataLoader.getUploadfile("jpg", mImgBase64), this);
                } else {
                    saveInfo();
                }

                break;
            case R.id.header_layout:
                // Position 0 opens the camera, and position 1 opens the gallery picker.
                PhotoDialog photoDialog = new PhotoDialog(this);
                photoDialog.setOnItemClickListener(new PhotoDialog.OnItemClickListener() {
                    @Override
                    public void click(int position) {
                        switch (position) {
                            case 0:
                                //拍照
                                File tempFile = CacheHandler.getInstance().getCameraImgPath(MyInfoActivity.this);
                                // The path is kept in the field because with EXTRA_OUTPUT the
                                // camera writes to that file, and request 1001 reads the path back
                                // from mPhotoPath.
                                mPhotoPath = tempFile.getPath();
                                // 指定调用相机拍照后照片的储存路径
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                startActivityForResult(intentFromCapture, 1001);
                                break;
                            case 1:
                                //获取本地照片
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                // The picker is asked to crop and to return the data inline, so
                                // the result for 1002 can be either a Uri or a bitmap in the
                                // extras.
                                intent.putExtra("crop", true);
                                intent.putExtra("return-data", true);
                                startActivityForResult(intent, 1002);
                                break;
                        }
                    }
                });
                photoDialog.showDialog();
                break;
            case R.id.layout_sex:
                // The chosen label is stored as view text only; saveInfo maps it back to a code by
                // comparing it with the first item.
                final String[] sexItems = getResources().getStringArray(R.array.info_sex_items);
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setItems(sexItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView sex = ((TextView) findViewById(R.id.text_sex));
                                sex.setText(sexItems[which]);
                            }
                        })
                        .create().show();
                break;
            case R.id.layout_birthday:
                WheelViewDialog birthDialog = new WheelViewDialog(this, WheelViewDialog.TYPE_YEAR_MONTH_DAY);
                birthDialog.setOnYMDSelectListener(new WheelViewDialog.OnYMDSelectListener() {
                    @Override
                    public void onSelect(int y, int m, int d) {
                        String mStr;
                        // Month and day are padded to two digits so the text matches the
                        // yyyy-MM-dd pattern that saveInfo parses; for example 2001, 3, 7 gives
                        // "2001-03-07".
                        if (m > 9) {
                            mStr = m + "";
                        } else {
                            mStr = 0 + "" + m;
                        }
                        String dStr;
                        if (d > 9) {
                            dStr = d + "";
                        } else {
                            dStr = 0 + "" + d;
                        }
                        TextView birthText = ((TextView) findViewById(R.id.text_birthday));
                        birthText.setText(y + "-" + mStr + "-" + dStr);
                    }
                });
                birthDialog.showYMDDialog(0, 0, 0);
                break;
            case R.id.layout_subject:
                // The item order matters: index 0 to 3 corresponds to cate codes "1" to "4" in
                // both setUserInfo and saveInfo.
                final String[] subjects = getResources().getStringArray(R.array.info_subject_items);
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setItems(subjects, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView subjectText = ((TextView) findViewById(R.id.text_subject));
                                subjectText.setText(subjects[which]);
                            }
                        })
                        .create().show();
                break;
            case R.id.layout_area:
                intet = new Intent(this, IntentSelectActivity.class);
                intet.putExtra("type", IntentSelectActivity.TYPE_AREA);
                // The current selection is passed as a JSON string, or as an empty string when
                // there is none.
                intet.putExtra("selectArr", mAreaIds == null ? "" : mAreaIds.toString());
                break;
            case R.id.layout_city:
                intet = new Intent(this, IntentSelectActivity.class);
                intet.putExtra("type", IntentSelectActivity.TYPE_CITY);
                // City is single-choice. The current city is wrapped in a one-element array, and
                // no selectArr extra is sent while mCity is null.
                intet.putExtra("isRadio", true);
                intet.putExtra("title", "生源地");
                if (mCity != null) {
                    JSONArray arr = new JSONArray();
                    arr.put(mCity);
                    intet.putExtra("selectArr", arr.toString());
                }
                break;
            case R.id.layout_school:
                intet = new Intent(this, IntentSelectActivity.class);
                intet.putExtra("type", IntentSelectActivity.TYPE_SCHOOL);
                intet.putExtra("selectArr", mSchoolsIds == null ? "" : mSchoolsIds.toString());
                break;
            case R.id.layout_pro:
                intet = new Intent(this, IntentSelectActivity.class);
                intet.putExtra("type", IntentSelectActivity.TYPE_PROFESSTION);
                intet.putExtra("selectArr", mSubjectIds == null ? "" : mSubjectIds.toString());
                break;
            case R.id.layout_open_score:
                final String[] openScore = getResources().getStringArray(R.array.info_open_score_items);
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setItems(openScore, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView openScoreText = ((TextView) findViewById(R.id.text_open_score));
                                openScoreText.setText(openScore[which]);
                            }
                        })
                        .create().show();
                break;
        }

        // All selection screens share request code 1003; the "type" extra in the result tells
        // onActivityResult which field to update.
        if (intet != null) {
            startActivityForResult(intet, 1003);
        }
    }

    /**
     * Compresses the bitmap to a quality-100 JPEG, Base64-encodes it, passes it through
     * Utils.transformBase64 and starts the upload at once under a non-cancelable dialog. An
     * exception during encoding removes that dialog again.
     */
    private void upLoadImage(Bitmap photo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        try {
            showDialogCustom(DIALOG_NOT_CANCEL);
            mImgBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            mImgBase64 = Utils.transformBase64(mImgBase64);
            DataLoader.getInstance(this).startTask(DataLoader.getUploadfile("jpg", mImgBase64), this);
        } catch (Exception e) {
            removeDialog(DIALOG_NOT_CANCEL);
        }
    }

    /**
     * Sends the picture to the crop action for a 1:1 square with a 64 by 64 output. The cropped
     * bitmap is returned inline under "data" and handled as request 1004.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1004);
    }


    /**
     * Copies the server user record into the views; optString yields an empty string for missing
     * keys, so absent fields show as blank.
     */
    private void setUserInfo(JSONObject userObj) {
        ImageView headerView = (ImageView) mMainLayout.findViewById(R.id.image_header);
        ImageConfig.displayImage(userObj.optString("header"), headerView, 2);

        TextView phoneText = (TextView) mMainLayout.findViewById(R.id.text_header);
        phoneText.setText(userObj.optString("mobile"));

        EditText nickNameText = (EditText) findViewById(R.id.text_nickname);
        nickNameText.setText(userObj.optString("nickname"));

        try {
            // The birthday arrives in seconds. A non-numeric value makes timeStamp2Date throw, and
            // the catch lets the remaining fields still be filled.
            TextView birthText = (TextView) findViewById(R.id.text_birthday);
            birthText.setText(timeStamp2Date(userObj.optString("birthday"), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView emailText = (TextView) findViewById(R.id.text_email);
        emailText.setText(userObj.optString("email"));


        String cate = userObj.optString("cate");
        String cateStr = "";
        String[] subjectItems = getResources().getStringArray(R.array.info_subject_items);
        // cate "1" to "4" selects subject item 0 to 3; any other value leaves the text empty,
        // which saveInfo then rejects until the user picks one.
        if (cate.equalsIgnoreCase("1")) {
            cateStr = subjectItems[0];
        } else if (cate.equalsIgnoreCase("2")) {
            cateStr = subjectItems[1];
        } else if (cate.equalsIgnoreCase("3")) {
            cateStr = subjectItems[2];
        } else if (cate.equalsIgnoreCase("4")) {
            cateStr = subjectItems[3];
        }
        TextView subjectText = ((TextView) findViewById(R.id.text_subject));
        subjectText.setText(cateStr);

        String[] sexStr = getResources().getStringArray(R.array.info_sex_items);
        TextView text_sex = ((TextView) findViewById(R.id.text_sex));
        // "1" selects the first label; any other value, including a missing key, selects the
        // second.
        if (userObj.optString("sex").equalsIgnoreCase("1")) {
            text_sex.setText(sexStr[0]);
        } else {
            text_sex.setText(sexStr[1]);
        }

        ((TextView) findViewById(R.id.text_score)).setText(userObj.optString("score"));

        // The field is replaced even when the key is missing, but the text view is only changed
        // for a non-empty array.
        mAreaIds = userObj.optJSONArray("areas");
        if (mAreaIds != null && mAreaIds.length() > 0) {
            ((TextView) findViewById(R.id.text_area)).setText(getName(mAreaIds));
        }

        mSchoolsIds = userObj.optJSONArray("schools");
        if (mSchoolsIds != null && mSchoolsIds.length() > 0) {
            ((TextView) findViewById(R.id.text_school)).setText(getName(mSchoolsIds));
        }

        mSubjectIds = userObj.optJSONArray("subjects");
        if (mSubjectIds != null && mSubjectIds.length() > 0) {
            ((TextView) findViewById(R.id.text_pro)).setText(getName(mSubjectIds));
        }

        mCity = userObj.optJSONObject("city");
        if (mCity != null) {
            ((TextView) findViewById(R.id.text_city)).setText(mCity.optString("name"));
        }

        String[] openScore = getResources().getStringArray(R.array.info_open_score_items);
        // Only "0" selects the second label, and every other value selects the first.
        if (userObj.optString("isopenscore").equalsIgnoreCase("0")) {
            ((TextView) findViewById(R.id.text_open_score)).setText(openScore[1]);
        } else {
            ((TextView) findViewById(R.id.text_open_score)).setText(openScore[0]);
        }

        String qq = userObj.optString("qq");
        // optString turns a JSON null into the text "null", so that text is filtered out instead
        // of being shown.
        if (!qq.equalsIgnoreCase("null")) {
            ((TextView) findViewById(R.id.text_qq)).setText(userObj.optString("qq"));
        }
    }


    /**
     * Turns seconds into milliseconds by appending "000" to the string, then formats the result in
     * the device's default time zone. For example, "946684800" becomes 946684800000. An empty
     * input gives "", a missing format falls back to the full date-time pattern, and non-numeric
     * input throws NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty()) return "";
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // seconds to milliseconds
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    /**
     * Joins the "name" of each object with commas, for example [{"name":"A"},{"name":"B"}] gives
     * "A,B"; a null or empty array gives "".
     */
    private String getName(JSONArray arr) {
        String names = "";
        if (arr != null && arr.length() > 0) {
            JSONObject obj = null;
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.optJSONObject(i);
                if (obj != null) {
                    names += obj.optString("name");
                    if (i != arr.length() - 1) {
                        names += ",";
                    }
                }
            }
        }
        return names;
    }

    /**
     * Builds the update request, whose task type is carried in the "taskType" key. It checks
     * email, subject category, city and score in that order, and the first failure shows a toast
     * and returns without sending. The header and QQ are added only when present, and the birthday
     * is dropped when its text does not parse.
     */
    private void saveInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskType", TaskType.TaskType_UserUpdate);

        if (mHeaderImgUrl != null) {
            params.put("params_header", mHeaderImgUrl);
        }

        String nickname = ((EditText) findViewById(R.id.text_nickname)).getText().toString();
        params.put("params_nickname", nickname);


        String sex = ((TextView) findViewById(R.id.text_sex)).getText().toString();
        String[] sexItems = getResources().getStringArray(R.array.info_sex_items);
        // Only an exact match with the first label sends "1"; anything else, including empty text,
        // sends "2".
        if (sex.equalsIgnoreCase(sexItems[0])) {
            params.put("params_sex", "1");
        } else {
            params.put("params_sex", "2");
        }

        String birthday = ((TextView) findViewById(R.id.text_birthday)).getText().toString();
        // "2001-03-07" parses to local midnight, and dividing by 1000 sends it in seconds. Empty
        // or malformed text throws inside the try, so params_birthday is simply left out.
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            long time = dfs.parse(birthday).getTime();
            params.put("params_birthday", time / 1000 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String email = ((TextView) findViewById(R.id.text_email)).getText().toString();
        // An empty email is allowed; only non-empty text has to pass Utils.isEmail.
        if (!email.equalsIgnoreCase("") && !Utils.isEmail(email)) {
            Toast.makeText(this, "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("params_email", email);


        String cate = ((TextView) findViewById(R.id.text_subject)).getText().toString();
        if (cate.equalsIgnoreCase("")) {
            Toast.makeText(this, "请选择文理科", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] subjectItems = getResources().getStringArray(R.array.info_subject_items);
        // Maps the label back to codes "1" to "4"; text that matches no label leaves params_cate
        // out.
        if (cate.equalsIgnoreCase(subjectItems[0])) {
            params.put("params_cate", "1");
        } else if (cate.equalsIgnoreCase(subjectItems[1])) {
            params.put("params_cate", "2");
        } else if (cate.equalsIgnoreCase(subjectItems[2])) {
            params.put("params_cate", "3");
        } else if (cate.equalsIgnoreCase(subjectItems[3])) {
            params.put("params_cate", "4");
        }

        // Ids are joined the same way getName joins names, for example ids 3 and 8 give "3,8"; an
        // empty or null array sends "".
        String areas = "";
        JSONObject item = null;
        if (mAreaIds != null && mAreaIds.length() > 0) {
            for (int i = 0; i < mAreaIds.length(); i++) {
                item = mAreaIds.optJSONObject(i);
                if (item != null) {
                    areas += item.optString("id");
                    if (i != mAreaIds.length() - 1) {
                        areas += ",";
                    }
                }
            }
        }
        params.put("params_areas", areas);

        // isNull is true both for a missing "id" key and for a JSON null value.
        if (mCity == null || mCity.isNull("id")) {
            Toast.makeText(this, "请选择生源地", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("params_city", mCity.optString("id"));

        String schools = "";
        if (mSchoolsIds != null && mSchoolsIds.length() > 0) {
            for (int i = 0; i < mSchoolsIds.length(); i++) {
                item = mSchoolsIds.optJSONObject(i);
                if (item != null) {
                    schools += item.optString("id");
                    if (i != mSchoolsIds.length() - 1) {
                        schools += ",";
                    }
                }
            }
        }
        params.put("params_schools", schools);


        String subjects = "";
        if (mSubjectIds != null && mSubjectIds.length() > 0) {
            for (int i = 0; i < mSubjectIds.length(); i++) {
                item = mSubjectIds.optJSONObject(i);
                if (item != null) {
                    subjects += item.optString("id");
                    if (i != mSubjectIds.length() - 1) {
                        subjects += ",";
                    }
                }
            }
        }
        params.put("params_subjects", subjects);

        // The score only has to be non-empty; its format is not checked here.
        String score = ((EditText) findViewById(R.id.text_score)).getText().toString();
        if (score.equalsIgnoreCase("")) {
            Toast.makeText(this, "请填写分数", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("params_score", score);

        String[] openScores = getResources().getStringArray(R.array.info_open_score_items);
        String openScoreText = ((TextView) findViewById(R.id.text_open_score)).getText().toString();
        // The first label sends "1", the second sends "0", and text matching neither leaves the
        // key out.
        if (openScoreText.equalsIgnoreCase(openScores[0])) {
            params.put("params_isopenscore", "1");
        } else if (openScoreText.equalsIgnoreCase(openScores[1])) {
            params.put("params_isopenscore", "0");
        }

        // A blank or whitespace-only QQ is not sent at all.
        String qq = ((EditText) findViewById(R.id.text_qq)).getText().toString().trim();
        if (!qq.equalsIgnoreCase("")) {
            params.put("params_qq", qq);
        }


        // The reply is handled in taskFinished under TaskType_UserUpdate.
        showDialogCustom(DIALOG_NOMAL);
        DataLoader.getInstance(this).startTask(params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, so the fields and the pending picture stay as
        // they were.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1001:
                // The camera wrote to mPhotoPath, set on click or restored in onCreate, and that
                // file now goes to the crop step.
                startPhotoZoom(Uri.fromFile(new File(mPhotoPath)));
                break;
            case 1004:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // A crop that returns no picture changes nothing.
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // Only stores the picture; the upload happens on the next save.
                        saveBase64(photo);
                    }
                }
                break;
            case 1002:
                // The picker can answer with a Uri, which is sent to cropping, or with an inline
                // bitmap, which is stored directly without cropping.
                Uri uri = data.getData();
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.get("data") != null) {
                        Bitmap photo = (Bitmap) bundle.get("data");
                        saveBase64(photo);
                    } else {
                        Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG)
                                .show();
                    }

                    return;
                }
                startPhotoZoom(uri);
                break;
            case 1003:
                JSONArray selects = null;
                if (data != null) {
                    try {
                        // A result that fails to parse becomes an empty array. That clears the
                        // area, school or subject field, but an empty array leaves the city
                        // unchanged.
                        selects = new JSONArray(data.getStringExtra("data"));
                    } catch (Exception e) {
                        selects = new JSONArray();
                        e.printStackTrace();
                    }
                    if (selects == null) {
                        return;
                    }
                    int type = data.getIntExtra("type", 0);
                    switch (type) {
                        case IntentSelectActivity.TYPE_AREA:
                            mAreaIds = selects;
                            ((TextView) findViewById(R.id.text_area)).setText(getName(mAreaIds));
                            break;
                        case IntentSelectActivity.TYPE_SCHOOL:
                            mSchoolsIds = selects;
                            ((TextView) findViewById(R.id.text_school)).setText(getName(mSchoolsIds));
                            break;
                        case IntentSelectActivity.TYPE_PROFESSTION:
                            mSubjectIds = selects;
                            ((TextView) findViewById(R.id.text_pro)).setText(getName(mSubjectIds));
                            break;
                        case IntentSelectActivity.TYPE_CITY:
                            // Only the first selected object is kept, because the city screen was
                            // opened in single-choice mode.
                            if (selects != null && selects.length() > 0) {
                                mCity = selects.optJSONObject(0);
                            }
                            if (mCity != null) {
                                ((TextView) findViewById(R.id.text_city)).setText(mCity.optString("name"));
                            }
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Shows the picture rounded in the header view at once and keeps its Base64 JPEG (quality 100,
     * passed through Utils.transformBase64) in mImgBase64 for the next save. Nothing is uploaded
     * here.
     */
    private void saveBase64(Bitmap photo) {
        ImageView headerView = (ImageView) mMainLayout.findViewById(R.id.image_header);
        headerView.setImageBitmap(ImageConfig.toRoundCorner(photo, 11111));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        try {
            mImgBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            mImgBase64 = Utils.transformBase64(mImgBase64);
        } catch (Exception e) {
            removeDialog(DIALOG_NOT_CANCEL);
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result) {
        super.taskFinished(type, result);

        // The upload's dialog is kept open because a successful upload goes straight into
        // saveInfo. That call shows the dialog again and the update's result closes it. An upload
        // that fails or brings no file object dismisses it here, without its finishing cancel.
        if (type != TaskType.TaskType_UploadFile) {
            removeDialogCustom();
        } else if (!(result instanceof JSONObject) || ((JSONObject) result).optJSONObject("file") == null) {
            dismissDialog(DIALOG_NOT_CANCEL);
        }
        // After the dialog handling, a null result ends here, an Error is shown in a message
        // dialog, and any other result is routed by task type.
        if (result == null) {
            return;
        }
        if (result instanceof Error) {
            showMsgDialg(null, ((Error) result).getMessage(), getString(R.string.confirm), null, null, null);
        } else {
            JSONObject obj = null;
            if (result instanceof JSONObject) {
                obj = (JSONObject) result;
            }
            switch (type) {
                case TaskType_UploadFile:
                    if (obj != null) {
                        JSONObject file = obj.optJSONObject("file");
                        if (file != null) {
                            // The returned URL becomes the header value, and saveInfo then sends
                            // the whole profile in the same save.
                            mHeaderImgUrl = file.optString("url");
                            saveInfo();
                        }
                    }
                    break;
                case TaskType_UserGetUserInfo:
                    if (obj != null) {
                        JSONObject user = obj.optJSONObject("user");
                        if (user != null) {
                            // Runs only when the reply contains a "user" object; otherwise the
                            // fields stay as they are in the layout.
                            setUserInfo(user);
                        }
                    }
                    break;
                case TaskType_UserUpdate:
                    Toast.makeText(this, getString(R.string.info_save_success), Toast.LENGTH_SHORT).show();
                    boolean isNewUser = getIntent().getBooleanExtra("newUser", false);
                    if (isNewUser) {
                        ((SHXBApplication) getApplication()).finishActivityList();
                        startActivity(new Intent(this, MainActivity.class));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MyInfoActivity.this.finish();
                            }
                        }, 500);
                    }

                    break;
            }
        }
    }
}
