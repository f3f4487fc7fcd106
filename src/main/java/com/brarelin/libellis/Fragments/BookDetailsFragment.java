/*
 * Shows one book's details. Title, author and cover come from the fragment arguments and appear at
 * once; everything else is fetched by GetBookDetails and filled into the views by setData. Tapping
 * the description, ratings or more-info card expands or collapses it through toggleView, and each
 * card keeps its own open flag. showLoading, showData and showError switch between three states:
 * loading, content and error. Without a connection, the fragment only shows a toast and leaves the
 * views as inflated. The add button passes the book id to AddToShelveListener.
 */
package com.brarelin.libellis.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelin.libellis.Calls.GetBookDetails;
import com.brarelin.libellis.Listeners.AddToShelveListener;
import com.brarelin.libellis.Models.BookDetails;
import com.brarelin.libellis.R;
import com.brarelin.libellis.RoundedTransformation;
import com.brarelin.libellis.Utils.ImageUtils;
import com.brarelin.libellis.Utils.NetworkUtils;
import com.brarelin.libellis.Utils.ToastMgs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BookDetailsFragment extends Fragment implements View.OnClickListener{

    private String TAG = BookDetailsFragment.class.getSimpleName();
    private CardView descriptionCard,ratingsCard,moreInfoCard;
    private TextView description,title,author,averageRating,dist_5_count,dist_4_count,dist_3_count,dist_2_count,dist_1_count,noDataText;
    private TextView originalTitle,publicationYear,originalPublicationYear,publisher,edition,format,myRatringLabel,numPages;
    private ImageView bookCover,addToshelve;
    private RelativeLayout ratingDistribution,moreInfoContent,loadingLayout,averageRatingLayout;
    private LinearLayout content;
    /**
     * Each flag records whether its card's body is showing. They start false, so the first tap on
     * a card makes its body VISIBLE.
     */
    private Boolean isDescriptionOpen = false,isRatingsCardOpen = false,isMoreInfoCardOpen = false;
    private String bookId;
    private ProgressBar progressCircle;
    private RatingBar myRating;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_details, container, false);
        title               = (TextView) view.findViewById(R.id.item_book_title);
        author              = (TextView) view.findViewById(R.id.item_author);
        numPages            = (TextView) view.findViewById(R.id.item_page_number);
        descriptionCard     = (CardView) view.findViewById(R.id.description_card);
        ratingsCard         = (CardView) view.findViewById(R.id.ratings_card);
        moreInfoCard        = (CardView) view.findViewById(R.id.more_info_card);
        myRating            = (RatingBar) view.findViewById(R.id.my_rating_starts);
        myRatringLabel      = (TextView) view.findViewById(R.id.label_my_rating);
        averageRating       = (TextView) view.findViewById(R.id.average_rating_stars);
        dist_5_count        = (TextView) view.findViewById(R.id.dist_5_count);
        dist_4_count        = (TextView) view.findViewById(R.id.dist_4_count);
        dist_3_count        = (TextView) view.findViewById(R.id.dist_3_count);
        dist_2_count        = (TextView) view.findViewById(R.id.dist_2_count);
        dist_1_count        = (TextView) view.findViewById(R.id.dist_1_count);
        description         = (TextView) view.findViewById(R.id.item_description);
        originalTitle       = (TextView) view.findViewById(R.id.item_original_title);
        publicationYear     = (TextView) view.findViewById(R.id.item_publication_year);
        originalPublicationYear = (TextView) view.findViewById(R.id.item_original_publication_year);
        publisher           = (TextView) view.findViewById(R.id.item_publisher);
        edition             = (TextView) view.findViewById(R.id.item_edition);
        format              = (TextView) view.findViewById(R.id.item_format);
        noDataText          = (TextView) view.findViewById(R.id.noData);
        bookCover           = (ImageView) view.findViewById(R.id.item_book_cover);
        addToshelve         = (ImageView) view.findViewById(R.id.add_to_shelve_btn);
        progressCircle      = (ProgressBar) view.findViewById(R.id.progressBar);
        ratingDistribution  = (RelativeLayout) view.findViewById(R.id.rating_distributions);
        moreInfoContent     = (RelativeLayout) view.findViewById(R.id.more_info_content);
        loadingLayout       = (RelativeLayout) view.findViewById(R.id.loading_layout);
        averageRatingLayout = (RelativeLayout) view.findViewById(R.id.average_rating_layout);
        content             = (LinearLayout) view.findViewById(R.id.content);

        descriptionCard.setOnClickListener(this);
        ratingsCard.setOnClickListener(this);
        moreInfoCard.setOnClickListener(this);

        noDataText.setText("Ups, no details found... :/");
        // The arguments must carry imageUrl, bookId, title and author; the header is filled from
        // them before the fetch, so it shows while details load.
        setBookCover(getArguments().getString("imageUrl"));
        bookId = getArguments().getString("bookId");
        title.setText(getArguments().getString("title"));
        author.setText(getArguments().getString("author"));


        addToshelve.setOnClickListener(new AddToShelveListener(getActivity().getBaseContext(),bookId,getActivity()));
        getActivity().setTitle(getArguments().getString("title"));

        // Only with a connection does the fragment enter the loading state and fetch; otherwise
        // showLoading is never called and only the toast appears.
        if(NetworkUtils.haveNetworkConnection(getActivity())){
            showLoading();
            GetBookDetails getBookDetails = new GetBookDetails(bookId,getActivity(),new GetBookDetails.Callback(){
                @Override
                public void onSuccess(BookDetails mBookDetails) {
                    // setData runs before showData, so the content is filled before it becomes
                    // visible.
                    setData(mBookDetails);
                    showData();
                }

                @Override
                public void onError() {
                    showError();
                }
            });
            getBookDetails.execute();
        }else{
            ToastMgs.ErrorConectionToast(getActivity());
        }

        return  view;
    }

    private void setData(BookDetails mBookDetails){
        // mRating starts empty and is never changed, so the first branch runs every time: the "my
        // rating" label is hidden and the average-rating block is centred horizontally.
        String mRating = "";
        // A new WRAP_CONTENT params object replaces averageRatingLayout's params, so only the
        // rules added below apply to it.
        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(mRating.isEmpty() || mRating == null){
            myRatringLabel.setVisibility(View.INVISIBLE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        }else{
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        }

        averageRatingLayout.setLayoutParams(params);
        numPages.setText(mBookDetails.getNumPages());
        averageRating.setText(mBookDetails.getAverageRating());
        // Fills the five distribution rows from the book's rating breakdown, one row per star
        // value from 5 down to 1.
        dist_5_count.setText(mBookDetails.getRatingDistributionForKey(5));
        dist_4_count.setText(mBookDetails.getRatingDistributionForKey(4));
        dist_3_count.setText(mBookDetails.getRatingDistributionForKey(3));
        dist_2_count.setText(mBookDetails.getRatingDistributionForKey(2));
        dist_1_count.setText(mBookDetails.getRatingDistributionForKey(1));
        description.setText(mBookDetails.getDescription());
        originalTitle.setText(mBookDetails.getOriginalTitle());
        publicationYear.setText(mBookDetails.getPublicationYear());
        originalPublicationYear.setText(mBookDetails.getOriginalPublicationYear());
        publisher.setText(mBookDetails.getPublisher());
        edition.setText(mBookDetails.getEdition());
        format.setText(mBookDetails.getFormat());
    }

    @Override
    public void onClick(View v) {
        // Each case stores the flag returned by toggleView back into that card's own field, so the
        // next tap on it reverses the change.
        switch (v.getId()){
            case R.id.description_card:
                isDescriptionOpen = toggleView(description,isDescriptionOpen);
                break;

            case R.id.ratings_card:
                isRatingsCardOpen = toggleView(ratingDistribution,isRatingsCardOpen);
                break;

            case R.id.more_info_card:
                isMoreInfoCardOpen = toggleView(moreInfoContent,isMoreInfoCardOpen);
                break;
        }
    }

    /**
     * Shows the view when flag is false and hides it with GONE when flag is true, then returns the
     * new state. For example, the first tap on the ratings card makes the distribution VISIBLE,
     * and isRatingsCardOpen becomes true. GONE also frees the view's space, so the card shrinks.
     */
    public Boolean toggleView(View v,Boolean flag){
        if(!flag){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
        return !flag;
    }

    private void setBookCover(String imageUrl){
        // getDimension returns pixels as a float, and the int cast truncates, so 12.7 becomes 12.
        int borderRadius = (int) getActivity().getResources().getDimension(R.dimen.book_image_border_radius);
        int width = (int) getActivity().getResources().getDimension(R.dimen.book_width_at_book_detail);
        int height = (int) getActivity().getResources().getDimension(R.dimen.book_height_at_book_detail);
        int padding = (int) getActivity().getResources().getDimension(R.dimen.background_padding);

        // The cover is loaded from the URL that ImageUtils.getLargeImageUrl returns for the passed
        // URL, resized to the detail size and centre-cropped to fill it, with corners rounded by
        // borderRadius. Both callbacks are empty, so a failed load leaves the ImageView unchanged.
        Picasso.with(getActivity()).load(ImageUtils.getLargeImageUrl(imageUrl))
                .resize(width,height)
                .transform(new RoundedTransformation(borderRadius, 0))
                .centerCrop()
                .into(bookCover,new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * The loading layout stays up with the spinner hidden and the no-data text showing; the
     * content was already set GONE by showLoading.
     */
    public void showError(){
        loadingLayout.setVisibility(View.VISIBLE);
        progressCircle.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole loading layout, spinner and message together, and reveals the content.
     */
    public void showData(){
        loadingLayout.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content and the no-data message and shows the spinner inside the loading layout,
     * which also resets a previous error state.
     */
    public void showLoading(){
        content.setVisibility(View.GONE);
        progressCircle.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }
}
