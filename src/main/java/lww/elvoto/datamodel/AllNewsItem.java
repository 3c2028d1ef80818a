/*
 * A single flat parcelable record that carries several unrelated groups of fields. Each
 * constructor fills only its own subset and leaves the rest at the defaults declared below. The
 * four base fields come from BaseNewsItem, whose writeToParcel writes them first. The Parcel
 * constructor then reads those four, followed by every field here, in the exact order
 * writeToParcel writes them. Adding, removing or moving a field therefore means changing both
 * methods together, or later values land in the wrong fields.
 */
package lww.elvoto.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lww.elvoto.App.App;

/**
 * The list fields are raw ArrayLists, which is why these warnings are suppressed; writeToParcel
 * treats their elements as NewsPicData, ReviewListItem and PraiseItem.
 */
@SuppressWarnings("rawtypes")
public class AllNewsItem extends BaseNewsItem {

	public String title;
	public String authorName;
	public String avatarUrl;
	/**
	 * These initial values (newsType 2, pageType "2", showMode 2, mediaType 1, privacyLevel 2,
	 * viewMode 1, empty content) stay in force for any constructor that does not assign the field.
	 */
	public int newsType = 2;
	public String content = "";
	public String publishTime;
	public int commentCount;
	public int praiseCount;
	public String createTime;
	public String updateTime;
	public String newsId;
	public String creatorId;
	public String imageUrl;
	public String videoUrl;
	public String linkUrl;
	public String tag;
	public ArrayList picList;
	public ArrayList reviewList;
	public ArrayList praiseList;
	public String audioUrl;
	public String groupId;
	public String summary;
	public String fileName;
	public String fileUrl;
	public String thumbnailUrl;
	public String subject;
	public int replyCount;
	public String nickname;
	public String headImage;
	public String gender;
	public String motto;
	public int age;
	public int distance;
	public String groupName;
	public String cityName;
	public String provinceName;
	public String category;
	public String address;
	public String locationName;
	public String locationAddress;
	public int sortIndex;
	public String pageType = "2";
	/**
	 * No constructor here assigns state; it keeps 0 unless it is set directly or read from a
	 * parcel.
	 */
	public int state = 0;
	public String tagline;
	public String shareText;
	public int hotLevel;
	public int rank;
	public String keyword;
	public String remark;
	public String source;
	public String origin;
	public String channel;
	public String sourceUrl;
	public int visibility;
	public int showMode = 2;
	public int mediaType = 1;
	public String extraInfo;
	public int privacyLevel = 2;
	public int viewMode = 1;
	public String voiceUrl;
	public String coverUrl;
	public String ownerName;

	/**
	 * Only baseId is set; every other field keeps its default, and the three lists stay null.
	 */
	public AllNewsItem(int baseId) {
		super();
		this.baseId = baseId;
	}

	/**
	 * Passes the four base fields to BaseNewsItem and sets title, author, counts, avatar, publish
	 * time, location, sort index and the showMode, mediaType, extraInfo and privacyLevel values.
	 * Ids, urls and lists stay unset, so the lists are null.
	 */
	@SuppressWarnings("unchecked")
	public AllNewsItem(int baseId, String baseTitle, String baseContent,
			String baseImage, String title, String authorName, int newsType,
			int commentCount, int praiseCount, String avatarUrl,
			String publishTime, String locationName, String locationAddress,
			int sortIndex, int showMode, int mediaType, String extraInfo,
			int privacyLevel) {
		super(baseId, baseTitle, baseContent, baseImage);

		this.title = title;
		this.authorName = authorName;
		this.newsType = newsType;

		this.commentCount = commentCount;
		this.praiseCount = praiseCount;

		this.avatarUrl = avatarUrl;
		this.publishTime = publishTime;
		this.locationName = locationName;
		this.locationAddress = locationAddress;

		this.sortIndex = sortIndex;

		this.showMode = showMode;
		this.mediaType = mediaType;
		this.extraInfo = extraInfo;
		this.privacyLevel = privacyLevel;
	}

