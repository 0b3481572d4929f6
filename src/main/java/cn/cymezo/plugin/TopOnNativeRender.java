/*
 * Fills one inflated native ad layout with an ad's icon, media or main image, title, description,
 * call-to-action and source text. Which elements show depends on the static Style and on whether
 * the ad is template-rendered. createView inflates the layout once and hands back the same view
 * each time, detached from any earlier parent, and renderAdView then fills it. Containers are
 * emptied before they are refilled because the view is reused. The plugin sets Style before each
 * render, and the click list is rebuilt on every render.
 */
package cn.cymezo.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.music.guess.android.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One renderer instance owns one cached view, so rendering a second ad through it replaces the
 * first ad's content.
 */
class TopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd> {

    Context mContext;

    int mNetworkType;

    View mDevelopView;
    /**
     * Rebuilt by each renderAdView; getClickView returns this same list, not a copy.
     */
    List<View> mClickView = new ArrayList<>(); //for click

    /**
     * 0 for the seamless layout and 1 for the image-separated layout with its own install button;
     * it is shared by every renderer instance.
     */
    public static int Style = 0;

    public TopOnNativeRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {

        // Inflated once with no parent and cached; later calls return the same view.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }

        this.mNetworkType = networkType;

        // An Android view can have only one parent, so it is detached from its previous container
        // before being handed out again.
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }

        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd nativeAd) {
        //这里基于用户要求的布局去渲染广告元素。

        //先去拿到声明UI数组
        TextView nativeDescView = view.findViewById(R.id.native_ad_desc);
        TextView nativeButton2View = view.findViewById(R.id.native_ad_install_btn2);
        TextView native_ad_fromView = view.findViewById(R.id.native_ad_from);
        TextView native_ad_titleView = view.findViewById(R.id.native_ad_title);
        final FrameLayout native_ad_content_image_areaView = view.findViewById(R.id.native_ad_content_image_area);
        final FrameLayout native_ad_content_image_FillView = view.findViewById(R.id.native_ad_content_image_Fill);
        // The media view is first requested for the image area at its current width, which is 0 if
        // the area has not been laid out yet; template ads ask again for the fill container.
        View videoView = nativeAd.getAdMediaView(native_ad_content_image_areaView, native_ad_content_image_areaView.getWidth());

        if (nativeAd.isNativeExpress()) {
            videoView = nativeAd.getAdMediaView(native_ad_content_image_FillView, native_ad_content_image_FillView.getWidth());
        }

        View iconView = nativeAd.getAdIconView();
        FrameLayout native_ad_imageView = view.findViewById(R.id.native_ad_image);

        TextView native_ad_install_btnView = view.findViewById(R.id.native_ad_install_btn);
        ImageView native_ad_install_button_bgView = view.findViewById(R.id.native_ad_install_btnBG);
        ImageView native_self_adlogoView = view.findViewById(R.id.native_self_adlogo);
        TextView nativeDesc2View = view.findViewById(R.id.native_ad_desc2);


        // The two description views swap visibility by style; the template branch further down can
        // still hide both.
        if (TopOnNativeRender.Style == 0) {
            //0 无缝标准  1 图片隔开样式
            nativeDescView.setVisibility(View.VISIBLE);
            nativeDesc2View.setVisibility(View.INVISIBLE);
        }else {
            nativeDesc2View.setVisibility(View.VISIBLE);
            nativeDescView.setVisibility(View.INVISIBLE);

        }

        //设置Icon 如果广告平台没有返回IconView，则直接加载返回的IconUrl显示
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        //处理imageView重用的情况
        imageView.setImageDrawable(null);
        // The icon container is emptied first so a reused layout never stacks icons. A platform
        // icon view takes precedence, and the image URL is used only when none is given.
        native_ad_imageView.removeAllViews();
        if (iconView == null) {
            native_ad_imageView.addView(imageView);
            imageView.setImageURI(nativeAd.getIconImageUrl());
        }else{
            native_ad_imageView.addView(iconView);
        }

        final SimpleDraweeView native_ad_logoView = view.findViewById(R.id.native_ad_logo);
        // An empty or null AdChoice URL hides the logo.
        if (TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
            native_ad_logoView.setVisibility(View.GONE);
        } else {
            native_ad_logoView.setVisibility(View.VISIBLE);
            native_ad_logoView.setImageURI(nativeAd.getAdChoiceIconUrl());
        }

        //先吧容器内部清空一下。防止复用的时候出问题
        if (nativeAd.isNativeExpress()) {
            // Only the container this ad type uses is emptied; the other one is just hidden
            // further down.
            native_ad_content_image_FillView.removeAllViews();
        } else {
            native_ad_content_image_areaView.removeAllViews();
        }


        //设置大图
        if (videoView != null) {
            // A media view fills the chosen container; without one, the main image is loaded from
            // its URL into the same place.
            if (nativeAd.isNativeExpress()) {
                native_ad_content_image_FillView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                native_ad_content_image_areaView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            //如果大图容器内无内容，则直接展示大图
            SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
            draweeView.setImageURI(nativeAd.getMainImageUrl());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            draweeView.setLayoutParams(params);

            if (nativeAd.isNativeExpress()) {
                native_ad_content_image_FillView.addView(draweeView, params);
            } else {
                native_ad_content_image_areaView.addView(draweeView, params);
            }
        }

        //设置maintitle
        native_ad_titleView.setText(nativeAd.getTitle());

        //设置descriptiontext
        nativeDescView.setText(nativeAd.getDescriptionText());
        nativeDesc2View.setText(nativeAd.getDescriptionText());

        //设置calltoaction template
        nativeButton2View.setText(nativeAd.getCallToActionText());

        //设置广告来源
        if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
            // The source text shows only in style 0, and empty source text takes it out of the
            // layout entirely with GONE.
            native_ad_fromView.setText(nativeAd.getAdFrom() != null ? nativeAd.getAdFrom() : "");

            if (TopOnNativeRender.Style == 0) {
                //0 无缝标准  1 图片隔开样式
                native_ad_fromView.setVisibility(View.VISIBLE);
            }else {
                native_ad_fromView.setVisibility(View.INVISIBLE);
            }
        } else {
            native_ad_fromView.setVisibility(View.GONE);
        }

        // Style 0 uses the plain call-to-action text; style 1 shows the separate install button
        // and its background instead.
        if (TopOnNativeRender.Style == 0) {
            //0 无缝标准  1 图片隔开样式
            nativeButton2View.setVisibility(View.VISIBLE);
            native_ad_install_btnView.setVisibility(View.INVISIBLE);
            native_ad_install_button_bgView.setVisibility(View.INVISIBLE);
        } else {
            nativeButton2View.setVisibility(View.INVISIBLE);
            native_ad_install_button_bgView.setVisibility(View.VISIBLE);
            native_ad_install_btnView.setVisibility(View.VISIBLE);

        }


        // Runs after the style choices so it overrides them: for template ads every self-rendered
        // element set above is hidden except the title, icon and AdChoice logo, and only the fill
        // container shows.
        if (nativeAd.isNativeExpress()) {
            native_ad_content_image_FillView.setVisibility(View.VISIBLE);
            native_ad_content_image_areaView.setVisibility(View.INVISIBLE);
            native_ad_fromView.setVisibility(View.INVISIBLE);
            nativeButton2View.setVisibility(View.INVISIBLE);
            native_ad_install_btnView.setVisibility(View.INVISIBLE);
            native_self_adlogoView.setVisibility(View.INVISIBLE);
            native_ad_install_button_bgView.setVisibility(View.INVISIBLE);
            nativeDescView.setVisibility(View.INVISIBLE);
            nativeDesc2View.setVisibility(View.INVISIBLE);
        } else {
            native_ad_content_image_FillView.setVisibility(View.INVISIBLE);
            native_ad_content_image_areaView.setVisibility(View.VISIBLE);
            native_self_adlogoView.setVisibility(View.VISIBLE);
        }

        // Both button views are registered, whichever one is visible.
        mClickView.clear();
        //Views registered for click handling.
        mClickView.add(native_ad_install_btnView);
        mClickView.add(nativeButton2View);

    }

    /**
     * Returns the live list, so its contents change at the next render.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
