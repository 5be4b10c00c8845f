/*
 * Adapts a list of users to list rows, reusing the department-member row layout. getView reuses a
 * recycled row when one is given, then fills in the avatar through the application's image
 * manager, the name and the bio. Counts and rows come straight from the held list, so changes the
 * caller makes show up after the adapter is notified.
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
import com.eltetro.android.api.User;

import java.util.List;

/**
 * Adapter over a caller-owned list of the users who like an item; rows look like member rows.
 */
public class FavouriteAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; each call reads it directly.
     */
    private List<User> mUserList;
    private Context mContext;

    public FavouriteAdapter(Context context, List<User> userList) {
        mContext = context;
        mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the user.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View itemView = convertView;
        // Inflates a new row only when no recycled one is given.
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_department_member_item, viewGroup, false);
        }

        ImageView imgUser = (ImageView) itemView.findViewById(R.id.img_user);
        TextView txtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);

        User user = mUserList.get(position);
        ElteTroApplication.getImageManager().setImage(imgUser, user.getAvatar());
        txtUserName.setText(user.getName());
        // The bio fills the description line of the member-row layout.
        txtDesc.setText(user.getBio());

        return itemView;
    }
}
