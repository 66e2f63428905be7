/*
 * Declares the state queries an ad object answers (validity, type, status, and whether it is
 * loaded, shown, clicked, rewarded or expired), plus a nested listener through which load,
 * playback, pause and resume events for an ad are reported.
 */
package ad.config;

public interface AdItem {
    boolean isValid();

    int getType();

    boolean isExpired();

    boolean isLoaded();

    boolean isShown();

    boolean isClicked();

    boolean isRewarded();

    int getStatus();

    /**
     * Every callback receives the AdItem it concerns, so one listener can serve several ads.
     */
    public interface AdItemListener {
        void onPlay(AdItem adItem);
        void onEnd(AdItem adItem);
        void onLoad(AdItem adItem);
        void onLoadError(AdItem adItem, com.bykv.vk.openvk.IlO.IlO.IlO.EO.b_2 vkAdError);

        void onLoadResult(AdItem adItem, boolean result);
        void onLoadProgress(AdItem adItem, int progress);
        void onLoadRange(AdItem adItem, int startTime, int endTime);
        void onLoadDetail(AdItem adItem, int position,int duration, int percentage);
        void onLoadTime(AdItem adItem, long playTime);
        void onLoadTimeRange(AdItem adItem, long startTime, long endTime);
        void onPause(AdItem adItem);

        void onPauseAt(AdItem adItem, int position);
        void onResume(AdItem adItem);
    }
}
