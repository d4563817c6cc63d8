// Stand-in for droid-fu's WebImageView (not served by any registry): written from this app's
// callers. An ImageView that hands the loading of its URL on to Picasso.
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class WebImageView extends ImageView {

    private String imageUrl;
    private Drawable errorDrawable;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    /** Loads the URL into this view; with no URL, shows the error drawable (or nothing). */
    public void loadImage() {
        Picasso picasso = Picasso.with(getContext());
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            picasso.cancelRequest(this);
            setImageDrawable(errorDrawable);
            return;
        }
        RequestCreator request = picasso.load(imageUrl);
        if (errorDrawable != null) {
            request.error(errorDrawable);
        }
        request.into(this);
    }
}
