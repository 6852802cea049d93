/*
 * Binds answer rows for a question window. Each item is a HashMap of strings, plus string arrays
 * for follow-ups, and getView fills a recycled row with avatar, time, content, author name, an
 * accepted mark and the last one or two follow-up lines. The adapter holds the shared row state:
 * selectedPosition names the single row whose answer input is open, and expanded records whether
 * one is open. ReplyToggleListener and ReplySubmitListener change this state and call
 * notifyDataSetChanged to redraw. ReplyCameraListener calls the static MyReponseWindow.instance,
 * and getView also writes to that window by hiding its reply controls and finishing its countdown.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.example.exercise.MyReponseWindow;
import com.example.exercise.R;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyWindowAdapter extends BaseAdapter {
	 /**
	  * Items are HashMaps. Index 0 also carries list-wide values, namely AnswerList and AnswerID.
	  */
	 ArrayList items = new ArrayList(); 
	 private LayoutInflater inflater; 
	    /**
	     * Holds the holder most recently bound; it is overwritten on every getView call.
	     */
	    ReplyWindowHolder holder = null;
	    protected ImageLoader imageLoader;
		/**
		 * Built once in the constructor. The logo drawable shows while loading, for empty URIs and
		 * on failure. Images are cached in memory and on disc, and RoundedBitmapDisplayer(0) uses
		 * a zero corner radius.
		 */
		private DisplayImageOptions displayOptions;
		/**
		 * True while some row's answer input is open. ReplyToggleListener reads it to choose
		 * between opening and closing.
		 */
		boolean expanded = false;
		String ownerId = null;
		String answerId = null;
		int answerCount = 0;
		String courseId = null;
		String pageTitle = null;
	    /**
	     * Position of the row whose answer input is open. Both -2 (the initial value and after a
	     * toggle closes) and -1 (after submit) match no position, so no row is open.
	     */
	    int selectedPosition = -2;
	    /**
	     * Stores the IDs and title it is given. The image loader comes from the caller; only the
	     * display options are built here.
	     */
	    public ReplyWindowAdapter(Context context,ImageLoader imageloader,String userId,String answerId,
	    		String courseId,String pageTitle) {
	    	this.ownerId = userId;
	    	this.pageTitle = pageTitle;
	    	this.courseId = courseId;
	    	this.answerId = answerId;	    	
	        inflater = LayoutInflater.from(context);
	        imageLoader = imageloader;  
	        displayOptions = new DisplayImageOptions.Builder()  
	        .showStubImage(R.drawable.logo)  
	        .showImageForEmptyUri(R.drawable.logo)  
	        .showImageOnFail(R.drawable.logo)  
	        .cacheInMemory().cacheOnDisc()  
	        .displayer(new RoundedBitmapDisplayer(0))  
	        .build();
		}  
	   
	    
	  /**
	   * Returns the live list rather than a copy, so changes made through it affect the rows.
	   */
	  public ArrayList getItems() {  
		  return items;  
	  }

	  /**
	   * Appends the items, then re-reads the row count from the first item's AnswerList string;
	   * with an empty list the old count stays. Integer.parseInt throws if that value is not a
	   * decimal string. Nothing here notifies the list, so the caller calls notifyDataSetChanged.
	   */
	  public void addItems(ArrayList moreItems) {
		  items.addAll(moreItems);
		  if(items.size()>0)
		  {
			   answerCount = Integer.parseInt((String) ((HashMap) items.get(0)).get("AnswerList"));       
		  }
	  }
	  
	@Override  
	 public int getCount() {  
	  return answerCount;  
	 }
	@Override  
	 public Object getItem(int position) {  
	  return items.get(position);  
	 }		
	@Override  
	 public long getItemId(int id) {  
	  return id;  
	 } 
	@Override  
	   public View getView(int position, View row, ViewGroup parent) {  
	      // Views are looked up only when a row is first inflated and are then cached in its tag.
	      // A recycled row keeps every visibility the last bind gave it unless this method sets
	      // that visibility again.
	      if(row == null){  
	         holder = new ReplyWindowHolder();             
	         row = inflater.inflate(R.layout.myresponse_window_list_item, null); 
	         holder.nameText   	= (TextView)row.findViewById(R.id.myresponse_window_name);
	         holder.timeText    	= (TextView)row.findViewById(R.id.myresponse_window__time);
	         holder.contentText    	= (TextView)row.findViewById(R.id.myresponse_window_content);
	         holder.newNameText    	= (TextView)row.findViewById(R.id.myresponse_window_newname);
	         holder.newContentText  = (TextView)row.findViewById(R.id.myresponse_window_newcontent);
	         holder.moreText    	= (TextView)row.findViewById(R.id.myresponse_window_more);
	         holder.closeButton     = (Button) row.findViewById(R.id.myresponse_window_close);
	         holder.contentRow      = (LinearLayout) row.findViewById(R.id.myresponse_window_ly);
	         holder.replyRow		= (LinearLayout) row.findViewById(R.id.myresponse_window_ly_bj);
	         holder.okImage       = (ImageView) row.findViewById(R.id.myresponse_window_ok);	        
	         holder.contentImage  = (ImageView) row.findViewById(R.id.myresponse_window_content_img);
	         holder.answerButton  = (Button) row.findViewById(R.id.myresponse_window_list_submit);
	         holder.cameraButton  = (ImageButton)row.findViewById(R.id.myresponse_window_list_camera);
	         holder.pictureImage    = (ImageView)row.findViewById(R.id.myReponse_Window_list_img);
	         holder.avatarImage	= (ImageView) row.findViewById(R.id.myresponse_window_img); 
	         holder.appraiseRow		= (LinearLayout) row.findViewById(R.id.myresponse_appraise); 
	         holder.windowRow		= (LinearLayout) row.findViewById(R.id.myresponse_window_lyy);
	         holder.contentInput = (EditText) row.findViewById(R.id.myReponse_Window_list_content);
	         holder.xImage1 = (ImageView) row.findViewById(R.id.myresponse_x1);
	         holder.xImage2 = (ImageView) row.findViewById(R.id.myresponse_x2);
	         row.setTag(holder);              
	      } else {  
	         holder = (ReplyWindowHolder) row.getTag();  
	      }         
	      // The image loader fills the avatar asynchronously, and the stub logo shows until the
	      // head picture arrives.
	      imageLoader.displayImage((String) ((HashMap) items.get(position)).get("HeadPic"), holder.avatarImage, displayOptions);  
	      holder.timeText.setText((String) ((HashMap) items.get(position)).get("time"));  
	      String contentResult = (String) ((HashMap) items.get(position)).get("content");
	      // Keep only the text before an embedded image; without one, indexOf is -1 and the icon is hidden.
	      try{  
	    	  	contentResult = (String) contentResult.subSequence(0, contentResult.indexOf("<img src=http://images.example/shoujiwenda/image"));
	    	  	holder.contentImage.setVisibility(View.VISIBLE);
          }catch (Exception e) {
        	  holder.contentImage.setVisibility(View.GONE);
          }      
	      holder.contentText.setText(contentResult + "");
	      String userNickName = (String) ((HashMap) items.get(position)).get("name");
	      // The accepted answer's ID comes from the first item only and is compared with each
	      // row's own ID. The local answerId shadows the field of the same name. Each parseInt
	      // throws NumberFormatException on null or non-numeric text.
	      int acceptAnswerId = Integer.parseInt((String) ((HashMap) items.get(0)).get("AnswerID"));
	      int answerId = Integer.parseInt((String) ((HashMap) items.get(position)).get("ID")); 
	      int replyUserId = Integer.parseInt((String) ((HashMap) items.get(position)).get("UserId"));
	      // The logged-in user's ID from CommonUtils.currentUser decides below whether this row is
	      // the user's own reply.
	      int commonUserId = Integer.parseInt(CommonUtils.currentUser.getUserId());
	      // Reset on every bind, because a recycled row may have hidden this line.
	      holder.newNameText.setVisibility(View.VISIBLE);
	      // For the user's own reply, the name comes from the current user, the answer button
	      // shows, and the window's submit area and reply button are hidden. Nothing in this
	      // adapter shows them again.
	      if (commonUserId == replyUserId) {
				holder.nameText.setText(CommonUtils.currentUser.getNickName() + "");
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.replyRow.setBackgroundColor(0xFFE5F3D6);			
				MyReponseWindow.instance.submitLayout.setVisibility(View.GONE);
				MyReponseWindow.instance.replyButton.setVisibility(View.GONE);
			} else {				
				holder.nameText.setText(userNickName);
				holder.closeButton.setVisibility(View.GONE);
				holder.replyRow.setBackgroundColor(0xFFF2F2F2);
			}		 
	      // On the accepted answer the check mark shows and the window's countdown is ended
	      // through onFinish. This runs every time that row is bound, not just once.
	      if (acceptAnswerId == answerId) {
	    	  holder.okImage.setVisibility(View.VISIBLE);
	    	  MyReponseWindow.instance.countDownHelper.onFinish();
	      } else {
	    	  holder.okImage.setVisibility(View.GONE);
	      }
	      // zwlistNum holds the number of follow-up entries, parsed from text. ZWContent holds
	      // their texts and must have at least that many elements.
	      int otherCount = Integer.parseInt((String) ((HashMap) items.get(position)).get("zwlistNum")); 	      
	      StringBuilder other1 = new StringBuilder();	     
	      StringBuilder other2 = new StringBuilder();
	      if (otherCount > 0) {
	    	  holder.moreText.setVisibility(View.VISIBLE);
	    	  holder.appraiseRow.setVisibility(View.VISIBLE);
		      String[] zwContent = new String[otherCount];
		      zwContent = (String[]) ((HashMap) items.get(position)).get("ZWContent");
		      if (otherCount > 1) {
		    	  holder.xImage1.setVisibility(View.VISIBLE);
		    	  holder.xImage2.setVisibility(View.VISIBLE);
		    	  holder.newNameText.setVisibility(View.VISIBLE);
			      holder.newContentText.setVisibility(View.VISIBLE);
			      // The total shown uses the count before the decrements below.
			      holder.moreText.setText("共" + otherCount +"条 查看更多");
			      // Show the last two follow-up entries; parity decides which line gets the question and which the reply.
			      if (otherCount%2 == 0) {
			    	  other2.append("<font color=\"-4727125\">" 
								      + (String) ((HashMap) items.get(position)).get("name") 
								      +"：</font><font color=\"-16777216\">" 
								      + zwContent[otherCount-1] +"</font>");			      											
			    	  // Example with 4 entries: the second line gets the name and zwContent[3],
			    	  // the count drops to 2, and the first line gets the fixed label with
			    	  // zwContent[2].
			    	  otherCount -=2;
			    	  
						other1.append("<font color=\"-9658919\">追问：</font><font color=\"-16777216\">" 
							      + zwContent[otherCount] +"</font>");									      
			      } else {			    	  
			    	  other1.append("<font color=\"-4727125\">" 
								      + (String) ((HashMap) items.get(position)).get("name") 
								      +"：</font><font color=\"-16777216\">" 
								      + zwContent[otherCount-2] +"</font>");			      											
			    	  // Example with 3 entries: the first line gets the name and zwContent[1], the
			    	  // count drops to 2, and the second line gets the fixed label with
			    	  // zwContent[2].
			    	  otherCount --;	
			    	  other2.append("<font color=\"-9658919\">追问：</font><font color=\"-16777216\">" 
							      + zwContent[otherCount] +"</font>");			    				      
			      }
			      // Html.fromHtml turns the font tags into styled text.
			      holder.newNameText.setText(Html.fromHtml(other1.toString()));
			      holder.newContentText.setText(Html.fromHtml(other2.toString()));		
		      } else {		    	  
			      String[] zwContent1 = new String[otherCount];
			      // With exactly one entry, ZWType[0] picks the line. A value of 3 puts the entry
			      // on the first line under the same fixed label as above; any other value puts it
			      // on the second line after the row's name.
			      if (Integer.parseInt(((String[]) ((HashMap) items.get(position)).get("ZWType"))[0]) == 3) {
			    	  holder.newNameText.setVisibility(View.VISIBLE);
			    	  holder.xImage1.setVisibility(View.VISIBLE);			    	  
			    	  holder.newContentText.setVisibility(View.GONE);
			    	  holder.xImage2.setVisibility(View.GONE);
			    	  other1.append("<font color=\"-9658919\">追问：</font><font color=\"-16777216\">" 
								      + zwContent[0] +"</font>");
			    	  holder.newNameText.setText(Html.fromHtml(other1.toString()));
				  } else {								  
					  holder.newContentText.setVisibility(View.VISIBLE); 
					  holder.xImage2.setVisibility(View.VISIBLE); 
					  holder.newNameText.setVisibility(View.GONE);
					  holder.xImage1.setVisibility(View.GONE);
					  other2.append("<font color=\"-4727125\">" 
							      + (String) ((HashMap) items.get(position)).get("name") 
							      +"：</font><font color=\"-16777216\">" 
							      + zwContent[0] +"</font>");			      											
					  holder.newContentText.setText(Html.fromHtml(other2.toString()));
				  }
			      // otherCount is still 1 here.
			      holder.moreText.setText("共" + otherCount +"条 查看详情");
			  }
	      }  else {
	    	  // With no follow-up entries, the whole appraise row is hidden.
	    	  holder.appraiseRow.setVisibility(View.GONE);
	      }       
	      // A new listener is created on each bind, so a recycled row acts on its current
	      // position.
	      holder.closeButton.setOnClickListener(new ReplyToggleListener(ReplyWindowAdapter.this,position));	      
	      
	      // Only the row equal to selectedPosition shows its answer input. The button text tells
	      // whether a click opens the input or cancels it.
	      if (selectedPosition == position) {	    	 
	    	  holder.contentRow.setVisibility(View.VISIBLE);
	    	  holder.closeButton.setText("取消回答");
	      } else {	    	  
	    	  holder.contentRow.setVisibility(View.GONE);
	    	  holder.closeButton.setText("我来回答");
	      }	  
	      
	      // Every row gets the same submit behaviour. The camera listener carries the row position
	      // for pickImage.
	      holder.answerButton.setOnClickListener(new ReplySubmitListener(ReplyWindowAdapter.this));
	      holder.cameraButton.setOnClickListener(new ReplyCameraListener(ReplyWindowAdapter.this,position));
	      
	      holder.windowRow.setOnClickListener(new ReplyDetailListener(ReplyWindowAdapter.this,position));
	      return row;
	   }
	}
