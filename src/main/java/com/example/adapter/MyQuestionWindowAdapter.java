/*
 * Binds the answers to one question into expandable rows with name, time, content text, an avatar
 * loaded through ImageLoader, an accepted mark, up to two follow-up lines, and controls to reply,
 * accept and attach an image or voice. Row state lives in adapter-wide position fields. The
 * listener classes in this package set those fields and refresh the list, and getView reads and
 * sometimes resets them, so each refresh applies the latest click. Some branches of getView call
 * MyQusetionWindow.instance and MyQusetionAct.instance, so those objects must exist when those
 * branches run.
 */
package com.example.adapter;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.example.exercise.MyQusetionAct;
import com.example.exercise.MyQusetionWindow;
import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 追问列表适配器
 * 
 */
public class MyQuestionWindowAdapter extends BaseAdapter {

	Context context;

	ArrayList items = new ArrayList();

	protected ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	/**
	 * Views of the row bound most recently. SubmitClickListener reads its input field and hides
	 * its comment and footer rows.
	 */
	QuestionWindowHolder holder = null;

	/**
	 * The row whose follow-up button was clicked last. ExpandClickListener sets it before
	 * comparing it with expandedPosition.
	 */
	int clickedPosition = -1;

	/**
	 * The row chosen through its accept button. While replyPosition is not -1, the next bind of
	 * this row adopts its answer.
	 */
	int solvePosition = -1;

	/**
	 * The row whose comment and footer rows are open. Both -2 and -1 mean none, because positions
	 * start at 0.
	 */
	int expandedPosition = -2;

	/**
	 * Starts at -2. getView sets it to -1 after adopting an answer or when one is already
	 * accepted, and nothing in these classes sets it back.
	 */
	int replyPosition = -2;

	/**
	 * A value of -1 hides the accept and follow-up controls on every bind. AnswerClickListener,
	 * resetAcceptPosition and getView set it to -1, and nothing here sets another value.
	 */
	int acceptPosition = -2;

	/**
	 * The row showing the image delete button, or -1 for none.
	 */
	int imagePosition = -1;

	/**
	 * The row whose image was deleted. The bind that hides that row's image clears it back to -1.
	 */
	int imageDeletePosition = -1;

	/**
	 * The row showing the voice delete and play buttons, or -1 for none.
	 */
	int voicePosition = -1;

	/**
	 * The row whose voice attachment was deleted. The bind that hides that row's voice controls
	 * clears it back to -1.
	 */
	int voiceDeletePosition = -1;

	/**
	 * Whether any row's image is selected. ImageSelectListener uses it to choose between selecting
	 * a row and clearing the selection.
	 */
	boolean imageSelected = false;

	boolean voiceSelected = false;

	private MediaRecorder recorder = new MediaRecorder();

	String userId = null;

	String nickName = null;

	/**
	 * PlayClickListener toggles this flag to alternate the mode it passes to playAudio. One flag
	 * is shared by all rows.
	 */
	boolean playing = false;

	String avatarUrl;

	// 数量
	int itemCount = 0;

	private LayoutInflater inflater;

