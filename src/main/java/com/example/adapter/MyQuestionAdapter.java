/*
 * Binds a list of question maps into rows that show title text, grade and subject, time, answer
 * count and a solve button whose look depends on the state field. addItems appends maps, and
 * getView reads the map at each position by key. It attaches SolveClickListener and
 * ItemClickListener, which read the same list again at click time. Rows are recycled through a
 * QuestionViewHolder stored in the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyQuestionAdapter extends  BaseAdapter{
	
	/**
	 * Holds the holder of the row bound most recently. getView reassigns it on every call, so it
	 * only describes the current bind.
	 */
	QuestionViewHolder currentHolder = null;
	
	private LayoutInflater inflater;
	
	/**
	 * Each instance has its own list, and its click listeners read it by position.
	 * addItems appends and never clears.
	 */
	ArrayList items = new ArrayList();
	Context context;
	
	public MyQuestionAdapter(Context context){
		inflater = LayoutInflater.from(context);

		this.context =context;

	}

	
	public ArrayList getItems(){
		return items;
	}

	/**
	 * Appends without clearing and does not call notifyDataSetChanged itself.
	 */
	public void addItems(ArrayList al){

		items.addAll(al);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			currentHolder = new QuestionViewHolder();
			convertView = inflater.inflate(R.layout.myqusetion_list_item, null);

			currentHolder.layout = (LinearLayout)convertView.findViewById(R.id.myqusetion_ly);
			currentHolder.title = (TextView)convertView.findViewById(R.id.myqusetion_title);

			currentHolder.className = (TextView)convertView.findViewById(R.id.myqusetion_className);

			currentHolder.time = (TextView)convertView.findViewById(R.id.myqusetion_time);
			currentHolder.count = (TextView)convertView.findViewById(R.id.myqusetion_num);
			currentHolder.solveButton = (Button)convertView.findViewById(R.id.myqusetion_solve);
			currentHolder.image = (ImageView)convertView.findViewById(R.id.myqusetion_img);
			convertView.setTag(currentHolder);
		}
		else {
			currentHolder = (QuestionViewHolder) convertView.getTag();
		}
		//年级
		String grade = (String) ((HashMap) items.get(position)).get("Grade");
		//科目
		String subject = (String) ((HashMap) items.get(position)).get("Subject");

		// Grade and subject become two italic font spans with fixed colors, which Html.fromHtml
		// renders below. A missing key puts the text null into the markup.
		StringBuilder builder = new StringBuilder().append("<font color=\"-3487030\"><i>"+grade+":</i></font><font color=\"-935055\"><i>" +subject+"</i></font>");
		String t = (String) ((HashMap) items.get(position)).get("title");
		// 正文中带图片时只显示图片之前的文字
		try {

			// When the image tag is absent, indexOf returns -1 and subSequence(0, -1) throws, so
			// the catch hides the image icon and keeps the whole title. When the tag is present,
			// only the text before it is kept and the icon shows. A null title also ends in the
			// catch.
			t = (String) t.subSequence(0,
					t.indexOf("<img src=http://images.example/shoujiwenda/image"));
			currentHolder.image.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			currentHolder.image.setVisibility(View.GONE);
		}


		//标题
		currentHolder.title.setText(" " + t);
		currentHolder.className.setText(Html.fromHtml(builder.toString()));
		currentHolder.time.setText((String) ((HashMap) items.get(position)).get("time"));
		//回答数量
		currentHolder.count.setText((String) ((HashMap) items.get(position)).get("num"));

		// A state of "1" marks a solved question: the button gets the solved look and label and is
		// disabled. Any other value keeps it clickable, and a map without state throws here.
		if(((HashMap) items.get(position)).get("state").equals("1")){
			currentHolder.solveButton.setBackgroundResource(R.drawable.ask_button3);
			currentHolder.solveButton.setText("已解决");
			currentHolder.solveButton.setEnabled(false);
		}else {
			currentHolder.solveButton.setBackgroundResource(R.drawable.myqusetion_btn_click);
			currentHolder.solveButton.setText("未处理");
			currentHolder.solveButton.setEnabled(true);


		}
		// New listeners are attached on every bind because a recycled view still carries the
		// listeners for its previous position.
		currentHolder.solveButton.setOnClickListener(new SolveClickListener(
				MyQuestionAdapter.this, position, grade, subject));
		currentHolder.layout.setOnClickListener(new ItemClickListener(
				MyQuestionAdapter.this, position, grade, subject));
		

		return convertView;
	}
}
