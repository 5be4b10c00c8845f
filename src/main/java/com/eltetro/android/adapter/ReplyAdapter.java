/*
 * Turns a list of replies into rows showing each author's avatar, name, reply time and body. The
 * constructor keeps the list it is given by reference, not as a copy. The owner therefore changes
 * that list and then notifies the adapter to refresh the rows.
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
import com.eltetro.android.api.Reply;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private List<Reply> mReplyList;
    private Context mContext;

    public ReplyAdapter(Context context, List<Reply> replyList) {
        mContext = context;
        mReplyList = replyList;
    }

    @Override
    public int getCount() {
        return mReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Reply; callers that need the reply read their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View itemView = null;
        // Reuses a recycled row when given one; otherwise it inflates layout_reply_item without
        // attaching it to the parent.
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_reply_item, viewGroup, false);
        } else {
            itemView = convertView;
        }

        ImageView imgUser = (ImageView) itemView.findViewById(R.id.img_user);
        TextView txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
        TextView txtTime = (TextView) itemView.findViewById(R.id.txt_time);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);

        Reply reply = mReplyList.get(position);
        // The avatar is loaded through the application's image manager. Each reply needs a user,
        // because both this line and the next call getUser().
        ElteTroApplication.getImageManager().setImage(imgUser, reply.getUser().getAvatar());
        txtUserName.setText(reply.getUser().getName());
        txtTime.setText(reply.getCreatedAt());
        txtDesc.setText(reply.getBody());

        return itemView;
    }

}
