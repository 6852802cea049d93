/*
 * Swaps the course screen into TestActivity4's content frame on a click. CourseActivity is started
 * through MainActivity's LocalActivityManager with its class name as the id. Its window's decor
 * view then replaces whatever the frame held, so only one embedded screen shows at a time.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.view.Window;

class CourseTabClickListener implements View.OnClickListener {
    final TestActivity4 activity;

    CourseTabClickListener(TestActivity4 testActivity) {
        activity = testActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CourseActivity.class);
        Window subActivity = (MainActivity.instance.getLocalActivityManager().startActivity(
                CourseActivity.class.getName(), intent));
        activity.contentFrame.removeAllViews();
        activity.contentFrame.addView(subActivity.getDecorView());
    }
}