	/**
	 * age and distance arrive as decimal text and are parsed with Integer.parseInt. "25" gives 25,
	 * but null, "" or "2.5" throws NumberFormatException, and the object is not built. The base
	 * title, content and image stay null.
	 */
	@SuppressWarnings("unchecked")
	public AllNewsItem(int baseId, String nickname, String headImage,
			String gender, String motto, String age, String distance,
			String groupName, String groupId, String cityName,
			String provinceName) {
		super();
		this.baseId = baseId;
		this.nickname = nickname;
		this.headImage = headImage;
		this.gender = gender;
		this.motto = motto;
		this.age = Integer.parseInt(age);
		this.distance = Integer.parseInt(distance);
		this.groupName = groupName;
		this.groupId = groupId;
		this.cityName = cityName;
		this.provinceName = provinceName;
	}

	/**
	 * The three lists are stored as the caller's own references, not copied, so later changes by
	 * the caller show through. The base title, content and image stay null.
	 */
	@SuppressWarnings("unchecked")
	public AllNewsItem(String newsId, String creatorId, String authorName,
			String title, String imageUrl, String videoUrl, String linkUrl,
			String createTime, String updateTime, String content, String tag,
			ArrayList picList, ArrayList reviewList, ArrayList praiseList,
			String audioUrl, String summary, String fileName, String fileUrl,
			String thumbnailUrl, String subject, int replyCount, int newsType,
			String category, String address, String pageType,
			String shareText, String tagline, int hotLevel, int rank,
			String keyword, String remark, String source, String origin,
			String channel, String sourceUrl, int visibility, int viewMode,
			String voiceUrl, String coverUrl, String ownerName) {
		super();
		this.newsId = newsId;
		this.creatorId = creatorId;
		this.authorName = authorName;
		this.title = title;
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		this.linkUrl = linkUrl;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.content = content;
		this.tag = tag;
		this.picList = picList;
		this.reviewList = reviewList;
		this.praiseList = praiseList;
		// For this form baseId is always set to 1, whatever the other arguments are.
		this.baseId = 1;
		this.audioUrl = audioUrl;
		this.summary = summary;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.subject = subject;
		this.replyCount = replyCount;
		this.newsType = newsType;
		this.category = category;
		this.address = address;
		this.pageType = pageType;
		this.shareText = shareText;
		this.tagline = tagline;
		this.hotLevel = hotLevel;
		this.rank = rank;
		this.keyword = keyword;
		this.remark = remark;
		this.source = source;
		this.origin = origin;
		this.channel = channel;
		this.sourceUrl = sourceUrl;
		this.visibility = visibility;
		this.viewMode = viewMode;
		this.voiceUrl = voiceUrl;
		this.coverUrl = coverUrl;
		this.ownerName = ownerName;

	}

	public AllNewsItem() {
		super();
	}

	/**
	 * Reads the four base fields itself, in the order BaseNewsItem.writeToParcel puts them first.
	 * It then reads every field in the same order writeToParcel below writes it.
	 */
	@SuppressWarnings("unchecked")
	AllNewsItem(Parcel in) {
		baseId = in.readInt();
		baseTitle = in.readString();
		baseContent = in.readString();
		baseImage = in.readString();
		newsId = in.readString();
		creatorId = in.readString();
		authorName = in.readString();
		title = in.readString();
		newsType = in.readInt();
		commentCount = in.readInt();
		praiseCount = in.readInt();
		avatarUrl = in.readString();
		imageUrl = in.readString();
		videoUrl = in.readString();
		linkUrl = in.readString();
		createTime = in.readString();
		updateTime = in.readString();
		publishTime = in.readString();
		content = in.readString();
		tag = in.readString();
		// Each list is rebuilt from a parcelable array loaded through App's class loader, so the
		// element classes must be visible to it. Each entry is cast, so an element of another type
		// throws ClassCastException.
		if (picList != null) {
			picList.clear();
		} else {
			picList = new ArrayList<NewsPicData>();
		}
		Parcelable[] pics = in.readParcelableArray(App.class.getClassLoader());
		for (Parcelable p : pics) {
			picList.add((NewsPicData) p);
		}
		if (reviewList != null) {
			reviewList.clear();
		} else {
			reviewList = new ArrayList<ReviewListItem>();
		}
		Parcelable[] reviews = in.readParcelableArray(App.class
				.getClassLoader());
		for (Parcelable p : reviews) {
			reviewList.add((ReviewListItem) p);
		}

		if (praiseList != null) {
			praiseList.clear();
		} else {
			praiseList = new ArrayList<PraiseItem>();
		}
		Parcelable[] praises = in.readParcelableArray(App.class
				.getClassLoader());
		for (Parcelable p : praises) {
			praiseList.add((PraiseItem) p);
		}
		replyCount = in.readInt();
		audioUrl = in.readString();
		fileName = in.readString();
		fileUrl = in.readString();
		thumbnailUrl = in.readString();
		summary = in.readString();
		subject = in.readString();
		nickname = in.readString();
		headImage = in.readString();
		gender = in.readString();
		motto = in.readString();
		age = in.readInt();
		distance = in.readInt();
		groupName = in.readString();
		groupId = in.readString();
		cityName = in.readString();
		provinceName = in.readString();
		category = in.readString();
		address = in.readString();
		locationName = in.readString();
		locationAddress = in.readString();
		sortIndex = in.readInt();
		pageType = in.readString();
		state = in.readInt();
		tagline = in.readString();
		shareText = in.readString();
		hotLevel = in.readInt();
		rank = in.readInt();
		keyword = in.readString();
		remark = in.readString();
		source = in.readString();
		origin = in.readString();
		channel = in.readString();
		sourceUrl = in.readString();
		visibility = in.readInt();
		showMode = in.readInt();
		mediaType = in.readInt();
		extraInfo = in.readString();
		privacyLevel = in.readInt();
		viewMode = in.readInt();
		voiceUrl = in.readString();
		coverUrl = in.readString();
		ownerName = in.readString();
	}

