/*
 * Downloads one image as a bitmap through Glide and reports the outcome to a
 * GlideDownloadListener. The request carries the headers ERPUtil builds for the URL and a single
 * Cookie header assembled from the cookies of the shared client in ServerRequestTask. The
 * constructor only stores its arguments, and downloadImage does all the work. Because the cookies
 * come from ServerRequestTask.getCookies, this class depends on a server request having created
 * that client first.
 */
package com.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.interfaces.GlideDownloadListener;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class GlideDownloadImageTask {

    Context mContext;
    String mImageUrl;
    int mErrorImageId;
    GlideDownloadListener mListener;

    public GlideDownloadImageTask(Context context, String imageUrl, int errorImageId, GlideDownloadListener mListener) {
        this.mContext = context;
        this.mImageUrl = imageUrl;
        this.mErrorImageId = errorImageId;
        this.mListener = mListener;
    }

    /**
     * Builds the headers and the cookie string, then starts an asynchronous Glide load, so the
     * method returns before the image arrives. When the shared client has no cookies, or has not
     * been created yet, no request is made and the listener is never called.
     */
    public void downloadImage() {
        Map<String, String> headers_map = ERPUtil.getRequestHeaders(mImageUrl);

        // Keys and values go into two parallel lists, so index i of each list forms one header.
        // Only the first two entries, in the map's iteration order, are sent, so the map must hold
        // at least two.
        List<String> headerkeys = new ArrayList<>();
        List<String> headerValues = new ArrayList();
        for (Map.Entry<String, String> entry : headers_map.entrySet()) {
            headerkeys.add(entry.getKey());
            headerValues.add(entry.getValue());
            // the name only: the values are the request token and the device id
            System.out.println(entry.getKey());
        }

        List<Cookie> cookieList = ServerRequestTask.getCookies();
        if (cookieList != null && cookieList.size() > 0) {
            String[] cookies = new String[cookieList.size()];
            for (int i = 0; i < cookieList.size(); i++) {
                Cookie c = cookieList.get(i);
                String cookieString = c.getName() + "=" + c.getValue() + ";domain=" + c.getDomain();
                cookies[i] = cookieString;
            }

            // Joins the cookie strings with semicolons. For cookies a=1 on domain d1 and b=2 on
            // domain d2, the header becomes a=1;domain=d1;b=2;domain=d2.
            String cookie = "";
            for (int j = 0; j < cookies.length; j++) {
                if (j == 0) {
                    cookie = cookies[j];
                } else {
                    cookie = cookie + ";" + cookies[j];
                }
            }
            GlideUrl glideUrl = new GlideUrl(mImageUrl, new LazyHeaders.Builder()
                    .addHeader(headerkeys.get(0), headerValues.get(0))
                    .addHeader(headerkeys.get(1), headerValues.get(1))
                    .addHeader("Cookie", cookie)
                    .build());

            // SOURCE disk caching keeps the downloaded source data. The error resource id becomes
            // the errorDrawable handed to onLoadFailed, and results arrive only through the two
            // SimpleTarget callbacks below.
            Glide.with(mContext).load(glideUrl).asBitmap().error(mErrorImageId).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mListener.onDownloadSuccess(resource);
                    Log.i("GlideDownloadImageTask", "Image download successful---> " + mImageUrl);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Lets the base target handle the failure first, then passes the listener the
                    // drawable Glide built from mErrorImageId.
                    super.onLoadFailed(e, errorDrawable);
                    mListener.onDownloadFailed(errorDrawable);
                    Log.i("GlideDownloadImageTask", "Image download failed---> " + mImageUrl);
                }
            });
            Log.i("GlideDownloadImageTask", "downloadImage: Downloading image----> " + mImageUrl);
        }

    }
}
