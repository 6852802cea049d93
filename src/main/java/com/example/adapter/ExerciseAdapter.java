/*
 * Lists the answer options of one question, each row showing a letter label and either text or an
 * image. The constructor stores the options into a static list, so all instances share the most
 * recent list, and it points the static instance at the newest adapter. getView reuses rows
 * through ExerciseHolder. It sets ExerciseActivity's grid to one or two columns depending on
 * whether the option is an http: link. For questionType 0 it marks the chosen and correct options.
 * While the static hideContent is true, option content is left as it was, and only the label and
 * marks are updated.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.exercise.ExerciseActivity;
import com.example.exercise.R;
import com.example.image.ImageLoaderGetter;

import java.util.ArrayList;

public class ExerciseAdapter extends BaseAdapter {
	
  private Spanned htmlText;
	/**
	 * Static, so every constructor call replaces the list that all ExerciseAdapter instances read
	 * from.
	 */
	private static ArrayList items = new ArrayList();
	int previousIndex = 0;
	ExerciseHolder holder = null;
	int correctOption = 0;
	int initialIndex = -2;
	int offset = 0;
	int selectedOption=-1;
	int questionType=-1;
	private LayoutInflater inflater;
	public static ExerciseAdapter instance;
	/**
	 * Only seven labels exist, so a position of 7 or more throws ArrayIndexOutOfBoundsException.
	 */
	String[] optionLabels = {"A.", "B." , "C.", "D.", "E.", "F.", "G."};
	boolean hasCheck = false;
	boolean hasResult=false;
	public static boolean hideContent=false;
	Context context;
	public ExerciseAdapter(Context context, ArrayList items,int correctOption,int selectedOption,int questionType) {
		this.instance=this;
		this.context = context;
		this.correctOption=correctOption;
		this.items = items;
		this.selectedOption=selectedOption;
		this.questionType=questionType;
		 inflater = LayoutInflater.from(context);
	}

	public void refresh() {
	        this.notifyDataSetChanged();
	}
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
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		// A null view means a new row: inflate it and cache its child views in the tag. Otherwise
		// reuse the cached holder.
		if (view == null) {
			holder = new ExerciseHolder();
      view = inflater.inflate(R.layout.exercise_interfase_list_item, null);
      holder.layout = (LinearLayout)view.findViewById(R.id.ly);
			holder.radioButton = (RadioButton) view.findViewById(R.id.tx_rb);
			holder.labelView = (TextView) view.findViewById(R.id.tx_xuanxiang);
			holder.contentView = (TextView) view.findViewById(R.id.tx_content);
		
			view.setTag(holder);
		} else {
			holder = (ExerciseHolder) view.getTag();
		}
		String content=(String) items.get(position);
		content=content.trim();
		holder.labelView.setText(optionLabels[position]);
		
		if(!hideContent){
		  if (content.startsWith("http:")) {
			  // Every image row sets two columns and every text row sets one, so the row drawn
			  // last decides the column count for the whole grid.
			  ExerciseActivity.instance.gridView.setNumColumns(2);
			  ViewGroup.LayoutParams 
	        	params=holder.contentView.getLayoutParams();
	        	params.width=300;
	        	params.height=160;
	        	holder.contentView.setLayoutParams(params);
			  content = content.substring(content.indexOf("wximg."));
			  content = "<html><body><img src=http://" + content + " /></body></html>";
			  // The ImageLoaderGetter is given the content view and context and supplies the
			  // drawable for the img tag.
			  htmlText = Html.fromHtml(content, new ImageLoaderGetter(holder.contentView,context), null);
			  holder.contentView.setText(htmlText);
		  } else {
			  ExerciseActivity.instance.gridView.setNumColumns(1);
			  ViewGroup.LayoutParams 
		       	params=holder.layout.getLayoutParams();
		       	params.width=600;
		       	params.height=100;
		       	holder.layout.setLayoutParams(params);
			// Three leading spaces indent text options away from the label.
			holder.contentView.setText("   " + content);
			holder.contentView.setTextColor(Color.BLACK);
			holder.contentView.setGravity(Gravity.LEFT);
			holder.contentView.setTextSize(20);
		  }
		}
		if(this.questionType==0){
			// Example: if selected is 1 and correct is 2, row 1 gets choose_radio_press and row 2
			// gets choose_checkbox_ture. If both are 2, only row 2 changes, to
			// choose_checkbox_ture_do. All other rows are left untouched.
			if(selectedOption==correctOption){
				if(selectedOption==position){
					holder.radioButton.setButtonDrawable(R.drawable.choose_checkbox_ture_do);
				}
			}else{
	       if(selectedOption==position){
	    	   holder.radioButton.setButtonDrawable(R.drawable.choose_radio_press);
	       }else if(correctOption==position){
	    	   holder.radioButton.setButtonDrawable(R.drawable.choose_checkbox_ture);
	       }
			}
		}
	
		return view;
	}
}