	/**
	 * Parcelable unmarshalling looks up the static CREATOR on the concrete class; this field hides
	 * BaseNewsItem.CREATOR for AllNewsItem.
	 */
	public static final Parcelable.Creator CREATOR = new AllNewsItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes baseId, baseTitle, baseContent and baseImage ahead of the fields below, where the
		// Parcel constructor expects them.
		super.writeToParcel(dest, flags);
		dest.writeString(newsId);
		dest.writeString(creatorId);
		dest.writeString(authorName);
		dest.writeString(title);
		dest.writeInt(newsType);
		dest.writeInt(commentCount);
		dest.writeInt(praiseCount);
		dest.writeString(avatarUrl);
		dest.writeString(imageUrl);
		dest.writeString(videoUrl);
		dest.writeString(linkUrl);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeString(publishTime);
		dest.writeString(content);
		dest.writeString(tag);
		// picList, reviewList and praiseList must be non-null here, since size() is called on
		// each. Every element must match the array type, or toArray throws ArrayStoreException. An
		// empty list writes an empty array and reads back as an empty list.
		NewsPicData[] pics = new NewsPicData[picList.size()];
		picList.toArray(pics);
		dest.writeParcelableArray(pics, flags);
		ReviewListItem[] reviews = new ReviewListItem[reviewList.size()];
		reviewList.toArray(reviews);
		dest.writeParcelableArray(reviews, flags);

		PraiseItem[] praises = new PraiseItem[praiseList.size()];
		praiseList.toArray(praises);
		dest.writeParcelableArray(praises, flags);

		dest.writeInt(replyCount);
		dest.writeString(audioUrl);
		dest.writeString(fileName);
		dest.writeString(fileUrl);
		dest.writeString(thumbnailUrl);
		dest.writeString(summary);
		dest.writeString(subject);
		dest.writeString(nickname);
		dest.writeString(headImage);
		dest.writeString(gender);
		dest.writeString(motto);
		dest.writeInt(age);
		dest.writeInt(distance);
		dest.writeString(groupName);
		dest.writeString(groupId);
		dest.writeString(cityName);
		dest.writeString(provinceName);
		dest.writeString(category);
		dest.writeString(address);
		dest.writeString(locationName);
		dest.writeString(locationAddress);
		dest.writeInt(sortIndex);

		dest.writeString(pageType);
		dest.writeInt(state);
		dest.writeString(tagline);
		dest.writeString(shareText);
		dest.writeInt(hotLevel);
		dest.writeInt(rank);
		dest.writeString(keyword);
		dest.writeString(remark);
		dest.writeString(source);
		dest.writeString(origin);
		dest.writeString(channel);
		dest.writeString(sourceUrl);
		dest.writeInt(visibility);

		dest.writeInt(showMode);
		dest.writeInt(mediaType);
		dest.writeString(extraInfo);
		dest.writeInt(privacyLevel);
		dest.writeInt(viewMode);
		dest.writeString(voiceUrl);
		dest.writeString(coverUrl);
		dest.writeString(ownerName);
	}
}
