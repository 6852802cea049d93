/*
 * Lists the answer options of one question for ExerciseInterfaceActivity, each row showing a
 * letter label and either text or an image. The constructor puts the options into a static list,
 * so every instance shares the latest list, and it makes this the static instance. getView reuses
 * rows through ExerciseInterfaceHolder. For each row it sets the activity's exerciseGrid to two
 * columns for http: image options or one column for text. For questionType 0 it draws the chosen
 * and correct marks. Setting the static hideContent to true skips content updates, and refresh
 * only asks the grid to redraw from the shared list.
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

import com.example.exercise.ExerciseInterfaceActivity;
import com.example.exercise.R;
import com.example.image.ImageLoaderGetter;

import java.util.ArrayList;

public class ExerciseInterfaceAdapter extends BaseAdapter {
	public static ExerciseInterfaceAdapter instance;
  /**
   * Static, so each new adapter overwrites the list that all instances read in getCount, getItem
   * and getView.
   */
  private static ArrayList items = new ArrayList();
  public static boolean hideContent =false;
  private Spanned htmlText;
  
  

  int previousIndex = 0;
  ExerciseInterfaceHolder holder = null;
  int correctOption = 0;
  int initialIndex = -2;
  int offset = 0;
  int selectedOption=-1;
  int questionType=-1;
  private LayoutInflater inflater;
  String[] optionLabels = { "A.", "B.", "C.", "D.", "E.", "F.", "G."};
  boolean hasCheck = false;
  boolean hasResult=false;
  Context context;
	public ExerciseInterfaceAdapter(Context context, ArrayList items,int correctOption,int selectedOption,int questionType) {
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
		
		// Inflates and caches child views only for new rows. Recycled rows get their holder back
		// from the tag.
		if (view == null) {
			holder = new ExerciseInterfaceHolder();
      view = inflater.inflate(R.layout.exercise_interfase_list_item, null);
      holder.layout = (LinearLayout)view.findViewById(R.id.ly);
			holder.radioButton = (RadioButton) view.findViewById(R.id.tx_rb);
			holder.labelView = (TextView) view.findViewById(R.id.tx_xuanxiang);
			holder.contentView = (TextView) view.findViewById(R.id.tx_content);
		
			view.setTag(holder);
		} else {
			holder = (ExerciseInterfaceHolder) view.getTag();
		}
		String content=(String) items.get(position);
		content=content.trim();
		// optionLabels has seven labels, so at most seven options can be shown. Position 7 or higher
		// throws ArrayIndexOutOfBoundsException.
		holder.labelView.setText(optionLabels[position]);
		if (!hideContent) {
			if (content.startsWith("http:")) {
				// The column count is reset by each row drawn, so the last row bound decides
				// whether the whole grid has one or two columns.
				ExerciseInterfaceActivity.currentInstance.exerciseGrid.setNumColumns(2);
				ViewGroup.LayoutParams 
	        	params=holder.contentView.getLayoutParams();
	        	params.width=300;
	        	params.height=160;
	        	holder.contentView.setLayoutParams(params);
				content = content.substring(content.indexOf("wximg."));
				content = "<html><body><img src=http://" + content + " /></body></html>";
				// fromHtml asks the ImageLoaderGetter for the img drawable, and the getter is
				// bound to this row's content view.
				htmlText = Html.fromHtml(content, new ImageLoaderGetter(holder.contentView,context), null);
				holder.contentView.setText(htmlText);
			} else {
				ExerciseInterfaceActivity.currentInstance.exerciseGrid.setNumColumns(1);
				ViewGroup.LayoutParams 
		       	params=holder.layout.getLayoutParams();
		       	params.width=600;
		       	params.height=100;
		       	holder.layout.setLayoutParams(params);
				// Text options are indented by three spaces and drawn black, left-aligned, at size
				// 20.
				holder.contentView.setText("   " + content);
				
				holder.contentView.setTextColor(Color.BLACK);
				holder.contentView.setGravity(Gravity.LEFT);
				holder.contentView.setTextSize(20);
				
			}
		}
		if(this.questionType==0){
		// Example: with selected 0 and correct 3, row 0 shows choose_radio_press and row 3 shows
		// choose_checkbox_ture. When selected equals correct, only that row shows
		// choose_checkbox_ture_do. For other question types no mark is set.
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
