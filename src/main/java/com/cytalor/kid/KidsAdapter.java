/*
 * Binds a list of Kid objects into cards showing the full name, class and section, and a circular
 * photo, and forwards a tap on a card to the supplied click listener together with the bound Kid.
 * On each bind the photo is fetched through GlideDownloadImageTask from a URL built from
 * ERPModel.SERVER_URL. Kids without a usable image path get a fixed placeholder instead. Every
 * ServerRequestListener callback here has an empty body, and getRequestHeaders returns null.
 */
package com.cytalor.kid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helper.GlideDownloadImageTask;
import com.interfaces.GlideDownloadListener;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.ServerRequestListener;
import com.cytalor.kid.model.Kid;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.io.File;
import java.util.List;
import java.util.Map;

public class KidsAdapter extends RecyclerView.Adapter<KidsAdapter.CustomViewHolder> implements ServerRequestListener {
    Context context;

    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so the owner must
     * notify the adapter after changing the list.
     */
    List<Kid> kidsList;

    public KidsAdapter(Context context, RecyclerViewClickListener recyclerViewClickListener, List<Kid> kidsList) {
        this.context = context;
        this.recyclerViewClickListener = recyclerViewClickListener;
        this.kidsList = kidsList;
    }

    @Override
    public void onResponseReceived(String api, String response) {

    }

    @Override
    public void onExceptionOccured(String api, String exceptionMsg) {

    }

    @Override
    public Map<String, String> getRequestHeaders(String api) {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String msg1) {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }


    /**
     * Looks up the card's child views once per inflated layout so that each bind reuses them; an
     * id missing from the layout leaves its field null.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        CardView cardView;

        ImageView kidImage;
        TextView kidName;
        TextView kidClassSection;

        ProgressBar loadingBar;

        public CustomViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent);
            cardView = (CardView) view.findViewById(R.id.card_view);
            kidImage = (ImageView) view.findViewById(R.id.kid_image);
            kidName = (TextView) view.findViewById(R.id.kid_name);
            kidClassSection = (TextView) view.findViewById(R.id.kid_class_Section);
            loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        }
    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {

        // Captured as final so that the click listener reports the kid bound at this position when
        // the bind happened.
        final Kid kid = kidsList.get(i);
        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickListener.onClick(kid);
            }
        });

        // The three name parts are joined with single spaces, and the class line reads as class,
        // space, dash, space, section; for example class 5 and section B give "5 - B".
        customViewHolder.kidName.setText(kid.getFirstName() + " " + kid.getMiddleName() + " " + kid.getLastName());
        customViewHolder.kidClassSection.setText(kid.getStudyClass() + " - " + kid.getSection());

        // A download is attempted only when the path is non-null, non-empty and not the literal
        // text "null"; every other case takes the placeholder branch.
        if (kid.getImageUrl() != null && !"".equals(kid.getImageUrl()) && !(kid.getImageUrl()).equals("null")) {

            // Every "app/" is removed from the server URL, then "getFileData" and the kid's path
            // are appended as they are; for example, a base of X/app/ and a path of /p.png give
            // X/getFileData/p.png.
            String imageUrl = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + kid.getImageUrl();
            if (imageUrl.indexOf("\\") != -1) {
                // replaceAll takes a regex, so "\\\\" matches one backslash, and each backslash
                // becomes the platform file separator.
                imageUrl = imageUrl.replaceAll("\\\\", File.separator);
            }
            // R.drawable.ic_default is passed as the fallback image, and the listener writes into
            // the holder captured at bind time.
            new GlideDownloadImageTask(context, imageUrl, R.drawable.ic_default, new GlideDownloadListener() {
                @Override
                public void onDownloadSuccess(Bitmap bitmap) {
                    Log.i("KidsAdapter", "download successful---> ");

                    // The bitmap is wrapped in a drawable with setCircular(true) so that the photo
                    // is drawn as a circle.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    roundedBitmapDrawable.setCircular(true);

                    customViewHolder.kidImage.setImageDrawable(roundedBitmapDrawable);
                }

                @Override
                public void onDownloadFailed(Drawable drawable) {
                    Log.i("KidsAdapter", "download failed---> ");

                    // On failure the view shows whatever drawable the task hands back.
                    customViewHolder.kidImage.setImageDrawable(drawable);
                }
            }).downloadImage();
        } else {

            // This branch hides the progress bar and shows the image view before setting the fixed
            // ic_secret_user image.
            customViewHolder.loadingBar.setVisibility(View.GONE);
            customViewHolder.kidImage.setVisibility(View.VISIBLE);
            customViewHolder.kidImage.setImageResource(R.drawable.ic_secret_user);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false so the row takes layout params from the parent, while RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kids_cards_list_adapter_old, viewGroup, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;

    }
}
