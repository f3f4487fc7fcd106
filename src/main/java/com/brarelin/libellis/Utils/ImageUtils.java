/*
 * Loads book covers and user avatars from URLs into ImageViews with Picasso, sizing each request
 * from dimension resources. The cover methods first rewrite the URL through getLargeImageUrl so
 * the large variant is fetched, and their callbacks shrink the view's padding once the cover
 * arrives. The avatar methods skip the request entirely when the URL contains "nophoto".
 */
package com.brarelin.libellis.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.brarelin.libellis.Models.Update;
import com.brarelin.libellis.R;
import com.brarelin.libellis.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageUtils {

    /**
     * Removes every occurrence of the base URL (the libellis.images_url system property, or a
     * built-in default), then always prefixes it again. Example: a route "123m/456.jpg" has its
     * first slash at index 4, so the character at index 3 becomes 'l', giving base +
     * "123l/456.jpg". The route needs a slash at index 1 or later. Otherwise setCharAt gets a
     * negative index and throws StringIndexOutOfBoundsException.
     */
    public static String getLargeImageUrl(String book_image_url) {
        String base_url = System.getProperty("libellis.images_url", "https://d.gr-assets.com/books/");
        String route = book_image_url.replace(base_url, "");
        int index = route.indexOf("/");
        StringBuilder sb = new StringBuilder(route);
        // The character before the first slash selects the image size; 'l' is the large one
        sb.setCharAt(index-1, 'l');
        return base_url + sb;
    }

    public static void setBookImage(Context mContext, final ImageView bookImage, String url) {
        // getDimension returns pixels as a float, and the int casts truncate them.
        int width = (int) mContext.getResources().getDimension(R.dimen.update_book_image_width_size);
        int height = (int) mContext.getResources().getDimension(R.dimen.update_book_image_height_size);
        int border = (int) mContext.getResources().getDimension(R.dimen.book_image_border_radius);

        final int[] images = {
                R.drawable.icreading,
                R.drawable.drawerbook
        };

        // With two images, random values in [0, 2) truncate to 0 or 1, so the index always stays
        // in range.
        int bookInt = (int) (Math.random() * images.length);

        // The wide padding frames the placeholder while loading. onSuccess narrows it to 1. On
        // error both the padding and the placeholder stay.
        bookImage.setPadding(40,40,40,40);
        Picasso.with(mContext).load(getLargeImageUrl(url))
                .transform(new RoundedTransformation(border,0))
                .resize(width, height)
                .placeholder(images[bookInt])
                .into(bookImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        bookImage.setPadding(1,1,1,1);
                    }
                    @Override public void onError() {}
                });
    }

    public static void setBookToReadImage(Context mContext, final ImageView bookImage, String url) {
        int width = (int) mContext.getResources().getDimension(R.dimen.item_to_read_image_width_size);
        int height = (int) mContext.getResources().getDimension(R.dimen.item_to_read_image_height_size);

        // Unlike setBookImage, this applies no placeholder and no rounding, and the padding is
        // cleared only when the cover loads.
        Picasso.with(mContext).load(getLargeImageUrl(url))
                .resize(width, height)
                .into(bookImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        bookImage.setPadding(0,0,0,0);
                    }
                    @Override public void onError() {}
                });
    }

    public static void setUserImage(Context mContext, Update data, ImageView userImage) {
        int size = (int) mContext.getResources().getDimension(R.dimen.update_user_image_size);
        String url = data.getUser_image_url();
        // A null URL throws NullPointerException here. A URL containing "nophoto" leaves the view
        // showing whatever it had.
        if (!url.contains("nophoto")) {
            Picasso.with(mContext).load(url)
                    .resize(size, size)
                    .centerCrop()
                    .transform(new RoundedTransformation(size,0))
                    .into(userImage);
        }

    }

    public static void setUserImageX(Context mContext, String url, ImageView imageView) {
        int size = (int) mContext.getResources().getDimension(R.dimen.update_user_image_size);
        if (!url.contains("nophoto")) {
            Picasso.with(mContext).load(url)
                    .transform(new RoundedTransformation(size,0))
                    .resize(size, size)
                    .into(imageView);
        }
    }
}
