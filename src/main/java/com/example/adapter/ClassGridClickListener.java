/*
 * Handles a tap on one class button. It records whether the chosen class differs from an already
 * set class id, then stores the new id in MainActivity. It shows the button pressed, stores a
 * class name made of the item's title followed by its url, and checks the second radio button of
 * MainActivity's menu group. Items are read through the adapter at click time.
 */
package com.example.adapter;

import android.view.View;
import android.widget.Button;

import com.example.exercise.MainActivity;
import com.example.exercise.R;
import com.example.entity.FileInfo;
import com.example.util.CommonUtils;

class ClassGridClickListener implements View.OnClickListener{
	
	private final Button button;
	private final int position;
	final ClassGridAdapter adapter;
	
	ClassGridClickListener(ClassGridAdapter adapter,int position,Button button){
		this.adapter=adapter;
		this.position=position;
		this.button=button;
	}
    public void onClick(View v) {
                   // classChanged is true only when a class id is already set and this subtitle differs
                   // from it. The check must run before setClassId below overwrites the id.
                   if(MainActivity.instance.getClassId()!=null&&!((FileInfo)adapter.items.get(position)).subtitle.equals(MainActivity.instance.getClassId()))
	  				{
	  					CommonUtils.classChanged=true;
	  				}
	  				else{
	  					CommonUtils.classChanged=false;
	  				}

			MainActivity.instance.setClassId(((FileInfo)adapter.items.get(position)).subtitle);
	                // Uses the same even/odd split as getView, so the pressed drawable matches the
	                // side the button was drawn with.
	                if(position%2==0){
				this.button.setBackgroundResource(R.drawable.class_list_lf_press);
			}
			else{
				this.button.setBackgroundResource(R.drawable.class_list_rt_press);
			}
			
	 		this.button.setTextColor(adapter.context.getResources().getColor(R.color.white));
	 		MainActivity.instance.setClassName(((FileInfo)adapter.items.get(position)).title+((FileInfo)adapter.items.get(position)).url);
			// Runs last, so the class id and name are already stored when the group's checked
			// button changes.
			MainActivity.menuGroup.check(R.id.secendRadioBtn);
	
    }
}
