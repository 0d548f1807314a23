package com.torbedor.module.ad.contract;

/**
 * The chapter-end reward view, as its presenter drives it.
 */
public interface AdViewListener {

    String getPosId();

    /**
     * Fills the view: title, tip, button text, image and button image URLs, and whether the
     * local-book hint shows.
     */
    void prepareAd(String title, String tip, String buttonText, String imageUrl, String buttonImageUrl, boolean isHint);

    void registerViewForInteraction();

    void hide();

    AdPresenterContract getPresenter();
}
