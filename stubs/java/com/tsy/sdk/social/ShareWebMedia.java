// Stand-in for the social SDK's web-page share content, which no registry serves: title, text, the
// link and the URL of the picture shown with it.
package com.tsy.sdk.social;

public class ShareWebMedia {

    final String title;
    final String description;
    final String webPageUrl;
    final String thumbUrl;

    public ShareWebMedia(String title, String description, String webPageUrl, String thumbUrl) {
        this.title = title;
        this.description = description;
        this.webPageUrl = webPageUrl;
        this.thumbUrl = thumbUrl;
    }
}
