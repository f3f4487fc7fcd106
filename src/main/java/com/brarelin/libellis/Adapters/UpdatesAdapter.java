/*
 * Shows a feed of updates about users and books in a RecyclerView, with one card layout for each
 * update kind: user status, review, read status and friend. The constructor keeps only updates of
 * those four types, so every held position maps to one of the four view types. getItemViewType
 * turns the item's type string into a code, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder dispatches by holder class to a bind method. The status, review and
 * read status bind methods fill text and images through ImageUtils and attach AddToShelveListener,
 * WantToReadListener and ShowBookDetailsListener instances built from the update's book fields,
 * all using the context captured at view creation.
 */
package com.brarelin.libellis.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarelin.libellis.Calls.LikeResource;
import com.brarelin.libellis.Calls.MyCallback;
import com.brarelin.libellis.Listeners.AddToShelveListener;
import com.brarelin.libellis.Listeners.ShowBookDetailsListener;
import com.brarelin.libellis.Listeners.WantToReadListener;
import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.R;
import com.brarelin.libellis.Utils.ImageUtils;
import com.brarelin.libellis.Utils.MyAnimUtils;

import java.util.ArrayList;

/**
 * This class controls the view population for the Updates Feed.
 */
public class UpdatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes start at 1 so that 0 stays free as the fallback that getItemViewType returns
     * for an unmatched type string; the constructor's filter keeps held items from ever reaching
     * it.
     */
    private static final int TYPE_USERSTATUS = 1;
    private static final int TYPE_REVIEW = 2;
    private static final int TYPE_READSTATUS = 3;
    private static final int TYPE_FRIEND = 4;
    private static final String TAG = UpdatesAdapter.class.getSimpleName();
    private ArrayList<String> data;
    /**
     * Set from the parent in onCreateViewHolder, not from the constructor, and read by every bind
     * method and animation; RecyclerView creates a holder before it binds one, so this is set
     * before the first bind.
     */
    private Context mContext;
    /**
     * Holds only the filtered updates; every position the adapter uses indexes this list, not the
     * list passed in.
     */
    private ArrayList<Update> mUpdates;
    private FragmentActivity callingActivity;
    /**
     * Highest position that setAnimation has animated so far; starting at -1 lets position 0
     * animate on its first bind.
     */
    private int lastPosition = -1;

    public UpdatesAdapter(ArrayList<Update> updates, Context context, FragmentActivity callingActivity) {
        this.callingActivity = callingActivity;
        this.data = new ArrayList<String>();
        this.mUpdates = new ArrayList<Update>();

        // updates must be non-null and each update's type non-null, since isEmpty and equals are
        // called on them. The kept updates go into a new list, so later changes to the caller's
        // list don't reach the adapter; an update of any other type is dropped, so five updates
        // with one unknown type give four rows.
        if (!updates.isEmpty()) {
            for (Update update : updates) {
                String type = update.getType();
                if (type.equals("userstatus") || type.equals("review") || type.equals("readstatus") || type.equals("friend")) {
                    this.mUpdates.add(update);
                }
            }
        } else {
            Log.d(TAG, "updates esta vacio");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        mContext = parent.getContext();
        // Every viewType that getItemViewType produces for a held item matches one of these
        // branches, because the constructor kept only the four known type strings.
        if (viewType == TYPE_USERSTATUS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_userstatus, parent, false);
            holder = new UserStatusViewHolder(v);
        } else if (viewType == TYPE_REVIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.udpate_reviews, parent, false);
            holder = new UserReviewViewHolder(v);
        } else if (viewType == TYPE_READSTATUS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_readstatus, parent, false);
            holder = new ReadStatusViewHolder(v);
        } else if (viewType == TYPE_FRIEND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_friend, parent, false);
            holder = new FriendViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by the holder's class rather than by the item's type; this works because
        // onCreateViewHolder built the holder from the same position's type code.
        if (viewHolder instanceof UserStatusViewHolder) {
            bindUserStatus(viewHolder, position);
        } else if (viewHolder instanceof UserReviewViewHolder) {
            bindUserReview(viewHolder, position);
        } else if (viewHolder instanceof ReadStatusViewHolder) {
            bindReadStatus(viewHolder, position);
        } else if (viewHolder instanceof FriendViewHolder) {
            bindFriend(viewHolder, position);
        }
    }

    private void bindReadStatus(RecyclerView.ViewHolder viewHolder, final int position) {
        // data and holder are final because the like callback and the click listeners read them
        // after this method returns.
        final Update data = getItem(position);
        final ReadStatusViewHolder holder = (ReadStatusViewHolder) viewHolder;
        ImageView userImage = holder.userImage;
        ImageView bookImage = holder.bookImage;

        /**
         * Setting data to TextViews
         */
        holder.userName.setText(data.getUser_name());
        holder.readStatus.setText(data.getRead_status());
        holder.bookName.setText(data.getBook_title());
        holder.authorName.setText("by " + data.getAuthor_name());

        /**
         * Setting the profile image
         */
        if (data.getUser_image_url() != null && userImage != null) {
            // The image loads only when the update has a URL and the layout has the view;
            // otherwise this bind leaves the ImageView untouched.
            ImageUtils.setUserImage(mContext, data, userImage);
        }

        /**
         * Setting the book image
         */
        ImageUtils.setBookImage(mContext, bookImage, data.getBook_image_url());

        /**
         * Assign click listeners. A reused holder starts unliked.
         */
        holder.likeBtn.setText("Like");
        holder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new LikeResource for this update's resource id with the kind
                // ReadStatus; the callback changes the label to Liked only on a true result and
                // leaves Like on failure.
                LikeResource likeResource = new LikeResource(mContext, data.getResource_id(), "ReadStatus", new MyCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            holder.likeBtn.setText("Liked");
                        }
                    }
                });
                // The label changes in the callback, not here, so the text stays Like until the
                // request reports success.
                likeResource.execute();
            }
        });
        // New listeners are created on every bind and replace the ones a reused holder carried, so
        // taps act on this update's book id. bookName and bookImage both get the same
        // ShowBookDetailsListener arguments.
        holder.addToShelveBtn.setOnClickListener(new AddToShelveListener(mContext, data.getBook_id(), callingActivity));
        holder.wantToReadBtn.setOnClickListener(new WantToReadListener(mContext, data.getBook_id()));
        holder.bookName.setOnClickListener(new ShowBookDetailsListener(data.getBook_id(), data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
        holder.bookImage.setOnClickListener(new ShowBookDetailsListener(data.getBook_id(), data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
    }

    /**
     * Binds a review type update to the ViewHolder
     */
    private void bindUserReview(RecyclerView.ViewHolder viewHolder, final int position) {
        // bookId is read once and shared by the four listeners below.
        final Update data = getItem(position);
        final UserReviewViewHolder holder = (UserReviewViewHolder) viewHolder;
        final String bookId = data.getBook_id();
        ImageView userImage = holder.userImage;
        ImageView bookImage = holder.bookImage;

        /**
         * Setting data to TextViews
         */
        holder.userName.setText(data.getUser_name());
        holder.bookName.setText(data.getBook_title());
        holder.authorName.setText("by " + data.getAuthor_name());
        // A rating of 4 shows as Gived 4 stars to: and, parsed below, sets the bar to 4.0.
        holder.ratingText.setText("Gived " + data.getRating() + " stars to:");

        /**
         * Setting the Rating Bar
         */
        float mRating = Float.parseFloat(data.getRating());
        // parseFloat throws NumberFormatException for a non-numeric rating and
        // NullPointerException for a null one, so a review update must carry a numeric rating
        // string.
        holder.ratingBar.setRating(mRating);

        /**
         * Setting the profile image
         */
        if (data.getUser_image_url() != null && userImage != null) {
            ImageUtils.setUserImage(mContext, data, userImage);
        }

        /**
         * Setting the book image
         */
        ImageUtils.setBookImage(mContext, bookImage, data.getBook_image_url());

        /**
         * Setting Comment
         */
        String currentComment = data.getComment();
        // Both visibility states are set on each bind because holders are reused: a row that
        // showed a comment must hide the label and the text when the next review has none. An
        // empty string counts as no comment.
        if(currentComment != null && !currentComment.isEmpty()) {
            holder.commentLabel.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(data.getComment());
        } else {
            holder.commentLabel.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
        }

        /**
         * Assign click listeners
         */
        holder.addToShelveBtn.setOnClickListener(new AddToShelveListener(mContext, bookId, callingActivity));
        holder.wantToReadBtn.setOnClickListener(new WantToReadListener(mContext, bookId));
        holder.bookName.setOnClickListener(new ShowBookDetailsListener(bookId, data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
        holder.bookImage.setOnClickListener(new ShowBookDetailsListener(bookId, data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
    }

    /**
     * Binds a user status type update to the passed viewHolder
     *
     * @param viewHolder The ViewHolder to populate
     * @param position   The updates position in the dataset
     */
    private void bindUserStatus(RecyclerView.ViewHolder viewHolder, final int position) {
        // Follows the same steps as the other bind methods, plus a progress bar driven from the
        // read percentage.
        final Update data = getItem(position);
        final UserStatusViewHolder holder = (UserStatusViewHolder) viewHolder;
        ImageView userImage = holder.userImage;
        ImageView bookImage = holder.bookImage;

        /**
         * Setting data to TextViews
         */
        holder.userName.setText(data.getUser_name());
        String percentage = data.getBook_read_percentage();
        // A percentage of 42 shows as is 42% done with:; the string is used as given, with no
        // parsing here.
        holder.donePercentage.setText("is " + percentage + "% done with:");
        holder.bookName.setText(data.getBook_title());
        holder.authorName.setText("by " + data.getAuthor_name());
        // The same percentage string goes to MyAnimUtils to animate the bar, with 0 as its third
        // argument.
        MyAnimUtils.animateProgressBar(percentage, holder.progressBar, 0);

        /**
         * Setting the profile image
         */
        if (data.getUser_image_url() != null && userImage != null) {
            ImageUtils.setUserImage(mContext, data, userImage);
        }

        /**
         * Setting the book image
         */
        ImageUtils.setBookImage(mContext, bookImage, data.getBook_image_url());

        /**
         * Setting the comment
         */
        String currentComment = data.getComment();
        // The comment is shown or hidden on every bind, so a reused row does not keep the previous
        // update's comment; null and empty both hide it.
        if (currentComment != null && !currentComment.isEmpty()) {
            holder.commentLabel.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(data.getComment());
        } else {
            holder.commentLabel.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
        }

        /**
         * Assing click listeners
         */
        holder.addToShelveBtn.setOnClickListener(new AddToShelveListener(mContext, data.getBook_id(), callingActivity));
        holder.wantToReadBtn.setOnClickListener(new WantToReadListener(mContext, data.getBook_id()));
        holder.bookName.setOnClickListener(new ShowBookDetailsListener(data.getBook_id(), data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
        holder.bookImage.setOnClickListener(new ShowBookDetailsListener(data.getBook_id(), data.getBook_title(), data.getAuthor_name(), data.getBook_image_url(), callingActivity));
    }

    /**
     * Binds a friend type update to the passed viewHolder
     *
     * @param viewHolder The ViewHolder to populate
     * @param position   The updates position in the dataset
     */
    private void bindFriend(RecyclerView.ViewHolder viewHolder, final int position) {
        // get the update's information
        Update data = getItem(position);
        // get the ViewHolder
        FriendViewHolder holder = (FriendViewHolder) viewHolder;
        // set the user and friend images
        ImageUtils.setUserImageX(mContext, data.getUser_image_url(), holder.userImage);
        // Unlike the other bind methods, both images go through setUserImageX with no null check
        // here, and it receives the URL itself rather than the update.
        ImageUtils.setUserImageX(mContext, data.getFriend_image_url(), holder.friendImage);
        // set the userName and the friend's
        holder.userName.setText(data.getUser_name());
        // The action text is the update_friend_action_text string, a space and the friend's name;
        // the same name also fills friendName.
        holder.actionText.setText(mContext.getResources().getString(R.string.update_friend_action_text) + " " + data.getFriend_user_name());
        holder.friendName.setText(data.getFriend_user_name());
    }

    /**
     * Animates a view the first time its position is reached while moving down the list: with
     * lastPosition at 5, binding position 6 animates it and raises lastPosition to 6, while
     * rebinding position 3 does nothing. The check keeps scrolling back up from replaying the
     * animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_bottom);
            viewToAnimate.startAnimation(animation);
            viewToAnimate.animate();
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered updates, so dropped types never become rows; an empty list gives 0.
        return mUpdates.isEmpty() ? 0 : mUpdates.size();
    }

    @Override
    public int getItemViewType(int position) {
        int TYPE = 0;
        // The type is compared, case-sensitively, with the same four strings the constructor kept,
        // so every held item gets a code from 1 to 4.
        String type = getItem(position).getType();
        if (type.equals("userstatus")) {
            TYPE = TYPE_USERSTATUS;
        } else if (type.equals("review")) {
            TYPE = TYPE_REVIEW;
        } else if (type.equals("readstatus")) {
            TYPE = TYPE_READSTATUS;
        } else if (type.equals("friend")) {
            TYPE = TYPE_FRIEND;
        }

        return TYPE;
    }

    private Update getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside mUpdates; RecyclerView asks only
        // for positions below getItemCount.
        return mUpdates.get(position);
    }

    /**
     * View Holders
     */
    class UserStatusViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView userImage;
        TextView userName;
        TextView donePercentage;
        ProgressBar progressBar;
        ImageView bookImage;
        TextView bookName;
        TextView authorName;
        TextView comment;
        TextView commentLabel;
        ImageView addToShelveBtn;
        TextView wantToReadBtn;
        /**
         * Set once the entry animation has run, so animate plays it at most once per holder, even
         * after the holder is rebound to another update.
         */
        Boolean animated = false;

        public UserStatusViewHolder(View v) {
            super(v);
            this.container = (LinearLayout) v.findViewById(R.id.card_view_parent);
            this.userImage = (ImageView) v.findViewById(R.id.userImage);
            this.userName = (TextView) v.findViewById(R.id.userName);
            this.donePercentage = (TextView) v.findViewById(R.id.update_info);
            this.progressBar = (ProgressBar) v.findViewById(R.id.userstatus_progressBar);
            this.bookImage = (ImageView) v.findViewById(R.id.bookImage);
            this.bookName = (TextView) v.findViewById(R.id.bookName);
            this.authorName = (TextView) v.findViewById(R.id.authorName);
            this.comment = (TextView) v.findViewById(R.id.comment);
            this.commentLabel = (TextView) v.findViewById(R.id.comment_label);
            this.addToShelveBtn = (ImageView) v.findViewById(R.id.add_to_shelve_btn);
            this.wantToReadBtn = (TextView) v.findViewById(R.id.want_to_read_btn);
        }

        /**
         * Loads the from_bottom animation with the adapter's mContext, so onCreateViewHolder must
         * already have run, which holds for any holder it built.
         */
        public void animate(int position) {
            if (!animated) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_bottom);
                container.startAnimation(animation);
                container.animate();
                animated = true;
            }
        }

    }

    class UserReviewViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView userImage;
        ImageView rating;
        TextView userName;
        ImageView bookImage;
        TextView bookName;
        TextView authorName;
        TextView ratingText;
        RatingBar ratingBar;
        TextView comment;
        TextView commentLabel;
        ImageView addToShelve_btn;
        ImageView addToShelveBtn;
        TextView wantToReadBtn;
        Boolean animated = false;

        public UserReviewViewHolder(View v) {
            super(v);
            this.container = (LinearLayout) v.findViewById(R.id.card_view_parent);
            this.userImage = (ImageView) v.findViewById(R.id.userImage);
            this.userName = (TextView) v.findViewById(R.id.userName);
            this.bookImage = (ImageView) v.findViewById(R.id.bookImage);
            this.bookName = (TextView) v.findViewById(R.id.bookName);
            this.authorName = (TextView) v.findViewById(R.id.authorName);
            // The review layout reuses the update_info id for its rating sentence, as the status
            // layout does for its percentage.
            this.ratingText = (TextView) v.findViewById(R.id.update_info);
            this.ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            this.comment = (TextView) v.findViewById(R.id.comment);
            this.commentLabel = (TextView) v.findViewById(R.id.comment_label);
            this.addToShelve_btn = (ImageView) v.findViewById(R.id.add_to_shelve_btn);
            this.addToShelveBtn = (ImageView) v.findViewById(R.id.add_to_shelve_btn);
            this.wantToReadBtn = (TextView) v.findViewById(R.id.want_to_read_btn);
        }

        /**
         * Plays the same once-only animation as UserStatusViewHolder, tracked by this holder's own
         * animated flag.
         */
        public void animate(int position) {
            if (!animated) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_bottom);
                container.startAnimation(animation);
                container.animate();
                animated = true;
            }
        }

    }

    class ReadStatusViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView userImage;
        TextView userName;
        TextView readStatus;
        ImageView bookImage;
        TextView bookName;
        TextView authorName;
        TextView likeBtn;
        ImageView addToShelveBtn;
        TextView wantToReadBtn;
        Boolean animated = false;

        public ReadStatusViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.card_view_parent);
            userImage = (ImageView) v.findViewById(R.id.userImage);
            userName = (TextView) v.findViewById(R.id.userName);
            readStatus = (TextView) v.findViewById(R.id.update_info);
            bookImage = (ImageView) v.findViewById(R.id.bookImage);
            bookName = (TextView) v.findViewById(R.id.bookName);
            authorName = (TextView) v.findViewById(R.id.authorName);
            // bindReadStatus resets this label to Like on each bind and sets Liked only after a
            // successful request.
            likeBtn = (TextView) v.findViewById(R.id.like_btn);
            addToShelveBtn = (ImageView) v.findViewById(R.id.add_to_shelve_btn);
            wantToReadBtn = (TextView) v.findViewById(R.id.want_to_read_btn);
        }

        public void animate(int position) {
            if (!animated) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_bottom);
                container.startAnimation(animation);
                container.animate();
                animated = true;
            }
        }
    }

    /**
     * Friend updates carry two people, so this holder finds image and name views for both the user
     * and the friend.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        TextView likeBtn;
        TextView commentBtn;
        ImageView userImage;
        ImageView friendImage;
        TextView friendName;
        TextView userName;
        TextView actionText;

        public FriendViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.userName);
            userImage = (ImageView) v.findViewById(R.id.userImage);
            actionText = (TextView) v.findViewById(R.id.update_info);
            friendName = (TextView) v.findViewById(R.id.friendName);
            friendImage = (ImageView) v.findViewById(R.id.friendImage);
            likeBtn = (TextView) v.findViewById(R.id.like_btn);
            commentBtn = (TextView) v.findViewById(R.id.comment_btn);
        }
    }

    class mViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView userName;
        TextView type;
        ImageView circleImageView;
        TextView url;

        public mViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.card_view_parent);

            userName = (TextView) v.findViewById(R.id.info_text);


            type = (TextView) v.findViewById(R.id.type);
            circleImageView = (ImageView) v.findViewById(R.id.imageView);
            url = (TextView) v.findViewById(R.id.url);
        }

    }
}
