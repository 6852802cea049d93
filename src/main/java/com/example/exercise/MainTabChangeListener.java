/*
 * Switches MainActivity's content when a bottom tab is checked. The home, exercise and activation
 * tabs load an embedded activity's decor view into the static contentFrame. The course tab hides
 * that frame and shows the course list, and the downloads tab adds its view to the sliding
 * container. Tabs that need a login or a chosen class send the user back by checking
 * firstRadioBtn, which calls this listener again for the home tab.
 */
package com.example.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.util.CommonUtils;

//底部菜单按钮改变触发事件
class MainTabChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	MainTabChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.firstRadioBtn:
			Intent intents = new Intent(activity, FirstActivity.class);
			View view = activity.getLocalActivityManager()
					.startActivity(FirstActivity.class.getName(), intents)
					.getDecorView();
			MainActivity.contentFrame.removeAllViews();
			MainActivity.contentFrame.addView(view);

			activity.inHome = false;
			MainActivity.contentFrame.setVisibility(View.VISIBLE);
			activity.pauseCourseVideo();
			break;
		case R.id.secendRadioBtn:
			MainActivity.instance.slidingChildView.showContent();
			// A null classId means no course has been chosen yet.
			if (activity.classId == null) {
				Toast.makeText(MainActivity.instance, "请选择课程!",
						Toast.LENGTH_SHORT).show();
				MainActivity.menuGroup.check(R.id.firstRadioBtn);
			}else{
				if (activity.exerciseOpened)
					ExerciseInterfaceActivity.currentInstance.onDestroy();

				MainActivity.contentFrame.setVisibility(View.GONE);
				activity.showCourseList();
				// The course list is told to reload only when classChanged is set and the list
				// screen already has an instance.
				if (CommonUtils.classChanged == true
						&& CourseListActivity.instance != null) {
					Message ms = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("classId", activity.classId);
					b.putString("className", activity.className);
					ms.setData(b);
					CourseListActivity.instance.listHandler.sendMessage(ms);
				}
				activity.resumeCourseVideo();
			}
			break;
		case R.id.fourthRadioBtn:
			if (CommonUtils.currentUser == null) {
				MainActivity.menuGroup.check(R.id.firstRadioBtn);
				activity.openLogin();
				Toast.makeText(activity, "请先登录帐号再做题!",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (activity.classId == null) {
					MainActivity.menuGroup.check(R.id.firstRadioBtn);
					Toast.makeText(MainActivity.instance, "请选择课程!",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Parsed first, so a non-numeric classId throws here before any view changes.
					int classId = Integer.parseInt(activity.classId);
					// className must have at least 9 characters; a class whose character at index
					// 8 matches is refused, and the user goes back to the home tab.
					if (activity.className.substring(8, 9).equals("北")) {
						MainActivity.menuGroup.check(R.id.firstRadioBtn);
						Toast.makeText(MainActivity.instance, "本版本暂不支持北师大版",
								Toast.LENGTH_LONG).show();
						break;
					} else {
						Intent intent = new Intent(activity,
								ExerciseInterfaceActivity.class);
						intent.putExtra("classId", activity.classId);
						intent.putExtra("className", activity.className);
						View views = activity
								.getLocalActivityManager()
								.startActivity(
										ExerciseInterfaceActivity.class
												.getName(), intent)
								.getDecorView();
						MainActivity.contentFrame.removeAllViews();
						MainActivity.contentFrame.addView(views);

						activity.inHome = false;
						MainActivity.contentFrame.setVisibility(View.VISIBLE);

						// Chapters are reloaded and the position reset only when this class
						// differs from the one last opened here; reopening the same class keeps
						// the place.
						if (activity.exerciseClassId != classId) {
							Message ms = new Message();
							ms.obj = activity.classId + "/"
									+ activity.className;
							ExerciseInterfaceActivity.currentInstance.loadHandler
									.sendMessage(ms);

							Message msg = new Message();
							msg.obj = "news";
							ExerciseInterfaceActivity.currentInstance.chapterHandler
									.sendMessage(msg);
							ExerciseInterfaceActivity.currentInstance
									.resetLastPosition();
						}
						// Stored so the next visit to this tab can make that comparison.
						activity.exerciseClassId = Integer
								.parseInt(activity.classId);
						activity.pauseCourseVideo();
						break;
					}
				}
			}
		case R.id.fivethRadioBtn:
			if (CommonUtils.currentUser == null) {
				MainActivity.menuGroup.check(R.id.firstRadioBtn);
				activity.openLogin();
				Toast.makeText(activity, "请先登录帐号!", Toast.LENGTH_SHORT).show();
				break;
			} else {
				Intent it = new Intent(activity, ActivationActivity.class);
				View vw = activity
						.getLocalActivityManager()
						.startActivity(QusetionActivity.class.getName(), it)
						.getDecorView();
				MainActivity.contentFrame.removeAllViews();
				MainActivity.contentFrame.addView(vw);

				activity.inHome = false;
				MainActivity.contentFrame.setVisibility(View.VISIBLE);
				activity.pauseCourseVideo();
				break;
			}
		case R.id.thirdRadioBtn:
			MainActivity.contentFrame.setVisibility(View.GONE);
			Intent it = new Intent(activity, DownFileActivity.class);
			View vw = activity
					.getLocalActivityManager()
					.startActivity(DownFileActivity.class.getName(), it)
					.getDecorView();
			// The view is added only once; later selections return a view that already has a
			// parent. When the container has children, index 1 places it after the first one.
			if (vw.getParent() == null) {
				if (activity.slidingChildView.container.getChildCount() > 0)
					activity.slidingChildView.container.addView(vw, 1);
				else
					activity.slidingChildView.container.addView(vw, 0);
			}
			// contentFrame was hidden above and is emptied so it holds no stale view.
			MainActivity.contentFrame.removeAllViews();
			break;
		default:
			break;
		}
	}

	final MainActivity activity;
}
