/*
 * Adapts a list of comments to list rows, reusing the reply-row layout. getView reuses a recycled
 * row when one is given, then fills in the author's avatar through the application's image
 * manager, the author's name, the creation time string and the body. Counts and rows come straight
 * from the held list, so changes the caller makes show up after the adapter is notified.
 */
package com.eltetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Comment;

import java.util.List;

/**
 * Adapter over a caller-owned comment list; rows look like reply rows.
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read it on each call.
     */
    private List<Comment> mCommentList;
    private Context mContext;

    public CommentAdapter(Context context, List<Comment> commentList) {
        mContext = context;
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the comment.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A recycled row is reused as is; only a null convertView causes inflation.
        View itemView = null;
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_reply_item, viewGroup, false);
        } else {
            itemView = convertView;
        }

        ImageView imgUser = (ImageView) itemView.findViewById(R.id.img_user);
        TextView txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
        TextView txtTime = (TextView) itemView.findViewById(R.id.txt_time);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);

        Comment comment = mCommentList.get(position);
        // Every comment must carry a user, since its avatar and name are read without a null
        // check.
        ElteTroApplication.getImageManager().setImage(imgUser, comment.getUser().getAvatar());
        txtUserName.setText(comment.getUser().getName());
        // The creation time is shown exactly as stored, with no formatting.
        txtTime.setText(comment.getCreatedAt());
        txtDesc.setText(comment.getBody());

        return itemView;
    }

}
