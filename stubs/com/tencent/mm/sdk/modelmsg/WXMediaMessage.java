package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the WeChat SDK's shared message (the SDK is not served): title, description,
 * thumbnail and the shared object. checkArgs applies WeChat's size limits; a message over them is
 * refused by sendReq.
 */
public class WXMediaMessage {
    private static final int THUMB_LIMIT = 32 * 1024;
    private static final int TITLE_LIMIT = 512;
    private static final int DESCRIPTION_LIMIT = 1024;

    /** What a message can carry (here only WXWebpageObject). */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    /** JPEG/PNG bytes of the thumbnail, at most 32 KB. */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    final boolean checkArgs() {
        if (mediaObject == null || !mediaObject.checkArgs()) {
            return false;
        }
        if (thumbData != null && thumbData.length > THUMB_LIMIT) {
            return false;
        }
        if (title != null && title.length() > TITLE_LIMIT) {
            return false;
        }
        return description == null || description.length() <= DESCRIPTION_LIMIT;
    }
}