	public MyQuestionWindowAdapter(Context context, ImageLoader imageLoader, String userId, String nickName, String strPic) {
		this.nickName = nickName;
		avatarUrl = strPic;
		this.userId = userId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;

		// Stub, empty-URI and failed loads all show the logo. Images are cached in memory and on
		// disc, and RoundedBitmapDisplayer with radius 0 draws square corners.
		displayOptions = new DisplayImageOptions.Builder()// 图
		.showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	public ArrayList getItems() {
		return items;
	}

	/**
	 * Appends, then re-reads AnswerList from item 0 on every call. A missing or non-numeric value
	 * makes Integer.parseInt throw, and an empty list leaves itemCount unchanged.
	 */
	public void addItems(ArrayList al) {
		items.addAll(al);
		if (items.size() > 0) {
			String n = (String) ((HashMap) items.get(0)).get("AnswerList");
			itemCount = Integer.parseInt(n);
		}

	}

	/**
	 * Sets acceptPosition to -1 and redraws, which hides the accept and follow-up controls on
	 * every row bound afterwards.
	 */
	public void resetAcceptPosition() {
		acceptPosition = -1;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// The row count comes from the AnswerList field of the first item, not from items.size().
		// AnswerList must not exceed the number of stored maps, or items.get throws when those
		// rows are bound.
		return itemCount;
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
		// A new holder is built only when no view is recycled; otherwise the one in the tag is
		// reused. In both cases it becomes the shared holder field.
		if (convertView == null) {
			holder = new QuestionWindowHolder();
			convertView = inflater.inflate(R.layout.my_qusetion_window_list_item, null);

			holder.thumbImage = (ImageView) convertView.findViewById(R.id.myqusetion_img);

			holder.nameText = (TextView) convertView.findViewById(R.id.myqusetion_name);

			holder.timeText = (TextView) convertView.findViewById(R.id.myqusetion__time);

			holder.contentText = (TextView) convertView.findViewById(R.id.myqusetion_title);

			holder.followUpRow = (LinearLayout) convertView.findViewById(R.id.myqusetion_appraise);

			holder.secondLineText = (TextView) convertView.findViewById(R.id.myqusetion_who);
			holder.firstLineText = (TextView) convertView.findViewById(R.id.myqusetion_user);

			holder.moreText = (TextView) convertView.findViewById(R.id.myqusetion_more);

			holder.acceptButton = (Button) convertView.findViewById(R.id.myqusetion_accept);

			holder.followUpButton = (Button) convertView.findViewById(R.id.myqusetion_reply);

			holder.commentRow = (LinearLayout) convertView.findViewById(R.id.myqusetion_content);

			holder.pictureImage = (ImageView) convertView.findViewById(R.id.myqusetion_img2);
			holder.voiceImage = (ImageView) convertView.findViewById(R.id.myqusetion_video);

			holder.inputField = (EditText) convertView.findViewById(R.id.myqusetion_edit);

			holder.footerRow = (LinearLayout) convertView.findViewById(R.id.myqusetion_tj);

			holder.cameraButton = (Button) convertView.findViewById(R.id.myqusetion_camera);

			holder.microphoneButton = (Button) convertView.findViewById(R.id.myqusetion_microphone);

			holder.submitButton = (Button) convertView.findViewById(R.id.myqusetion_submit);

			holder.okImage = (ImageView) convertView.findViewById(R.id.myqusetion_ok);

			holder.imageDeleteButton = (Button) convertView.findViewById(R.id.myqusetion_img_deleter);

			holder.voiceTimeText = (TextView) convertView.findViewById(R.id.myqusetion_micro_time);

			holder.voiceDeleteButton = (Button) convertView.findViewById(R.id.myqusetion_micro_deleter);

			holder.voicePlayButton = (Button) convertView.findViewById(R.id.myqusetion_micro_play);

			holder.recordRow = (LinearLayout) convertView.findViewById(R.id.myqusetion_click_micro_ly);

			holder.timer = (Chronometer) convertView.findViewById(R.id.myqusetion_click_micro_times);

			holder.recordImage = (ImageView) convertView.findViewById(R.id.myqusetion_click_micro_img);

			holder.voiceRow = (LinearLayout) convertView.findViewById(R.id.muqusetion_micro_ly);

			holder.detailRow = (LinearLayout) convertView.findViewById(R.id.myqusetion_window_l);
			
			holder.firstLineIcon = (ImageView) convertView.findViewById(R.id.myqusetion_x1);
			
			holder.secondLineIcon = (ImageView) convertView.findViewById(R.id.myqusetion_x2);
			
			holder.contentImage = (ImageView) convertView.findViewById(R.id.myqusetion_title_img);

			convertView.setTag(holder);
		} else {
			holder = (QuestionWindowHolder) convertView.getTag();
		}
		// Name, time and avatar URL come from the row map's NickName, AddTime and HeadPic. A
		// missing avatar shows the logo through displayOptions.
		holder.nameText.setText((String) ((HashMap) items.get(position)).get("NickName"));

		holder.timeText.setText((String) ((HashMap) items.get(position)).get("AddTime"));
		
		String t = (String) ((HashMap) items.get(position)).get("Content");
		// 正文中带图片时只显示图片之前的文字
		try {

			// This is the same cut as in MyQuestionAdapter. Without the image marker, indexOf
			// gives -1, subSequence throws and the content image is hidden. With it, only the text
			// before the marker is shown.
			t = (String) t.subSequence(0,
					t.indexOf("<img src=http://images.example/shoujiwenda/image"));
			holder.contentImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			holder.contentImage.setVisibility(View.GONE);
		}


		holder.contentText.setText("" + t);

		imageLoader.displayImage((String) ((HashMap) items.get(position)).get("HeadPic"), holder.thumbImage, displayOptions);

		// The first item's AnswerID is the accepted answer's ID for the whole list. A value above
		// 0 turns accepting off, finishes the countdown and shows the accepted mark only on the
		// row whose ID matches; for example, AnswerID 12 marks only the row with ID 12.
		int answerId = Integer.parseInt((String) ((HashMap) items.get(0)).get("AnswerID"));

		int zid = Integer.parseInt((String) ((HashMap) items.get(position)).get("ID"));
		if (answerId > 0) {
			acceptPosition = -1;
			MyQusetionWindow.instance.countdown.onFinish();// 解决

			replyPosition = -1;

			if (answerId == zid)
				holder.okImage.setVisibility(View.VISIBLE);
			else
				holder.okImage.setVisibility(View.GONE);

		}

		// zwlistNum is the follow-up count. ZWContent must then be a String array with at least
		// that many entries, because the last one or two are read.
		int ziCount = Integer.parseInt((String) ((HashMap) items.get(position)).get("zwlistNum"));
		String qz = "";
		String wd = null;
		if (ziCount > 0) {
			holder.followUpRow.setVisibility(View.VISIBLE);
			holder.moreText.setVisibility(View.VISIBLE);
			String[] wda = new String[ziCount];
			wda = (String[]) ((HashMap) items.get(position)).get("ZWContent");
			if (ziCount > 1) {
				holder.firstLineIcon.setVisibility(View.VISIBLE);
				holder.secondLineIcon.setVisibility(View.VISIBLE);
				holder.firstLineText.setVisibility(View.VISIBLE);
				holder.secondLineText.setVisibility(View.VISIBLE);
				holder.moreText.setText("共" + ziCount + "条 查看更多");

				// The count's parity decides which of the last two entries is the answerer's text
				// and which is the follow-up. With 4 entries, the first line shows entry 2 as the
				// follow-up and the second line shows entry 3 under the nickname. With 3 entries,
				// the first line shows entry 1 under the nickname and the second line shows entry
				// 2 as the follow-up.
				if (ziCount % 2 == 0) {
					wd = "<font color=\"-4727125\">"+(String) ((HashMap) items.get(position)).get("NickName")
							+ "：</font><font color=\"-16777216\">"+wda[ziCount - 1]+"</font>";
					qz = "<font color=\"-9658919\">追问：</font><font color=\"-16777216\">"+wda[ziCount - 2]+"</font>";

				} else {
					qz = "<font color=\"-4727125\">"+(String) ((HashMap) items.get(position)).get("NickName")
							+ "：</font><font color=\"-16777216\">"+wda[ziCount - 2]+"</font>";
					wd = "<font color=\"-9658919\">追问：</font><font color=\"-16777216\">"+wda[ziCount - 1]+"</font>";

				}
				holder.firstLineText.setText(Html.fromHtml(qz));
				holder.secondLineText.setText(Html.fromHtml(wd));
			} else {
				String mytype[] = new String[ziCount];
				// With a single entry, ZWType decides the line. Type 3 shows the entry as a
				// follow-up on the first line, and any other type shows it as the answerer's text
				// on the second line.
				mytype = (String[]) ((HashMap) items.get(position)).get("ZWType");
				if (Integer.parseInt(mytype[0]) == 3) {
					holder.firstLineText.setVisibility(View.VISIBLE);
					holder.firstLineIcon.setVisibility(View.VISIBLE);
					holder.secondLineText.setVisibility(View.GONE);
					holder.secondLineIcon.setVisibility(View.GONE);
					qz = "<font color=\"-9658919\">追问：</font><font color=\"-16777216\">"+wda[0]+"</font>";
					holder.firstLineText.setText(Html.fromHtml(qz));

				} else {
					holder.secondLineText.setVisibility(View.VISIBLE);
					holder.secondLineIcon.setVisibility(View.VISIBLE);
					holder.firstLineText.setVisibility(View.GONE);
					holder.firstLineIcon.setVisibility(View.GONE);
					wd = "<font color=\"-4727125\">"+(String) ((HashMap) items.get(position)).get("NickName")
							+ "：</font><font color=\"-16777216\">"+wda[0]+"</font>";
					holder.secondLineText.setText(Html.fromHtml(wd));
				}
				holder.moreText.setText("共" + ziCount + "条 查看详情");

			}
		} else {
			holder.followUpRow.setVisibility(View.GONE);
		}

		holder.followUpButton.setOnClickListener(new ExpandClickListener(MyQuestionWindowAdapter.this, position));

		// The open row gets its comment and footer rows here, but the acceptPosition check below
		// can hide them again.
		if (expandedPosition == position) {
			holder.commentRow.setVisibility(View.VISIBLE);
			holder.footerRow.setVisibility(View.VISIBLE);
		} else {
			holder.commentRow.setVisibility(View.GONE);
			holder.footerRow.setVisibility(View.GONE);
		}
		holder.acceptButton.setOnClickListener(new AnswerClickListener(MyQuestionWindowAdapter.this, position));

		// While replyPosition is not -1, binding the row at solvePosition adopts that answer
		// through MyQusetionWindow, finishes the countdown and calls loadMore on MyQusetionAct. It
		// then sets replyPosition to -1 so this happens once, and other rows hide the accepted
		// mark.
		if (replyPosition != -1) {
			if (solvePosition == position) {
				holder.okImage.setVisibility(View.VISIBLE);
				MyQusetionWindow.instance.adoptAnswer((String) ((HashMap) items.get(position)).get("ID"));
				MyQusetionWindow.instance.countdown.onFinish();

				// 这个地方反向刷新列表
				MyQusetionAct.instance.loadMore();

				replyPosition = -1;
			} else {
				holder.okImage.setVisibility(View.GONE);
			}
		}
		// acceptPosition -1 overrides expandedPosition and closes this row's controls and open
		// rows.
		if (acceptPosition == -1) {

			holder.acceptButton.setVisibility(View.GONE);
			holder.followUpButton.setVisibility(View.GONE);

			holder.commentRow.setVisibility(View.GONE);
			holder.footerRow.setVisibility(View.GONE);

			holder.acceptButton.setEnabled(false);
			holder.followUpButton.setEnabled(false);
		}

		// The camera and microphone buttons only show a not-supported toast.
		holder.cameraButton.setOnClickListener(new UnsupportedImageListener(this));

		holder.pictureImage.setOnClickListener(new ImageSelectListener(MyQuestionWindowAdapter.this, position));

		// Only the row at imagePosition shows the image delete button.
		if (imagePosition == position) {
			holder.imageDeleteButton.setVisibility(View.VISIBLE);
			holder.imageDeleteButton.setEnabled(true);
		} else {
			holder.imageDeleteButton.setVisibility(View.GONE);
		}
		holder.imageDeleteButton.setOnClickListener(new ImageDeleteListener(MyQuestionWindowAdapter.this, position));
		// One-shot: this row's image and delete button are hidden, then the delete position and
		// the selection are cleared.
		if (imageDeletePosition == position) {
			holder.pictureImage.setVisibility(View.GONE);
			holder.imageDeleteButton.setVisibility(View.GONE);
			holder.pictureImage.setEnabled(false);
			holder.imageDeleteButton.setEnabled(false);
			imageDeletePosition = -1;
			imagePosition = -1;
			imageSelected = false;

		}

		holder.voiceImage.setOnClickListener(new VoiceSelectListener(MyQuestionWindowAdapter.this, position));

		// Only the row at voicePosition shows the voice delete and play buttons.
		if (voicePosition == position) {
			holder.voiceDeleteButton.setVisibility(View.VISIBLE);
			holder.voicePlayButton.setVisibility(View.VISIBLE);
			holder.voiceDeleteButton.setEnabled(true);
			holder.voicePlayButton.setEnabled(true);
		} else {
			holder.voiceDeleteButton.setVisibility(View.GONE);
			holder.voicePlayButton.setVisibility(View.GONE);
		}

		holder.voiceDeleteButton.setOnClickListener(new VoiceDeleteListener(MyQuestionWindowAdapter.this, position));

		// One-shot: this row's voice controls are hidden, and the delete position and the
		// selection are cleared.
		if (voiceDeletePosition == position) {
			holder.voiceImage.setVisibility(View.GONE);
			holder.voiceDeleteButton.setVisibility(View.GONE);
			holder.voiceRow.setVisibility(View.GONE);
			holder.voicePlayButton.setVisibility(View.GONE);
			holder.voiceTimeText.setVisibility(View.GONE);
			holder.voiceImage.setEnabled(false);
			holder.voiceDeleteButton.setEnabled(false);
			holder.voicePlayButton.setEnabled(false);
			voiceDeletePosition = -1;
			voicePosition = -1;
			voiceSelected = false;
		}

		// The detail, more and play listeners are rebuilt for this position on each bind, so a
		// recycled view acts on its current row.
		holder.detailRow.setOnClickListener(new AnswerDetailListener(
				MyQuestionWindowAdapter.this, position));

		holder.moreText.setOnClickListener(new MoreDetailListener(
				MyQuestionWindowAdapter.this, position));

		holder.voicePlayButton.setOnClickListener(new PlayClickListener(
				MyQuestionWindowAdapter.this, position));

		// The submit listener gets this row's follow-up count, which decides whether its ZWTF
		// check applies.
		holder.submitButton.setOnClickListener(new SubmitClickListener(
				MyQuestionWindowAdapter.this, ziCount, position));

		holder.microphoneButton
				.setOnClickListener(new UnsupportedVoiceListener(MyQuestionWindowAdapter.this));

		return convertView;
	}
}
