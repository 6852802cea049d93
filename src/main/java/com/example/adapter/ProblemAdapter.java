/*
 * Shows a list of questions, each item a HashMap of strings read by keys such as "title1",
 * "Content", "NickName2", "photo", "Grade" and "Subject". Items only grow through addItems.
 * getView reuses rows via ProblemViewHolder and loads the avatar through the given ImageLoader,
 * using the logo as fallback. It cuts the title, answer and answerer name at a fixed image-tag
 * prefix, showing the matching image view only when the prefix was found. Each row's layout gets a
 * ProblemClickListener carrying the position plus the grade and subject read for that row.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProblemAdapter extends BaseAdapter {
	
	/**
	 * Each instance has its own list, which addItems appends to and ProblemClickListener reads.
	 */
	ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	ProblemViewHolder holder = null;


	Context context; 

	/**
	 * 图片加载配置
	 */
	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader ;

	public ProblemAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.imageLoader=imageLoader;

		// The logo is shown while loading, for an empty uri and on failure. Images are cached in
		// memory and on disc, and corner radius 0 leaves them square.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();

	}
	public ArrayList getItems(){
		return this.items;
	}
	/**
	 * Appends the given items to this adapter's own list. It does not call notifyDataSetChanged.
	 */
	public void addItems(ArrayList items){
		this.items.addAll(items);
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
		if (view == null) {
			holder = new ProblemViewHolder();			
			view = inflater.inflate(R.layout.myproblems_list_item, null);
			holder.layout =(LinearLayout)view.findViewById(R.id.problems_ly);
			holder.avatar=(ImageView)view.findViewById(R.id.problems_img);
			holder.image=(ImageView)view.findViewById(R.id.problems_content_img);
			holder.name = (TextView)view.findViewById(R.id.problems_name);
			holder.who=(TextView) view.findViewById(R.id.problems_name2);
			holder.time =(TextView)view.findViewById(R.id.problems_time);
			holder.className = (TextView) view.findViewById(R.id.problems_class);
			holder.answerCount=(TextView) view.findViewById(R.id.problems_num);
			holder.content=(TextView)view.findViewById(R.id.problems_content);
			holder.title=(TextView)view.findViewById(R.id.problems_tt);
			holder.more=(TextView)view.findViewById(R.id.problems_more);
			holder.titleImage=(ImageView)view.findViewById(R.id.problems_img2);
			view.setTag(holder);
		} else {			
			holder = (ProblemViewHolder) view.getTag();
		}
		
		// 显示图片
		imageLoader.displayImage((String)((HashMap) items.get(position)).get("photo"), holder.avatar, displayOptions);
		holder.name.setText((String)((HashMap) items.get(position)).get("name1"));
    String nickName=(String)((HashMap) items.get(position)).get("NickName2");
	 try{
	  	// If the image-tag prefix is absent, indexOf gives -1, subSequence throws, and the catch
	  	// hides the image and keeps the whole name. For example, a name followed by that tag is
	  	// cut to the name alone and the image is shown.
	  	nickName=(String) nickName.subSequence(0,nickName.indexOf("<img src=http://images.example/shoujiwenda/image"));
	  	holder.image.setVisibility(View.VISIBLE);
	  }catch(Exception e){
		  holder.image.setVisibility(View.GONE);
	  }
		// An empty answerer name means the question has no answer. The row shows the no-answer
		// text, hides "more", and keeps the image visibility set by the name check.
		if(nickName.equals("")){
			holder.who.setText("");
			holder.content.setText("暂无回答");
			holder.more.setVisibility(View.GONE);
		}else{
			holder.who.setText("" + nickName);
			String Content=(String)((HashMap) items.get(position)).get("Content");
			try{
			  	// When there is an answer, this check overrides the image visibility set from the
			  	// name above.
			  	Content=(String) Content.subSequence(0,Content.indexOf("<img src=http://images.example/shoujiwenda/image"));
			  	holder.image.setVisibility(View.VISIBLE);
			  }catch(Exception e){
				  holder.image.setVisibility(View.GONE);
			  }
				holder.content.setText("回答："+Content);
		    // Measured on the untrimmed Content. A 10-character answer followed by an image tag is
		    // over 15 characters, so "more" is still shown.
		    if (((String)((HashMap) items.get(position)).get("Content")).length() > 15)
		    	holder.more.setVisibility(View.VISIBLE);
		    else
		    	holder.more.setVisibility(View.GONE);
		}
		String time = (String) ((HashMap) items.get(position)).get("time");
		holder.time.setText((time));
		holder.answerCount.setText((String)((HashMap) items.get(position)).get("num"));
		String title1 = (String)((HashMap) items.get(position)).get("title1");
// titleImage, beside the title, follows title1; image, beside the answer, follows its Content.
try{
  	title1=(String) title1.subSequence(0,title1.indexOf("<img src=http://images.example/shoujiwenda/image"));
  	holder.titleImage.setVisibility(View.VISIBLE);
  }catch(Exception e){
	  holder.titleImage.setVisibility(View.GONE);
  }
		holder.title.setText(title1);		
		String grade = (String)((HashMap) items.get(position)).get("Grade");
		String subject = (String)((HashMap) items.get(position)).get("Subject");
		// Grade in italics followed by a colon, then subject in italics, each in its own font
		// color.
		String gradeHtml = "<font color=\"-3487030\"><i>" + grade + "：</i></font><font color=\"-935055\"><i>" + subject
				+ "</i></font>";
		holder.className.setText(Html.fromHtml("" + gradeHtml));
		// Grade and subject are fixed now, but the listener reads the other fields from the list
		// at click time.
		holder.layout.setOnClickListener(new ProblemClickListener(this,position,grade,subject));
		return view;
	}
}
