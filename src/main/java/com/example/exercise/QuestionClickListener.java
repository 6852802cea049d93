/*
 * Dispatches clicks on the question form by view id. It toggles the selected look of the attached
 * image and voice clip, hides them on delete, plays or stops the recorded clip, and opens the
 * camera popup. It also passes grade choices on and starts gallery or camera picks with request
 * codes 1 and 2. Submitting needs a logged-in user, text longer than four characters or an image
 * tag, and no image upload in progress before submitQuestion is called. Owner fields such as
 * imageSelected, voiceSelected, imageUploading and imageTag carry state between clicks and the
 * upload task.
 */
package com.example.exercise;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.example.util.CommonUtils;

import java.io.IOException;

/**
 * 通用视图点击监听器
 */
class QuestionClickListener implements OnClickListener {
    private final MyQusetionClick owner;

    QuestionClickListener(MyQusetionClick act) {
        this.owner = act;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /** 返回 */
            case R.id.myqusetion_return:
                // Finishes the form without submitting; anything typed is dropped.
                owner.finish();
                break;
            /** 图片问题按钮 */
            case R.id.myqusetion_click_img:
                // imageSelected toggles the image's selected look. The delete button is shown
                // and enabled only while it is selected.
                if(!owner.imageSelected) {
                    owner.imageLayout.setBackgroundResource(R.drawable.ask_pic_bg_check);
                    owner.imageDeleteButton.setVisibility(View.VISIBLE);
                    owner.imageDeleteButton.setEnabled(true);
                    owner.imageSelected = true;
                }else {
                    owner.imageLayout.setBackgroundResource(R.drawable.ask_pic_bg);
                    owner.imageDeleteButton.setVisibility(View.GONE);
                    owner.imageDeleteButton.setEnabled(false);
                    owner.imageSelected = false;
                }
                break;
            /** 图片问题删除按钮 */
            case R.id.myqusetion_click_img_deleter:
                // Clearing imageTag drops the uploaded image tag, so a later submit sends only
                // the typed text.
                owner.imageTag = "";
                owner.imageLayout.setVisibility(View.GONE);
                owner.questionImage.setVisibility(View.GONE);
                owner.questionImage.setEnabled(false);
                owner.imageDeleteButton.setVisibility(View.GONE);
                owner.imageDeleteButton.setEnabled(false);
                break;
            /** 语音问题按钮 */
            case R.id.myqusetion_click_micro:
                // voiceSelected toggles the voice play and delete controls in the same way
                // imageSelected does for the image.
                if(!owner.voiceSelected) {
                    owner.microDeleteButton.setVisibility(View.VISIBLE);
                    owner.microPlayButton.setVisibility(View.VISIBLE);
                    owner.microDeleteButton.setEnabled(true);
                    owner.microPlayButton.setEnabled(true);
                    owner.voiceSelected = true;
                }else {
                    owner.microDeleteButton.setVisibility(View.GONE);
                    owner.microPlayButton.setVisibility(View.GONE);
                    owner.microDeleteButton.setEnabled(false);
                    owner.microPlayButton.setEnabled(false);
                    owner.voiceSelected = false;
                }
                break;
            /** 语音问题删除按钮 */
            case R.id.myqusetion_click_micro_deleter:
                // Deleting the clip stops the play animation, then hides and disables every
                // control of the voice row, including the icon and time label.
                owner.microAudioAnimation.stop();
                owner.containerLayout.setVisibility(View.GONE);
                owner.microPlayButton.setVisibility(View.GONE);
                owner.microDeleteButton.setVisibility(View.GONE);
                owner.microIcon.setVisibility(View.GONE);
                owner.microTimeText.setVisibility(View.GONE);
                owner.microPlayButton.setEnabled(false);
                owner.microIcon.setEnabled(false);
                owner.microDeleteButton.setEnabled(false);
                break;
            /** 语音播放按钮 */
            case R.id.myqusetion_click_micro_play:
                // The animation's running state serves as the play/stop toggle. A stopped
                // animation starts playback, and a running one stops both the animation and the
                // player.
                if(!owner.microAudioAnimation.isRunning()) {
                    owner.microAudioAnimation.start();
                    try {
                        // reset returns the player to its idle state so that setDataSource can be
                        // called again each time the clip is played.
                        owner.player.reset();
                        // This is the same fixed path that RecordTouchListener records to, so the
                        // button plays the most recent recording.
                        owner.player.setDataSource(Environment.getExternalStorageDirectory().getPath() + "/233elementarySchool/audio"
                                + "/录音文件_" + ".amr");
                        owner.player.prepare();
                        // A failure to load or start is only printed, and the animation keeps
                        // running with no sound.
                        owner.player.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    owner.microAudioAnimation.stop();
                    owner.player.stop();
                }
                break;
            /** 小相机按钮 */
            case R.id.myqusetion_click_camera:
                try {
                    if (owner.cameraPopup.isShowing()) {
                        owner.cameraPopup.dismiss();
                    }
                    // The popup is centred over cameraPopupView; exceptions while showing it are
                    // swallowed.
                    owner.cameraPopup.showAtLocation(owner.cameraPopupView, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
                break;
            /** 按住录音按钮 */
            case R.id.myqusetion_click_microphone:
                owner.showToast("当前版本暂不支持录音提问");
                break;
            /** 提问按钮 */
            case R.id.myqusetion_click_reply:
                // With no logged-in user, the login screen is opened with a toast and nothing is
                // submitted.
                if(CommonUtils.currentUser == null) {
                    MainActivity.instance.openLogin();
                    Toast.makeText(owner, "请登录再提问", Toast.LENGTH_SHORT).show();
                } else {
                    String title = owner.contentEdit.getText().toString();
                    // The text must be longer than four characters unless an image tag is
                    // attached. For example, "abcd" alone is refused, but "abcd" with an uploaded
                    // image passes.
                    if (title.length() > 4 || owner.imageTag.length() > 0) {
                        owner.questionText = title;
                        // content is the typed text followed by the img tag of any uploaded image,
                        // or the text alone when imageTag is empty.
                        String content = owner.questionText + owner.imageTag;

                        // For this one subject the class id is replaced before sending. State "1"
                        // uses classIdExtra, and any other state uses the first loaded class row,
                        // so that row must already be loaded.
                        if(owner.subject.equals("语文上册（人教版）")) {
                            if(owner.state.equals("1")) {
                                owner.classId = owner.classIdExtra;
                            }else {
                                owner.classId = owner.classList.get(0).get("MyClassID");
                            }
                        }

                        // imageUploading is true while an upload runs, and ImageUploadTask clears
                        // it when it finishes. Until then submission is refused.
                        if (!owner.imageUploading) {
                            // classId and gradeCode are whatever the earlier class and grade
                            // choices left on the owner.
                            owner.submitQuestion(owner.classId, owner.gradeCode, content);
                        } else {
                            owner.showToast("图片正在上传,请稍后提交");
                        }
                    } else {
                        owner.showToast("输入长度小于5，无法提交");
                    }
                }
                break;
            /** 一年级选择 */
            case R.id.one_grade:
                // Each grade button passes its grade label to selectGrade.
                owner.selectGrade("一年级");
                break;
            /** 二年级选择 */
            case R.id.two_grade:
                owner.selectGrade("二年级");
                break;
            /** 三年级选择 */
            case R.id.thir_grade:
                owner.selectGrade("三年级");
                break;
            /** 四年级选择 */
            case R.id.four_grade:
                owner.selectGrade("四年级");
                break;
            /** 五年级选择 */
            case R.id.five_grade:
                owner.selectGrade("五年级");
                break;
            /** 六年级选择 */
            case R.id.six_grade:
                owner.selectGrade("六年级");
                break;
            /** 图册选择 */
            case R.id.Spinner3_camer:
                // imageSource records where the image comes from: 0 for the gallery and 1 for the
                // camera. imageTag is cleared so that an earlier upload is not sent with the new
                // image.
                owner.imageSource = 0;
                owner.imageTag = "";
                Intent intent0 = new Intent();
                intent0.setAction(Intent.ACTION_PICK);
                intent0.setType("image/*"); //选择图片
                // Request code 1 marks a gallery pick in the activity result; the camera branch
                // uses 2.
                owner.startActivityForResult(intent0, 1);
                owner.cameraPopup.dismiss();
                break;
            /** 相机选择 */
            case R.id.Spinner3_camers:
                owner.imageSource = 1 ;
                owner.imageTag = "";
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The popup is dismissed after the pick is launched so that it is not left open
                // over the returning form.
                owner.startActivityForResult(intent1, 2);
                owner.cameraPopup.dismiss();
                break;
            default:
                break;
        }
    }
}
