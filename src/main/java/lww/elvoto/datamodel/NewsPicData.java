/*
 * Holds one picture of a post and is parcelable. Height comes before width in the constructor, in
 * writeToParcel and in the Parcel constructor. Swapping the two ints on one side would silently
 * swap the thumbnail size.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态里的一张图片，宽高是缩略图的像素尺寸
 */
public class NewsPicData implements Parcelable {
	public String picId;	// 图片ID
	public String newsId;	// 所属动态ID
	public int height;		// 缩略图高
	public int width;		// 缩略图宽
	public String url;		// 图片地址

	/**
	 * 参数按图片列表的字段顺序：id, nid, thumb_height, thumb_width, url
	 */
	public NewsPicData(String picId, String newsId, int height, int width,
			String url) {
		super();
		this.picId = picId;
		this.newsId = newsId;
		this.height = height;
		this.width = width;
		this.url = url;
	}

	/**
	 * 读取顺序与 writeToParcel 相同
	 */
	NewsPicData(Parcel in) {
		picId = in.readString();
		newsId = in.readString();
		height = in.readInt();
		width = in.readInt();
		url = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field when unparceling.
	 */
	public static final Parcelable.Creator CREATOR = new NewsPicDataCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picId);
		dest.writeString(newsId);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(url);
	}
}
