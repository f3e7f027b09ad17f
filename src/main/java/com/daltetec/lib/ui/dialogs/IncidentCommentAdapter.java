package com.daltetec.lib.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.IncidentComment;

import java.util.List;

/**
 * Lists the comments of an incident, one incidents_comment_row each. Serves both the incident
 * detail dialog and IncidentDetailActivity: the list is read from the host on every call, because
 * the host builds a new list each time it reloads its comments.
 */
public final class IncidentCommentAdapter extends BaseAdapter {

	/**
	 * The screen that holds the comments and sends the delete and flag requests.
	 */
	public interface CommentHost {
		List<IncidentComment> getComments();

		void deleteComment(IncidentComment comment);

		void flagComment(IncidentComment comment);
	}

	private final CommentHost host;
	private final Context context;
	private final Typeface mediumTypeface;

	public IncidentCommentAdapter(CommentHost host, Context context) {
		this.host = host;
		this.context = context;
		this.mediumTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
	}

	@Override
	public int getCount() {
		return host.getComments().size();
	}

	@Override
	public Object getItem(int position) {
		return host.getComments().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(Layouts.incidents_comment_row, parent, false);
		}
		final IncidentComment comment = host.getComments().get(position);

		TextView nicknameView = (TextView) row.findViewById(ViewIds.textViewUserNickName);
		TextView dateView = (TextView) row.findViewById(ViewIds.textViewCommentDateTime);
		TextView commentView = (TextView) row.findViewById(ViewIds.textViewComment);
		SmartImageView pictureView = (SmartImageView) row.findViewById(ViewIds.imageViewCommentImage);
		ImageButton playAudioButton = (ImageButton) row.findViewById(ViewIds.imageButtonPlayAudio);
		Button deleteButton = (Button) row.findViewById(ViewIds.buttonDeleteComment);
		Button flagButton = (Button) row.findViewById(ViewIds.buttonFlagComment);

		// Same rule as the incident's reporter line: no nickname reads as anonymous.
		String nickname = comment.getNickname();
		if (nickname == null || nickname.trim().isEmpty())
			nickname = context.getString(StringResources.anonymous);
		nicknameView.setText(nickname.trim());
		// Same format as the incident's "as of" time, e.g. "Mar 05, 02:07PM".
		dateView.setText(String.format("%tb %td, %tI:%tM%Tp", comment.getCreationDate(), comment.getCreationDate(),
				comment.getCreationDate(), comment.getCreationDate(), comment.getCreationDate()));
		commentView.setText(comment.getComment());
		nicknameView.setTypeface(mediumTypeface);
		dateView.setTypeface(mediumTypeface);
		commentView.setTypeface(mediumTypeface);

		// The photo and the voice memo are shown only when the comment links to them.
		if (comment.getPictureLink() != null && !comment.getPictureLink().isEmpty()) {
			pictureView.setVisibility(View.VISIBLE);
			pictureView.setImageUrl(comment.getPictureLink());
		} else {
			pictureView.setVisibility(View.GONE);
		}
		if (comment.getAudioLink() != null && !comment.getAudioLink().isEmpty()) {
			playAudioButton.setVisibility(View.VISIBLE);
			playAudioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent playIntent = new Intent(Intent.ACTION_VIEW);
					playIntent.setDataAndType(Uri.parse(comment.getAudioLink()), "audio/*");
					context.startActivity(playIntent);
				}
			});
		} else {
			playAudioButton.setVisibility(View.GONE);
		}

		// The server deletes a comment only for the id that wrote it, so the own comments get the
		// delete button and the others the flag button.
		if (comment.getBuuId() != null && comment.getBuuId().equalsIgnoreCase(UserSession.getInstance().getBuuid())) {
			deleteButton.setVisibility(View.VISIBLE);
			flagButton.setVisibility(View.GONE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.deleteComment(comment);
				}
			});
		} else {
			deleteButton.setVisibility(View.GONE);
			flagButton.setVisibility(View.VISIBLE);
			flagButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.flagComment(comment);
				}
			});
		}
		return row;
	}
}
