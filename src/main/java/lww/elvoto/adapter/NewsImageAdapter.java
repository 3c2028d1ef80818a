/*
 * Lays out a news item's image urls as a grid of up to three rows in a list, where the total url
 * count alone decides how many images each row holds and how large they are. The constructor or
 * setImageUrls first rewrites each remote url in place to its "mid_" form. getCount then turns the
 * url count into a row count: 2–4 gives 1, 5–8 gives 2, 9–12 gives 3, and any other count gives 0.
 * getView maps each row position to a fixed slice of the flat url list, using square sizes fixed
 * once in the constructor from the screen size. Every image view gets its url as tag, its flat
 * index through setIdTag and one shared click listener, and each row's itemtag view gets the whole
 * list.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import app.elvoto.utils.ImageLoader;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.mImageView;

/**
 * Each adapter item is one row of images, not one image, so positions seen by getView and
 * getItemId are row indexes from 0 up to getCount() - 1.
 */
public class NewsImageAdapter extends BaseAdapter {
	private static final ColorDrawable transparentDrawable = new ColorDrawable(
			android.R.color.transparent);

	Context context;
	private LayoutInflater inflater;
	/**
	 * This is the list object the caller handed in, after its elements were rewritten in place, so
	 * later changes the caller makes to that list are seen here too. It is expected to hold
	 * Strings, because every read casts to String.
	 */
	private ArrayList imageUrls;

	private MAXListview listView;
	/**
	 * Side lengths in pixels of the square image views for rows of two, three and four images.
	 * They are computed once in the constructor and never updated, for example after a rotation.
	 */
	private int largeSize = 0;
	private int mediumSize = 0;
	private int smallSize = 0;
	/**
	 * Right margin in pixels given to every visible image view, which puts a gap after each image
	 * in a row.
	 */
	private int imageMargin = 0;

	/**
	 * One listener instance is set on all four image views of every row. Android passes the
	 * clicked View to onClick, and each view carries its own url tag and flat index.
	 */
	View.OnClickListener itemClickListener = new GridImageClickListener(this);

	// Inserts the "mid_" prefix before the file name of a remote image url
	private String toMidUrl(String url) {
		if (url.startsWith("http") && !url.contains("mid_")) {
			// lastIndexOf("/") + 1 is the start of the file name, and "mid_" is inserted there. If
			// the string has no slash, lastIndexOf returns -1 and the prefix lands at index 0.
			url = url.substring(0, url.lastIndexOf("/") + 1) + "mid_"
					+ url.substring(url.lastIndexOf("/") + 1);
		}
		return url;
	}

	/**
	 * Rewrites each element of the given list in place with set and returns that same list, not a
	 * copy. A null list throws at size(), and a non-String element throws ClassCastException at
	 * the cast.
	 */
	private ArrayList preloadImages(ArrayList images) {
		for (int i = 0; i < images.size(); i++) {
			images.set(i, toMidUrl((String) images.get(i)));
		}
		return images;
	}

