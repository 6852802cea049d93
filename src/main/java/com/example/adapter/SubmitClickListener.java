/*
 * Sends a follow-up for one answer row through MyQusetionWindow.submitFollowUp, using the row's
 * ID, the window's questionId and the text in the adapter's shared input field. When the row
 * already has follow-ups, sending is allowed only if its ZWTF field is 4; otherwise a toast asks
 * the user to wait for a reply. After a send, the comment and footer rows are hidden and
 * expandedPosition is cleared.
 */
package com.example.adapter;

import android.view.View;

import com.example.exercise.MyQusetionWindow;

import java.util.HashMap;

class SubmitClickListener implements View.OnClickListener {
	private final int zwCount;
	final MyQuestionWindowAdapter adapter;
	private final int position;

	SubmitClickListener(MyQuestionWindowAdapter myQuestionWindowAdapter,
			int zwCount, int position) {
		this.adapter = myQuestionWindowAdapter;
		this.zwCount = zwCount;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (zwCount > 0) {
			if (Integer.parseInt((String) (((HashMap)adapter.items.get(position)).get("ZWTF")))== 4) {// 再次追问
				// length() > 4 means at least 5 characters: 4 characters get the too-short toast
				// and 5 are sent.
				if (adapter.holder.inputField.getText().length() > 4) {

					MyQusetionWindow.instance.submitFollowUp((String) ((HashMap)adapter.items.get(position)).get("ID"),
							MyQusetionWindow.instance.questionId, adapter.holder.inputField.getText()
									.toString());

					adapter.holder.commentRow.setVisibility(View.GONE);
					adapter.holder.footerRow.setVisibility(View.GONE);
					adapter.expandedPosition = -1;

				} else {
					MyQusetionWindow.instance.showToast("输入长度小于5");

				}
			} else {
				MyQusetionWindow.instance.showToast("请耐心等待回复,再提交追问");

			}
		} else {
			if (adapter.holder.inputField.getText().length() > 4) {

				MyQusetionWindow.instance.submitFollowUp((String) ((HashMap)adapter.items.get(position)).get("ID"),
						MyQusetionWindow.instance.questionId, adapter.holder.inputField.getText()
								.toString());

				adapter.holder.commentRow.setVisibility(View.GONE);
				adapter.holder.footerRow.setVisibility(View.GONE);

				adapter.expandedPosition = -1;

			} else {
				MyQusetionWindow.instance.showToast("输入长度小于5");

			}

		}

	}

}
