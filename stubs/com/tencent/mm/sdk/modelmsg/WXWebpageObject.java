package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the WeChat SDK's shared web page (the SDK is not served): the page address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    private static final int URL_LIMIT = 10 * 1024;

    public String webpageUrl;

    public WXWebpageObject() {
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= URL_LIMIT;
    }
}
