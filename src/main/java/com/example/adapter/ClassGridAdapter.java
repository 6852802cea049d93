/*
 * Supplies one button per FileInfo item for a grid of classes, each labelled with the item's url
 * and all sized to fit the longest url. The constructor finds the index of that longest url once.
 * getView inflates a fresh view on every call, sizes the button from that index, and shows it
 * pressed with white text when the item's subtitle equals MainActivity's current class id. Even
 * positions use left-side drawables and odd positions use right-side ones. Clicks go to
 * ClassGridClickListener, which reads items and context from this adapter.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.exercise.MainActivity;
import com.example.exercise.R;
import com.example.entity.FileInfo;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassGridAdapter extends BaseAdapter {
	
	Context context;
	List items = new ArrayList();
	private LayoutInflater inflater;
	public static int selectedWidth=0;  //按钮的宽度
	private int maxLength=0; //标题最长的长度
	private int maxIndex=0;
	public ClassGridAdapter(List items,Context context){
		this.items=items;
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		// Scans every item once. The strict > keeps the first of several equally long urls, and
		// with an empty list maxIndex stays 0.
		for(int i=0;i<items.size();i++){
			if(((FileInfo)items.get(i)).url.length()>this.maxLength){
				this.maxLength=((FileInfo)items.get(i)).url.length();
				this.maxIndex=i;
			}
		}
		
	}
	//得到Item的总数  
    @Override  
    public int getCount() {  
        return items.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return items.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
      
    //创建View,一般有多少item就会调用多少次  
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		
		// The recycled view is ignored and a new row is inflated each time, so no pressed
		// background or white text carries over from another position.
		View item = inflater.inflate(R.layout.first_class_gridlist2_view, null);
		
		final Button titleView=(Button) item.findViewById(R.id.first_class_btn);
		// Width is the measured width of the longest url at this button's text size plus 30, so
		// every button in the grid gets the same width.
		titleView.setWidth((int)CommonUtils.measureTextWidth(((FileInfo)items.get(maxIndex)).url, titleView.getTextSize())+30);
		this.selectedWidth=titleView.getWidth();
		titleView.setText(((FileInfo)items.get(position)).url);	
				
		titleView.setOnClickListener(new ClassGridClickListener(this,position,titleView));
		// Positions are never negative here, so every row takes one of these two branches: left
		// drawables for 0, 2, 4 and right drawables for 1, 3, 5.
		if(position%2==0){
			if(MainActivity.instance.getClassId()!=null&&MainActivity.instance.getClassId().equals(((FileInfo)items.get(position)).subtitle))
			{
				titleView.setBackgroundResource(R.drawable.class_list_lf_press);
				titleView.setTextColor(context.getResources().getColor(R.color.white));
			}
			else
				titleView.setBackgroundResource(R.drawable.class_list_lf);
		}else if(position%2==1){
			if(MainActivity.instance.getClassId()!=null&&MainActivity.instance.getClassId().equals(((FileInfo)items.get(position)).subtitle))
			{
				titleView.setBackgroundResource(R.drawable.class_list_rt_press);
				titleView.setTextColor(context.getResources().getColor(R.color.white));
			}
			else
				titleView.setBackgroundResource(R.drawable.class_list_rt);
		}

		return item;
	}

}