	/**
	 * Replaces the data with the rewritten list. When notify is false the attached list view is
	 * not told about the change, so it keeps its old row count until notifyDataSetChanged is
	 * called elsewhere.
	 */
	public void setImageUrls(ArrayList urls, boolean notify) {
		imageUrls = preloadImages(urls);

		if (notify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets up the data and the row geometry. The urls are rewritten before anything else, so the
	 * caller's list already holds "mid_" urls once this returns.
	 */
	public NewsImageAdapter(Context context, MAXListview listView,
			ArrayList urls) {

		imageUrls = preloadImages(urls);
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);

		Resources resource = context.getResources();

		// Division binds tighter than subtraction, so only half of review_head_size is subtracted
		// from the smaller screen side. Example: a 720 px side with a 100 px head size gives 720 -
		// 50 = 670.
		int sideSize = App.getMinScreenSize()
				- resource.getDimensionPixelSize(R.dimen.review_head_size) / 2;
		// Integer division, so a 30 px button margin gives a 1 px image margin, and anything under
		// 20 px gives 0.
		imageMargin = resource.getDimensionPixelSize(R.dimen.button_margin_size) / 20;

		// With sideSize 670 this yields 335 px for two across, 223 px for three across and 167 px
		// for four across, each rounded down by integer division.
		largeSize = sideSize / 2;
		mediumSize = sideSize / 3;
		smallSize = sideSize / 4;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as no rows.
		if (imageUrls == null)
			return 0;

		// The url count maps to a row count: 2–4 → 1 row, 5–8 → 2 rows, 9–12 → 3 rows. A single
		// image, an empty list or more than 12 urls all give 0 rows, so the list view asks getView
		// for nothing.
		if (imageUrls.size() == 2 || imageUrls.size() == 3
				|| imageUrls.size() == 4)
			return 1;
		else if (imageUrls.size() == 5 || imageUrls.size() == 6
				|| imageUrls.size() == 7 || imageUrls.size() == 8)
			return 2;
		else if (imageUrls.size() == 9 || imageUrls.size() == 10
				|| imageUrls.size() == 11 || imageUrls.size() == 12)
			return 3;
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Reads the flat url list at the row position itself, so row 1 returns the second url
		// rather than the first url shown in that row.
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills one row. It reuses or inflates a four-image layout and resets all four views to
	 * visible. A branch chosen by the total url count (and, for multi-row counts, by position)
	 * then sets the size, visible views and list slice. For each shown image, index = position +
	 * offset, where the offset is the number of images in the earlier rows minus the row index.
	 * Example with 10 urls: row 1 starts at 1 + 2 = 3 and row 2 at 2 + 5 = 7.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridHolder holder;
		// Standard view-holder recycling: findViewById runs only when a row view is first
		// inflated, and later calls read the four views back from the tag.
		if (convertView == null) {
			// Inflated with no parent, so layout params from the root of newsimageitem are not
			// applied to the row view itself.
			convertView = inflater.inflate(R.layout.newsimageitem, null);
			holder = new PhotoGridHolder();

			holder.firstPhoto = (mImageView) convertView
					.findViewById(R.id.image1);
			holder.secondPhoto = (mImageView) convertView
					.findViewById(R.id.image2);
			holder.thirdPhoto = (mImageView) convertView
					.findViewById(R.id.image3);
			holder.fourthPhoto = (mImageView) convertView
					.findViewById(R.id.image4);

			convertView.setTag(holder);
		} else {
			holder = (PhotoGridHolder) convertView.getTag();
		}

		// A recycled row may have had views set to GONE for a shorter layout, for example a
		// two-image row. Without this reset, a four-image row drawn into that view would lose its
		// last two images.
		holder.firstPhoto.setVisibility(View.VISIBLE);
		holder.secondPhoto.setVisibility(View.VISIBLE);
		holder.thirdPhoto.setVisibility(View.VISIBLE);
		holder.fourthPhoto.setVisibility(View.VISIBLE);

		// The listener is reassigned on every bind. This is cheap because it is the same instance
		// each time.
		holder.firstPhoto.setOnClickListener(itemClickListener);
		holder.secondPhoto.setOnClickListener(itemClickListener);
		holder.thirdPhoto.setOnClickListener(itemClickListener);
		holder.fourthPhoto.setOnClickListener(itemClickListener);

		// 1 row 2 photo
		if (imageUrls.size() == 2) {
			// One LayoutParams object is shared by every view in the row, so a later change to it
			// would resize them all at once.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					largeSize, largeSize);
			// Only a right margin is set, which leaves the gap after the last image too.
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			// Views not used by a layout are hidden with GONE so they take no space, and they get
			// no new params, tag or index.
			holder.thirdPhoto.setVisibility(View.GONE);
			holder.fourthPhoto.setVisibility(View.GONE);

			// The view tag carries the url that this view shows, already in its "mid_" form.
			holder.firstPhoto.setTag(imageUrls.get(position));
			holder.secondPhoto.setTag(imageUrls.get(position + 1));

			// The id tag carries the image's index in the flat url list, not its index within the
			// row.
			holder.firstPhoto.setIdTag(position);
			holder.secondPhoto.setIdTag(position + 1);

			// Each shown view is passed to ImageLoader with its url and no_image_bg as the
			// drawable argument; this runs on every bind, recycled views included.
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
					holder.firstPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
					holder.secondPhoto, R.drawable.no_image_bg, null);

		} else if (imageUrls.size() == 3) {
			// Three urls fill a single row three across at mediumSize, with the fourth view
			// hidden.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					mediumSize, mediumSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setVisibility(View.GONE);

			holder.firstPhoto.setTag(imageUrls.get(position));
			holder.secondPhoto.setTag(imageUrls.get(position + 1));
			holder.thirdPhoto.setTag(imageUrls.get(position + 2));

			holder.firstPhoto.setIdTag(position);
			holder.secondPhoto.setIdTag(position + 1);
			holder.thirdPhoto.setIdTag(position + 2);

			ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
					holder.firstPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
					holder.secondPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
					holder.thirdPhoto, R.drawable.no_image_bg, null);

		} else if (imageUrls.size() == 4) {
			// Four urls fill a single row four across at smallSize, with all four views used.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					smallSize, smallSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setLayoutParams(lay);

			holder.firstPhoto.setTag(imageUrls.get(position));
			holder.secondPhoto.setTag(imageUrls.get(position + 1));
			holder.thirdPhoto.setTag(imageUrls.get(position + 2));
			holder.fourthPhoto.setTag(imageUrls.get(position + 3));

			holder.firstPhoto.setIdTag(position);
			holder.secondPhoto.setIdTag(position + 1);
			holder.thirdPhoto.setIdTag(position + 2);
			holder.fourthPhoto.setIdTag(position + 3);

			ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
					holder.firstPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
					holder.secondPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
					holder.thirdPhoto, R.drawable.no_image_bg, null);
			ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
					holder.fourthPhoto, R.drawable.no_image_bg, null);
		}

		else if (imageUrls.size() == 5) {
			// Five urls are split 2 + 3. Row 0 shows urls 0–1 at largeSize, and row 1 shows the
			// remaining three at mediumSize.
			if (position == 0) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						largeSize, largeSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setVisibility(View.GONE);
				holder.fourthPhoto.setVisibility(View.GONE);

				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);

			} else {
				// Offset 1 for row 1: 1 + 1 = 2, so this row shows urls 2, 3 and 4.
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						mediumSize, mediumSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setVisibility(View.GONE);

				holder.firstPhoto.setTag(imageUrls.get(position + 1));
				holder.secondPhoto.setTag(imageUrls.get(position + 2));
				holder.thirdPhoto.setTag(imageUrls.get(position + 3));

				holder.firstPhoto.setIdTag(position + 1);
				holder.secondPhoto.setIdTag(position + 2);
				holder.thirdPhoto.setIdTag(position + 3);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.thirdPhoto, R.drawable.no_image_bg, null);

			}
		} else if (imageUrls.size() == 6) {
			// Six urls are split 3 + 3 at mediumSize. The size and the hidden fourth view are the
			// same for both rows, so they are set before the position check.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					mediumSize, mediumSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setVisibility(View.GONE);

			if (position == 0) {
				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			} else {
				// Offset 2 for row 1: 1 + 2 = 3, so this row shows urls 3, 4 and 5.
				holder.firstPhoto.setTag(imageUrls.get(position + 2));
				holder.secondPhoto.setTag(imageUrls.get(position + 3));
				holder.thirdPhoto.setTag(imageUrls.get(position + 4));

				holder.firstPhoto.setIdTag(position + 2);
				holder.secondPhoto.setIdTag(position + 3);
				holder.thirdPhoto.setIdTag(position + 4);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 7) {
			// Seven urls are split 3 + 4. Row 0 shows three at mediumSize, and row 1 shows four at
			// smallSize.
			if (position == 0) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						mediumSize, mediumSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setVisibility(View.GONE);

				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			} else {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						smallSize, smallSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setLayoutParams(lay);

				// Offset 2 for row 1: 1 + 2 = 3, so this row shows urls 3 to 6, the last four.
				holder.firstPhoto.setTag(imageUrls.get(position + 2));
				holder.secondPhoto.setTag(imageUrls.get(position + 3));
				holder.thirdPhoto.setTag(imageUrls.get(position + 4));
				holder.fourthPhoto.setTag(imageUrls.get(position + 5));

				holder.firstPhoto.setIdTag(position + 2);
				holder.secondPhoto.setIdTag(position + 3);
				holder.thirdPhoto.setIdTag(position + 4);
				holder.fourthPhoto.setIdTag(position + 5);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 8) {
			// Eight urls are split 4 + 4 at smallSize. All four views are used in both rows, so
			// the params are set once for either position.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					smallSize, smallSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setLayoutParams(lay);

			if (position == 0) {
				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));
				holder.fourthPhoto.setTag(imageUrls.get(position + 3));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);
				holder.fourthPhoto.setIdTag(position + 3);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			} else {
				// Offset 3 for row 1: 1 + 3 = 4, so this row shows urls 4 to 7.
				holder.firstPhoto.setTag(imageUrls.get(position + 3));
				holder.secondPhoto.setTag(imageUrls.get(position + 4));
				holder.thirdPhoto.setTag(imageUrls.get(position + 5));
				holder.fourthPhoto.setTag(imageUrls.get(position + 6));

				holder.firstPhoto.setIdTag(position + 3);
				holder.secondPhoto.setIdTag(position + 4);
				holder.thirdPhoto.setIdTag(position + 5);
				holder.fourthPhoto.setIdTag(position + 6);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 9) {
			// Nine urls are split 3 + 3 + 3 at mediumSize, with the fourth view hidden in every
			// row.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					mediumSize, mediumSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setVisibility(View.GONE);

			if (position == 0) {
				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			} else if (position == 1) {
				// Offset 2 for row 1: 1 + 2 = 3, so this row shows urls 3 to 5.
				holder.firstPhoto.setTag(imageUrls.get(position + 2));
				holder.secondPhoto.setTag(imageUrls.get(position + 3));
				holder.thirdPhoto.setTag(imageUrls.get(position + 4));

				holder.firstPhoto.setIdTag(position + 2);
				holder.secondPhoto.setIdTag(position + 3);
				holder.thirdPhoto.setIdTag(position + 4);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			} else {
				// Any position other than 0 or 1 is treated as the last row. Offset 4: 2 + 4 = 6,
				// so this row shows urls 6 to 8.
				holder.firstPhoto.setTag(imageUrls.get(position + 4));
				holder.secondPhoto.setTag(imageUrls.get(position + 5));
				holder.thirdPhoto.setTag(imageUrls.get(position + 6));

				holder.firstPhoto.setIdTag(position + 4);
				holder.secondPhoto.setIdTag(position + 5);
				holder.thirdPhoto.setIdTag(position + 6);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 10) {
			// Ten urls are split 3 + 4 + 3. The middle row is the four-across one at smallSize,
			// and each branch sets its own size and visibility.
			if (position == 0) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						mediumSize, mediumSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setVisibility(View.GONE);

				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);

			} else if (position == 1) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						smallSize, smallSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setLayoutParams(lay);

				// Offset 2 for row 1: 1 + 2 = 3, so this row shows urls 3 to 6.
				holder.firstPhoto.setTag(imageUrls.get(position + 2));
				holder.secondPhoto.setTag(imageUrls.get(position + 3));
				holder.thirdPhoto.setTag(imageUrls.get(position + 4));
				holder.fourthPhoto.setTag(imageUrls.get(position + 5));

				holder.firstPhoto.setIdTag(position + 2);
				holder.secondPhoto.setIdTag(position + 3);
				holder.thirdPhoto.setIdTag(position + 4);
				holder.fourthPhoto.setIdTag(position + 5);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			} else {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						mediumSize, mediumSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setVisibility(View.GONE);

				// Offset 5 for row 2: 2 + 5 = 7, so this row shows urls 7 to 9.
				holder.firstPhoto.setTag(imageUrls.get(position + 5));
				holder.secondPhoto.setTag(imageUrls.get(position + 6));
				holder.thirdPhoto.setTag(imageUrls.get(position + 7));

				holder.firstPhoto.setIdTag(position + 5);
				holder.secondPhoto.setIdTag(position + 6);
				holder.thirdPhoto.setIdTag(position + 7);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 7),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 11) {
			// Eleven urls are split 4 + 3 + 4. The first and last rows use smallSize, and the
			// middle row uses mediumSize with the fourth view hidden.
			if (position == 0) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						smallSize, smallSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setLayoutParams(lay);

				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));
				holder.fourthPhoto.setTag(imageUrls.get(position + 3));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);
				holder.fourthPhoto.setIdTag(position + 3);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			} else if (position == 1) {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						mediumSize, mediumSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setVisibility(View.GONE);

				// Offset 3 for row 1: 1 + 3 = 4, so this row shows urls 4 to 6.
				holder.firstPhoto.setTag(imageUrls.get(position + 3));
				holder.secondPhoto.setTag(imageUrls.get(position + 4));
				holder.thirdPhoto.setTag(imageUrls.get(position + 5));

				holder.firstPhoto.setIdTag(position + 3);
				holder.secondPhoto.setIdTag(position + 4);
				holder.thirdPhoto.setIdTag(position + 5);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
			} else {
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						smallSize, smallSize);
				lay.setMargins(0, 0, imageMargin, 0);

				holder.firstPhoto.setLayoutParams(lay);
				holder.secondPhoto.setLayoutParams(lay);
				holder.thirdPhoto.setLayoutParams(lay);
				holder.fourthPhoto.setLayoutParams(lay);

				// Offset 5 for row 2: 2 + 5 = 7, so this row shows urls 7 to 10.
				holder.firstPhoto.setTag(imageUrls.get(position + 5));
				holder.secondPhoto.setTag(imageUrls.get(position + 6));
				holder.thirdPhoto.setTag(imageUrls.get(position + 7));
				holder.fourthPhoto.setTag(imageUrls.get(position + 8));

				holder.firstPhoto.setIdTag(position + 5);
				holder.secondPhoto.setIdTag(position + 6);
				holder.thirdPhoto.setIdTag(position + 7);
				holder.fourthPhoto.setIdTag(position + 8);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 7),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 8),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			}
		} else if (imageUrls.size() == 12) {
			// Twelve urls are split 4 + 4 + 4 at smallSize, so the shared params are set once
			// before the position check.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					smallSize, smallSize);
			lay.setMargins(0, 0, imageMargin, 0);

			holder.firstPhoto.setLayoutParams(lay);
			holder.secondPhoto.setLayoutParams(lay);
			holder.thirdPhoto.setLayoutParams(lay);
			holder.fourthPhoto.setLayoutParams(lay);

			if (position == 0) {
				holder.firstPhoto.setTag(imageUrls.get(position));
				holder.secondPhoto.setTag(imageUrls.get(position + 1));
				holder.thirdPhoto.setTag(imageUrls.get(position + 2));
				holder.fourthPhoto.setTag(imageUrls.get(position + 3));

				holder.firstPhoto.setIdTag(position);
				holder.secondPhoto.setIdTag(position + 1);
				holder.thirdPhoto.setIdTag(position + 2);
				holder.fourthPhoto.setIdTag(position + 3);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 1),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 2),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			} else if (position == 1) {
				// Offset 3 for row 1: 1 + 3 = 4, so this row shows urls 4 to 7.
				holder.firstPhoto.setTag(imageUrls.get(position + 3));
				holder.secondPhoto.setTag(imageUrls.get(position + 4));
				holder.thirdPhoto.setTag(imageUrls.get(position + 5));
				holder.fourthPhoto.setTag(imageUrls.get(position + 6));

				holder.firstPhoto.setIdTag(position + 3);
				holder.secondPhoto.setIdTag(position + 4);
				holder.thirdPhoto.setIdTag(position + 5);
				holder.fourthPhoto.setIdTag(position + 6);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 3),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 4),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 5),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			} else {
				// Offset 6 for row 2: 2 + 6 = 8, so this row shows urls 8 to 11.
				holder.firstPhoto.setTag(imageUrls.get(position + 6));
				holder.secondPhoto.setTag(imageUrls.get(position + 7));
				holder.thirdPhoto.setTag(imageUrls.get(position + 8));
				holder.fourthPhoto.setTag(imageUrls.get(position + 9));

				holder.firstPhoto.setIdTag(position + 6);
				holder.secondPhoto.setIdTag(position + 7);
				holder.thirdPhoto.setIdTag(position + 8);
				holder.fourthPhoto.setIdTag(position + 9);

				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 6),
						holder.firstPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 7),
						holder.secondPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 8),
						holder.thirdPhoto, R.drawable.no_image_bg, null);
				ImageLoader.getInstance().displayImage((String) imageUrls.get(position + 9),
						holder.fourthPhoto, R.drawable.no_image_bg, null);
			}
		}

		// Every row, whatever its layout, puts the same full url list on its itemtag view, so
		// anything reading that tag sees all images of the item, not just this row's.
		convertView.findViewById(R.id.itemtag).setTag(imageUrls);

		return convertView;
	}
}
