/*
 * Gathers the resource ids of the xyz.ads.sdk.res package into constant holders grouped by kind,
 * so SDK code can refer to AdResIds members instead of that R class. It holds no logic. Each value
 * is copied from R when its holder class is first loaded.
 */
package ads.sdk.resources.generated;

import xyz.ads.sdk.res.R;

/**
 * Names the SDK's resources (package xyz.ads.sdk.res) that AdView and Default read.
 */
public final class AdResIds
{
    public static final class AdStyleable
    {
        /**
         * The attribute array to pass to obtainStyledAttributes. Every Ad_xyz_ constant below is
         * an index into the TypedArray that call returns, not a resource id.
         */
        public static final int[] Ad = R.styleable.Ad;
        public static final int Ad_xyz_adSize = R.styleable.Ad_xyz_adSize;
        public static final int Ad_xyz_adRefresh = R.styleable.Ad_xyz_adRefresh;
        public static final int Ad_xyz_adMarginLeft = R.styleable.Ad_xyz_adMarginLeft;
        public static final int Ad_xyz_adMarginRight = R.styleable.Ad_xyz_adMarginRight;
        public static final int Ad_xyz_adMarginTop = R.styleable.Ad_xyz_adMarginTop;
        public static final int Ad_xyz_adMarginBottom = R.styleable.Ad_xyz_adMarginBottom;
        public static final int Ad_xyz_adTitleColor = R.styleable.Ad_xyz_adTitleColor;
        public static final int Ad_xyz_adDescColor = R.styleable.Ad_xyz_adDescColor;
        public static final int Ad_xyz_adBorderColor = R.styleable.Ad_xyz_adBorderColor;
        public static final int Ad_xyz_adBackgroundColor = R.styleable.Ad_xyz_adBackgroundColor;
        public static final int Ad_xyz_adButtonColor = R.styleable.Ad_xyz_adButtonColor;
        public static final int Ad_xyz_adButtonTextColor = R.styleable.Ad_xyz_adButtonTextColor;
        public static final int Ad_xyz_adButtonBorderColor = R.styleable.Ad_xyz_adButtonBorderColor;
        public static final int Ad_xyz_placementId = R.styleable.Ad_xyz_placementId;
    }

    /**
     * Ids to look up with findViewById inside an inflated ad layout; a lookup finds nothing in a
     * view tree whose layout does not declare the id.
     */
    public static final class AdViewIds
    {
        public static final int xyz_ad_adBigImage = R.id.xyz_ad_adBigImage;
        public static final int xyz_ad_adIcon = R.id.xyz_ad_adIcon;
        public static final int xyz_ad_adTitle = R.id.xyz_ad_adTitle;
        public static final int xyz_ad_adDesc = R.id.xyz_ad_adDesc;
        public static final int xyz_ad_btnInstall = R.id.xyz_ad_btnInstall;
        public static final int xyz_ad_txtDown = R.id.xyz_ad_txtDown;
        public static final int xyz_ad_adBlade = R.id.xyz_ad_adBlade;
        public static final int adContainer = R.id.adContainer;
    }

    public static final class AdLayouts
    {
        /**
         * A layout resource, to be passed to a LayoutInflater.
         */
        public static final int xyz_ad_style_big_head = R.layout.xyz_ad_style_big_head;
    }
}
