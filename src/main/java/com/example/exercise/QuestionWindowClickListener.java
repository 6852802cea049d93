/*
 * Routes clicks in the question detail window by view id. It closes the window with a slide
 * animation, opens the photo popup or the attached image, and runs the countdown's finish action
 * for the not-satisfied button. It also toggles between viewing and editing the question and
 * starts gallery or camera picks with request codes 2 and 3. The owner's editing flag and
 * questionText carry state between the first and second press of the alter button.
 */
package com.example.exercise;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.util.CommonUtils;

/**
 * 提问窗口点击监听器
 * 处理提问窗口的各种点击事件
 */
class QuestionWindowClickListener implements OnClickListener {
    private final MyQusetionWindow owner;

    QuestionWindowClickListener(MyQusetionWindow act) {
        this.owner = act;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /** 关闭/返回按钮 */
            case R.id.qusetion_window_title_close:
                owner.finish();
                // Called right after finish, this sets the slide animation used for closing this
                // window.
                owner.overridePendingTransition(R.anim.scroll_left_in,R.anim.scroll_left_out);
                break;
            /** 用户相机按钮 */
            case R.id.qusetion_window_user_camera:
                try {
                    if (owner.popupWindow.isShowing()) {
                        owner.popupWindow.dismiss();
                    }
                    owner.popupWindow.showAtLocation(owner.popupView, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
                break;
            /** 用户图片点击 */
            case R.id.qusetion_window_user_photo:
                // "1" is passed to openImageHandle while editing and "0" otherwise.
                if(!owner.editing) {
                    owner.openImageHandle("0");
                }else {
                    // The mode passed to openImageHandle depends on whether the question is being
                    // edited.
                    owner.openImageHandle("1");
                }
                break;
            /** 不满意按钮 */
            case R.id.qusetion_window_no:
                if(CommonUtils.isNetworkAvailable(owner.context)) {
                    // Calling onFinish directly runs the countdown's end action at once instead of
                    // waiting for the timer to expire.
                    owner.countdown.onFinish();
                }else {
                    owner.showToast("请检查网络是否连接");
                }
                break;
            /** 修改/确认按钮 */
            case R.id.qusetion_window_alter:
                if(CommonUtils.isNetworkAvailable(owner.context)) {
                    // The button's own label decides the mode: the edit label starts editing, and
                    // any other label confirms the edit.
                    if(owner.alterButton.getText().equals("修改")) {
                        owner.editing = true;
                        owner.alterButton.setText("确认");
                        owner.userTitleText.setVisibility(View.GONE);
                        owner.userEdit.setVisibility(View.VISIBLE);
                        // The question text is copied into the edit box.
                        owner.questionText = owner.userTitleText.getText().toString();
                        owner.userEdit.setText(owner.questionText);
                        // The camera button is offered only when the question has no image yet,
                        // that is when imageSrc is empty.
                        if(owner.imageSrc.length() < 1) {
                            owner.userCamera.setVisibility(View.VISIBLE);
                        }
                    }else {
                        owner.editing = false;
                        owner.alterButton.setText("修改");
                        owner.userEdit.setVisibility(View.GONE);
                        owner.userCamera.setVisibility(View.GONE);
                        owner.userTitleText.setVisibility(View.VISIBLE);
                        owner.questionText = owner.userEdit.getText().toString();
                        // The edit needs more than four characters of text unless imageTag is
                        // longer than one character. The title is updated on screen before the
                        // request is sent.
                        if(owner.questionText.length() > 4 || owner.imageTag.length() > 1) {
                            owner.userTitleText.setText(owner.questionText);
                            owner.submitQuestion(owner.questionId, owner.questionText + owner.imageTag);
                        }else {
                            // A too-short edit still leaves edit mode, but nothing is sent and the
                            // title keeps its earlier text.
                            owner.showToast("输入长度小于5");
                        }
                    }
                }else {
                    owner.showToast("请检查网络是否连接");
                }
                break;
            /** 图册选择按钮 */
            case R.id.Spinner3_camer:
                Intent intent0 = new Intent();
                intent0.setAction(Intent.ACTION_PICK);
                intent0.setType("image/*"); //选择图片
                // This window uses request code 2 for the gallery and 3 for the camera, which
                // differ from the codes used by the question form.
                owner.startActivityForResult(intent0, 2);
                owner.popupWindow.dismiss();
                break;
            /** 拍照选择按钮 */
            case R.id.Spinner3_camers:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                owner.startActivityForResult(intent, 3);
                owner.popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
