/*
 * Shows one guide page of the welcome pager. newInstance stores the page index in the arguments
 * and appends the page's image URL to a static list that all instances share; it also records the
 * launch version. init loads the image on background threads and posts to the handler, which sets
 * the bitmap on the main thread. The last page opens TabActivity when tapped and marks the guide
 * as seen.
 */
package com.welratro.dao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welratro.R;
import com.welratro.dao.util.LogUtil;
import com.welratro.dao.util.SomeToolUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends Fragment {
    private static final String TAG = " ";
    private static LogUtil logUtil;
    private int mIndex;
    private ImageView ivWelcomeImage;
    private Bitmap imageBitmap = null;
    /**
     * Shared by all instances; it is reset when index 0 is created, so the list index matches the
     * page index only if pages are created in order from 0.
     */
    private static List<String> urlList = new ArrayList<>();
    /**
     * Holds the version from the most recent newInstance call; the last page saves it.
     */
    private static int mver = 0;
    public SomeToolUtil someToolUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weclome, container, false);
        init(rootView);
        return rootView;
    }

    public static WelcomeFragment newInstance(int index, String url, int ver) {

        logUtil = new LogUtil();
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        welcomeFragment.setArguments(bundle);//传值
        if (index == 0) {
            urlList.clear();
        }
        urlList.add(url);
        mver = ver;
        return welcomeFragment;
    }

    private void init(final View rootView) {
        someToolUtil = SomeToolUtil.getSomeToolUtil(getActivity());
        ivWelcomeImage = (ImageView) rootView.findViewById(R.id.ivWelcomeImage);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mIndex = bundle.getInt("index");
        }
        // Starts one thread per URL in the list, and each loads this page's own URL; whichever
        // finishes last leaves its bitmap in imageBitmap.
        for (int i = 0;i < urlList.size();i++){
            new Thread( new Runnable() {
                @Override
                public void run() {
                    imageBitmap = someToolUtil.url2BitMap(urlList.get(mIndex));
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }).start();
        }

        if (mIndex == urlList.size() - 1) {
            ivWelcomeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logUtil.logE("sfda","onClick:0 ");
                    startActivity(new Intent(getActivity(), TabActivity.class));
                }
            });
            // Saving "False" and this version makes getURL find matching versions on the next
            // launch, so the guide is not shown again.
            someToolUtil.putSPData("True", "False");
            someToolUtil.putSPData("ver", mver+"");
        }
    }

    /**
     * Bound to the main thread, where message 1 places the loaded bitmap into the view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                ivWelcomeImage.setImageBitmap(imageBitmap);
            }
        }
    };
}
