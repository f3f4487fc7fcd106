package com.brarelin.libellis.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.R;
import com.brarelin.libellis.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpdatesAdapter_Backup extends RecyclerView.Adapter<UpdatesAdapter_Backup.mViewHolder> {
    private static final int TYPE_USERSTATUS = 0;
    private static final int TYPE_ITEM = 1;
    private static final String TAG = UpdatesAdapter_Backup.class.getSimpleName();
    Context mContext;
    ArrayList<String> data;
    ArrayList<Update> mUpdates;

    // Provide a suitable constructor (depends on the kind of dataset)
    public UpdatesAdapter_Backup(ArrayList<Update> updates, Context context) {
        mContext = context;
        data = new ArrayList<String>();
        mUpdates = updates;
        if (!updates.isEmpty()) {
            for (Update update : updates) {
                data.add(update.getUser_name());
            }
        }else{
            Log.d(TAG, "updates esta vacio");
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.update_activity_card, parent, false);
        mViewHolder vh = new mViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final mViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.userName.setText(data.get(position));
        holder.type.setText(mUpdates.get(position).getType());
        ImageView mImage = holder.circleImageView;
        // The image loads only when the URL is non-null. On failure Picasso shows ic_launcher, and
        // both callbacks only log. Without a URL, a reused row drops the previous item's image,
        // its pending load and its URL text.
        if(mUpdates.get(position).getUser_image_url() != null){
            holder.url.setText(mUpdates.get(position).getUser_image_url());
            Picasso.with(mContext).load(mUpdates.get(position).getUser_image_url())
                    .resize(50,50)
                    .centerCrop()
                    .transform(new RoundedTransformation(30,0))
                    .error(R.drawable.ic_launcher)
                    .into(mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "Img load succeded");
                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "Img load Error");
                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(mImage);
            mImage.setImageDrawable(null);
            holder.url.setText("");
        }

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new text stays until the row is bound again.
                holder.userName.setText("Clickeado");
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count comes from data, not from mUpdates.
        return data.isEmpty() ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to TYPE_USERSTATUS. TYPE_ITEM is never returned.
        int TYPE = TYPE_USERSTATUS;
        if (getItem(position).getType().equals("userstatus")) {
            TYPE = TYPE_USERSTATUS;
        }
        return TYPE;
    }

    private Update getItem(int position) {
        return mUpdates.get(position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class mViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView type;
        ImageView circleImageView;
        TextView url;

        public mViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.info_text);
            type = (TextView) v.findViewById(R.id.type);
            circleImageView = (ImageView) v.findViewById(R.id.imageView);
            url = (TextView) v.findViewById(R.id.url);
        }
    }
}
